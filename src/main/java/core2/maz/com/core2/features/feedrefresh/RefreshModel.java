package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * What a section screen currently shows: its items (with ads) or its menus, their parent and the
 * callback that reloads the screen. {@link NewItemDisplayUtils} compares it with the cached feed.
 */
public class RefreshModel {
    /**
     * A screen fills either itemNAds or menus, depending on whether it lists items or menus.
     */
    private ArrayList<ItemNAd> itemNAds;
    private ArrayList<Menu> menus;
    private Menu parent;
    private RefreshFeed refreshFeed;

    /**
     * The lists are kept as given, not copied, so later changes the screen makes to them are seen
     * here.
     */
    public RefreshModel(ArrayList<ItemNAd> itemNAds, ArrayList<Menu> menus, Menu parent, RefreshFeed refreshFeed) {
        this.itemNAds = itemNAds;
        this.menus = menus;
        this.parent = parent;
        this.refreshFeed = refreshFeed;
    }

    public ArrayList<ItemNAd> getItemNAds() {
        return itemNAds;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public Menu getParent() {
        return parent;
    }

    public RefreshFeed getRefreshFeed() {
        return refreshFeed;
    }
}
