package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The one ExoPlayer media cache of the app, shared by the audio player and the offline video
 * player. A cache folder may be opened by only one SimpleCache at a time, so it is created once.
 */
public class DownloadUtil {
    private static final String CACHE_FOLDER = "media_cache";
    private static Cache cache;

    private DownloadUtil() {
    }

    /**
     * Synchronized so that two first calls cannot open two SimpleCache instances on one folder.
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            // Keeps the application context, so the static cache never holds an activity.
            Context appContext = context.getApplicationContext();
            File baseDir = appContext.getExternalFilesDir(null);
            // getExternalFilesDir is null when external storage is unavailable. The cache then
            // lives in the internal folder, apart from anything cached externally.
            if (baseDir == null) {
                baseDir = appContext.getFilesDir();
            }
            File cacheDir = new File(baseDir, CACHE_FOLDER);
            // Nothing is ever evicted; the cache grows until its files are removed.
            cache = new SimpleCache(cacheDir, new NoOpCacheEvictor(), new ExoDatabaseProvider(appContext));
        }
        return cache;
    }
}
