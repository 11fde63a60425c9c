package core2.maz.com.core2.features.ads;

import com.spotxchange.v4.SpotXAdPlayer;

/**
 * Ad events the video players react to; SpotxManager forwards the SpotX player's events here.
 */
public interface AdHelper {

    /**
     * Ads are ready to be started with spotXAdPlayer.start().
     */
    void onLoadedAds(SpotXAdPlayer spotXAdPlayer, Exception exception);

    /**
     * An ad played to its end; content playback may resume.
     */
    void onComplete();

    /**
     * The user skipped the ad.
     */
    void onSkip();

    /**
     * The ad could not be loaded or played.
     */
    void onError(Exception exception);

    /**
     * The whole ad break is over.
     */
    void onGroupComplete();
}
