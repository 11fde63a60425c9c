package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The stored purchases, kept as one JSON value in the preferences.
 */
public class PurchaseRecord {

    /**
     * All purchases are stored as one value, so saving one means writing back the whole list.
     */
    private ArrayList<PurchaseBean> purchasesList;

    public ArrayList<PurchaseBean> getPurchasesList() {
        return purchasesList;
    }

    public void setPurchasesList(ArrayList<PurchaseBean> purchasesList) {
        this.purchasesList = purchasesList;
    }
}
