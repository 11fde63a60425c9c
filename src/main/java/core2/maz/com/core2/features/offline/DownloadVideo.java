package core2.maz.com.core2.features.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Downloads a saved video to .Videos/<identifier>.<extension> in the app's external files folder,
 * where the video player looks for offline copies. The file gets that name only when complete.
 * While it runs, its percentage is kept in AppFeedManager.progressMap (which caps parallel
 * downloads) and announced with Utils.fireBroadcast; the entry goes when the download ends.
 */
public class DownloadVideo {
    private static final String TAG = "DownloadVideo";
    /**
     * At most two downloads run at once; further ones wait in the executor queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final String identifier;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadVideo(Context context, String identifier, String url) {
        this.identifier = identifier;
        this.url = url;
    }

    public void execute() {
        // Put in before the task is queued, so the download counts against the cap at once and
        // publishProgress finds its entry.
        AppFeedManager.progressMap.put(identifier, 0);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean done = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // All progress posts from the download were queued before this one, so
                        // they have run by now and none re-adds the entry.
                        AppFeedManager.progressMap.remove(identifier);
                        // Broadcast once more so listeners see that the entry is gone.
                        Utils.fireBroadcast(identifier);
                        Log.d(TAG, identifier + (done ? " downloaded" : " download failed"));
                    }
                });
            }
        });
    }

    private boolean download() {
        // Same name rule as the player: the extension without any query string.
        String extension = url.substring(url.lastIndexOf(".") + 1);
        // Example: ".../clip.mp4?t=5" first gives "mp4?t=5", which is cut to "mp4".
        if (extension.contains("?")) {
            extension = extension.split("\\?")[0];
        }
        File target = new File(FileManager.getFolderOnExternalDirectory(".Videos"), identifier + "." + extension);
        return DownloadAudio.downloadFile(url, target, new DownloadAudio.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);
            }
        });
    }

    private void publishProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an existing entry is updated, so a progress post arriving after the removal
                // cannot bring it back.
                if (AppFeedManager.progressMap.containsKey(identifier)) {
                    AppFeedManager.progressMap.put(identifier, progress);
                    Utils.fireBroadcast(identifier);
                }
            }
        });
    }
}
