package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * A section's items without ads, headers and deep links; count is how many entries were dropped
 * before the current position.
 */
public class NoHeaderMenuList {

    private ArrayList<Menu> menuList;
    private Menu parent;
    /**
     * Subtract this from a full-list position to index menuList. For example, position 7 with 2
     * dropped gives index 5.
     */
    private int count;

    public NoHeaderMenuList(ArrayList<Menu> menuList, Menu parent, int count) {
        this.menuList = menuList;
        this.parent = parent;
        this.count = count;
    }

    public ArrayList<Menu> getMenuList() {
        return menuList;
    }

    public Menu getParent() {
        return parent;
    }

    public int getCount() {
        return count;
    }
}
