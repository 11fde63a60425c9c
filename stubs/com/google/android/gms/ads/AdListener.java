// Stand-in for the Google Mobile Ads SDK (not served): an ad view's load events. Here no ad ever
// loads, so an AdManagerAdView reports onAdFailedToLoad with a no-fill LoadAdError.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when a load request ends without an ad.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Subclasses react; the base has nothing to undo.
    }

    /**
     * Called when an ad has been received and shown.
     */
    public void onAdLoaded() {
        // Subclasses react; the base has nothing to show.
    }
}
