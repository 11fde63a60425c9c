package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * An entry of a list shown in a section: either content (Item, Menu) or an in-feed ad slot
 * (DfpAd). Lists of entries are passed to screens inside Intents, so entries are Serializable.
 */
public abstract class ItemNAd implements Serializable {

    /**
     * True for ad slots such as DfpAd; list code branches on it to pick the kind of row.
     */
    public abstract boolean isDfpAd();
}
