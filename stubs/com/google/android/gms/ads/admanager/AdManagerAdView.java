// Stand-in for the Google Mobile Ads SDK (not served): an Ad Manager banner slot. It shows nothing:
// loadAd answers on the main thread with onAdFailedToLoad(no fill) when a listener is set.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdManagerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes == null ? new AdSize[0] : sizes.clone();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Sizes and ad unit id are never checked here; the SDK throws IllegalStateException when
     * either is unset.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No fill for sizes " + java.util.Arrays.toString(adSizes), AdRequest.ERROR_DOMAIN));
            }
        });
    }
}
