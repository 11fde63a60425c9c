package core2.maz.com.core2.data.model;

/**
 * An in-feed ad slot placed among the items of a section.
 */
public class DfpAd extends ItemNAd {

    /**
     * Always true, so lists render this entry as an ad slot rather than content.
     */
    @Override
    public boolean isDfpAd() {
        return true;
    }
}
