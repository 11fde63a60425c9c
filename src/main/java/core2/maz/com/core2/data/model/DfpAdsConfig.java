package core2.maz.com.core2.data.model;

/**
 * The "kDFPAds" block of configuration.json: which ad sizes in-feed ads may take.
 */
public class DfpAdsConfig {

    /**
     * Each flag allows one ad size; a missing flag keeps Java's default, false.
     */
    private boolean banner;
    private boolean largeBanner;
    private boolean mediumRect;

    public boolean isBanner() {
        return banner;
    }

    public boolean isLargeBanner() {
        return largeBanner;
    }

    public boolean isMediumRect() {
        return mediumRect;
    }
}
