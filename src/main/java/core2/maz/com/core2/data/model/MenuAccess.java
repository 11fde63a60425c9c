package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * Access rules of a locked item: the product that unlocks it and, for timed access, the number of
 * seconds it may be used for free.
 */
public class MenuAccess implements Serializable {

    /**
     * The product that unlocks the item; its identifier is the sku the store's local price is
     * looked up under.
     */
    private IAP iap;
    private int timed;

    public IAP getIap() {
        return iap;
    }

    /**
     * Free access time in seconds; 0 when the item has none.
     */
    public int getTimed() {
        return timed;
    }
}
