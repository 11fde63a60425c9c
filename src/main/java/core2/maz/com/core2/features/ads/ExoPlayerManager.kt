/*
 * Connects IMA video ads to ExoPlayer playback and builds the media and ad-tag URIs that playback
 * needs. createAdLoader builds an ImaAdsLoader whose callbacks stop the content streaming beacon
 * while an ad plays and restart it when the ad ends or fails, passing both events on to an
 * OnAdLoaderListener. getAdUri builds the ad tag from the cached app feed's videoAds settings and
 * the given Menu, then appends the GoogleAdParam values and the auxiliary parameters.
 * buildMediaSource picks a SmoothStreaming, DASH, HLS or progressive source from the URI's
 * extension. The loader is kept in a field so that release can free it later.
 */
package core2.maz.com.core2.features.ads

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppLifecycleObserver

class ExoPlayerManager(val context: Context) {
    val TAG = "AdTagUrl"
    /**
     * Set only by createAdLoader; release checks isInitialized, so calling it before any loader
     * exists does nothing.
     */
    private lateinit var adsLoader: ImaAdsLoader
    val mUserAgent = Util.getUserAgent(context, "ExoPlayerDemo")


    interface OnAdLoaderListener {
        fun onPlay()

        fun onEnded()
    }

    fun createAdLoader(
        player: SimpleExoPlayer?,
        menu: Menu,
        simpleExoPlayerView: StyledPlayerView?,
        onAdLoaderListener: OnAdLoaderListener?
    ): ImaAdsLoader {
        // Each call builds a new loader and overwrites the field, so release frees only the most
        // recent one.
        adsLoader = ImaAdsLoader.Builder(context)
            .setVideoAdPlayerCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
                override fun onVolumeChanged(adMediaInfo: AdMediaInfo, volume: Int) {}

                override fun onPause(adMediaInfo: AdMediaInfo) {}

                override fun onResume(adMediaInfo: AdMediaInfo) {}

                // The beacon restarts and the overlay is redrawn before the listener hears
                // onEnded.
                override fun onEnded(adMediaInfo: AdMediaInfo) {
                    AppLifecycleObserver.startVideoBeaconing()
                    clearAdView(simpleExoPlayerView)
                    onAdLoaderListener?.onEnded()
                }

                // An error follows the same beacon and listener path as onEnded but leaves the
                // overlay alone.
                override fun onError(adMediaInfo: AdMediaInfo) {
                    AppLifecycleObserver.startVideoBeaconing()
                    onAdLoaderListener?.onEnded()
                }

                override fun onLoaded(adMediaInfo: AdMediaInfo) {}

                // The content beacon stays stopped until onEnded or onError restarts it.
                override fun onPlay(adMediaInfo: AdMediaInfo) {
                    PersistentManager.setEventAction("ad_started")
                    AppLifecycleObserver.cancelVideoStreamingBeacon()
                    onAdLoaderListener?.onPlay()
                    GoogleAnalyaticHandler.logEventToGA(
                        "Ads",
                        "Video Ad Play",
                        "AdTag",
                        ""
                    )
                }

                override fun onAdProgress(
                    adMediaInfo: AdMediaInfo,
                    videoProgressUpdate: VideoProgressUpdate
                ) {
                }

                override fun onBuffering(adMediaInfo: AdMediaInfo) {

                }

                override fun onContentComplete() {

                }

            })
            .build()
        // The loader needs the player it will insert ads into.
        adsLoader.setPlayer(player)
        return adsLoader
    }

    /**
     * invalidate only asks for a redraw and keeps the overlay's child views, unlike removeAdView.
     */
    fun clearAdView(simpleExoPlayerView: StyledPlayerView?) {
        simpleExoPlayerView?.overlayFrameLayout?.invalidate()
    }

    fun removeAdView(simpleExoPlayerView: StyledPlayerView?) {
        simpleExoPlayerView?.overlayFrameLayout?.removeAllViews()
    }

    fun getAdUri(menu: Menu): Uri {
        val appFeed = CachingManager.getAppFeed()
        val videoAds = appFeed.videoAds
        val androidUrl: String? = videoAds?.android
        // If the feed has no Android ad URL, an empty Uri is returned and no parameters are added.
        if (androidUrl != null) {
            val uri: Uri
            val videoAdTag = menu.videoAdTag
            // check if vid parameter exist
            val vidParameter = videoAds.vidParameter
            val auxiliaryParams: String =
                ParamBuilder().getAuxiliaryParam(menu, videoAds, androidUrl)

            // googleAd takes this branch only when the menu's tag map has a value under the
            // vidParameter key. For example, with vidParameter "id" and videoAdTag["id"]="123",
            // the result is androidUrl + "&vid=" + encoded "123" + needed params + auxiliary
            // params. A googleAd feed without that value falls through to the plain branch at the
            // end.
            if (videoAds.videoAdtype.equals("googleAd")
                && videoAdTag != null && vidParameter != null && videoAdTag[vidParameter] != null
            ) {
                val result =
                    androidUrl + "&vid=" + ParamBuilder().paramEncoder(videoAdTag[vidParameter] as String) + GoogleAdParam.getNeededParam() + auxiliaryParams
                Log.d(TAG, result)
                uri = Uri.parse(
                    result
                )
            } else if (videoAds.videoAdtype.equals("thirdPartyAd")) {
                val thirdPartyAdTagUrl =
                    ParamBuilder().getThirdPartyAdTagUrl(menu, videoAds, androidUrl)

                // getNeededParam adds the Google params only when the cached feed's type is
                // googleAd.
                val result = thirdPartyAdTagUrl + GoogleAdParam.getNeededParam() + auxiliaryParams
                Log.e(TAG, "final adTag Uri" + result)
                uri = Uri.parse(
                    result
                )
            } else {

                val result = androidUrl + GoogleAdParam.getNeededParam() + auxiliaryParams
                Log.d(TAG, result)
                uri = Uri.parse(
                    result
                )
            }
            return uri
        } else {
            return Uri.parse("")
        }
    }

    @SuppressLint("WrongConstant")
    @Throws(IllegalStateException::class)
    fun buildMediaSource(
        uri: Uri?,
        overrideExtension: String?,
        mediaDataSourceFactory: DataSource.Factory,
        mainHandler: Handler
    ): MediaSource {
        // Both paths below set type whenever lastPathSegment is non-null. A non-empty override
        // wins: "mp4" is passed as ".mp4" and infers TYPE_OTHER, which gives a progressive source.
        var type = -1
        if (uri == null || uri.lastPathSegment == null) {
            throw IllegalStateException("Unsupported type")
        }
        if (!TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(".${overrideExtension!!}")
        } else {
            val lastPathSegment = uri.lastPathSegment
            if (lastPathSegment != null) {
                type = Util.inferContentType(lastPathSegment)
            }
        }

        // Any last segment containing "m3u8" forces HLS, even when overrideExtension pointed to
        // another type. For example, "master.m3u8" with override "mpd" still builds an
        // HlsMediaSource.
        if (uri.lastPathSegment!!.contains("m3u8")) {
            if (type != C.TYPE_HLS) {
                type = C.TYPE_HLS
            }
        }
        val source: MediaSource

        val mediaItem = MediaItem.fromUri(uri)
        when (type) {
            C.TYPE_SS -> {
                source =
                    SsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem)
            }
            C.TYPE_DASH -> {
                source =
                    DashMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem)
            }
            C.TYPE_HLS -> {
                source =
                    HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem)
            }
            C.TYPE_OTHER -> {
                source =
                    ProgressiveMediaSource
                        .Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem)


            }
            else -> {
                // Any other type that inferContentType returns has no source here and ends in this
                // exception.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
        return source
    }


    /**
     * The change is posted to the main looper, so it takes effect after this method returns, and
     * callers may use any thread.
     */
    fun pausePlayer(mPlayer: SimpleExoPlayer?) {
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = false }

    }


    fun playPlayer(mPlayer: SimpleExoPlayer?) {
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = true }
    }

    fun release() {
        if (::adsLoader.isInitialized) {
            adsLoader.release()
        }
    }

    /**
     * Returns true when the current item is not the default starting position.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        return currentItem != defaultInitialPosition
    }
}
