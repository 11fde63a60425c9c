// Stand-in for the IMA SDK (not served): the player that shows ad media, and the callback that hears
// its events. With no ads served here, no ad media ever plays.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * Lacks IMA's loadAd, playAd and other player methods.
 */
public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate);

        void onBuffering(AdMediaInfo adMediaInfo);

        void onContentComplete();

        void onEnded(AdMediaInfo adMediaInfo);

        void onError(AdMediaInfo adMediaInfo);

        void onLoaded(AdMediaInfo adMediaInfo);

        void onPause(AdMediaInfo adMediaInfo);

        void onPlay(AdMediaInfo adMediaInfo);

        void onResume(AdMediaInfo adMediaInfo);

        void onVolumeChanged(AdMediaInfo adMediaInfo, int volume);
    }
}
