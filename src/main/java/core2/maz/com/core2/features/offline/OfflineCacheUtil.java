package core2.maz.com.core2.features.offline;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;

import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;

/**
 * The media cache used when playing downloaded videos: the app's one ExoPlayer cache, shared with
 * the audio player (a cache folder may be opened by one SimpleCache only).
 */
public class OfflineCacheUtil {

    public static Cache getCache(Context context) {
        // Kept as a delegate so audio and video always read and write the same cache.
        return DownloadUtil.getCache(context);
    }
}
