// Stand-in for the Google Mobile Ads SDK (not served): holds the global request configuration.
// No ad network is reached.
package com.google.android.gms.ads;

import android.util.Log;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.d("MobileAds", "request configuration " + configuration);
    }
}
