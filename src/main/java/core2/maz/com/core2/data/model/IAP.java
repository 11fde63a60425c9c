package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * An in-app product of the feed: its store identifier and the price shown until the store's local
 * price is known.
 */
public class IAP implements Serializable {

    private String identifier;
    /**
     * The feed's price, shown until the store's local price for this identifier is known.
     */
    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public float getPrice() {
        return price;
    }
}
