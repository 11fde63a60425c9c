// Stand-in for ExoPlayer's IMA extension (not served), fitting ExoPlayer 2.14.2's AdsLoader. No ad
// server is reached: when an AdsMediaSource starts, the loader reports an ad playback state with no
// ad groups, so the content plays without ads. The VideoAdPlayerCallback is kept but never called,
// as no ad media plays.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Unlike ExoPlayer's IMA loader, this stub never requests the ad tag: start posts an
 * AdPlaybackState with no ad groups, so content plays without ads and the VideoAdPlayerCallback is
 * never called.
 */
public final class ImaAdsLoader implements AdsLoader {
    private static final String TAG = "ImaAdsLoader";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;
    private final Map<AdsMediaSource, EventListener> started = new IdentityHashMap<>();
    private Player player;
    private int[] supportedContentTypes = new int[0];

    private ImaAdsLoader(Builder builder) {
        context = builder.context;
        videoAdPlayerCallback = builder.videoAdPlayerCallback;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
        started.clear();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        supportedContentTypes = contentTypes.clone();
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        started.put(adsMediaSource, eventListener);
        Log.d(TAG, "no ads for " + adTagDataSpec.uri);
        mainHandler.post(() -> {
            // The identity check drops the post if stop or release ran, or the source was
            // restarted with another listener, before it ran.
            if (started.get(adsMediaSource) == eventListener) {
                eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
            }
        });
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        started.remove(adsMediaSource);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        // Only reached for ads of an ad group; the state reported here has none.
        Log.w(TAG, "unexpected ad " + adGroupIndex + "/" + adIndexInAdGroup);
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        Log.w(TAG, "unexpected ad error " + adGroupIndex + "/" + adIndexInAdGroup, exception);
    }

    public static final class Builder {
        private final Context context;
        private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            videoAdPlayerCallback = callback;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(this);
        }
    }
}
