package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The identifiers of a menu's children, in feed order.
 */
public class KeyListModel {

    /**
     * Order matters: it is the children's order in the feed. Null until setKeyList is called.
     */
    private ArrayList<String> keyList;

    public ArrayList<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }
}
