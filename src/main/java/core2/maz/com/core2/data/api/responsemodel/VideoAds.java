package core2.maz.com.core2.data.api.responsemodel;

/**
 * Pre-roll video ads: the ad server ("googleAd", "thirdPartyAd", "springServeAd"), the ad tag URL
 * on Android, and the key of the item's videoAdTag that carries the video id.
 */
public class VideoAds {

    private String videoAdtype;
    private String android;
    /**
     * A key name, not the id itself: the video id is read from the item's videoAdTag under this
     * key.
     */
    private String vidParameter;
    /**
     * Settings used by third-party ads only.
     */
    private VideoAdsAdvanced advanced;

    public String getVideoAdtype() {
        return videoAdtype;
    }

    public String getAndroid() {
        return android;
    }

    public String getVidParameter() {
        return vidParameter;
    }

    public VideoAdsAdvanced getAdvanced() {
        return advanced;
    }
}
