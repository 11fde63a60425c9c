package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * A menu's child feed, as it is kept in the cache.
 */
public class ItemListResponseModel {

    private ArrayList<ItemResponseModel> items;

    /**
     * Keeps the list it is given, not a copy, so later changes to that list show here.
     */
    public ItemListResponseModel(ArrayList<ItemResponseModel> items) {
        this.items = items;
    }

    public ArrayList<ItemResponseModel> getItems() {
        return items;
    }
}
