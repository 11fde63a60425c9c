package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Downloads one audio item to Audios/<identifier>.<extension> in the app's external files folder,
 * where the player and the download icons look for it. The file appears under that name only when
 * complete. With showProgress, the percentage is kept in AppFeedManager.progressMap under the
 * identifier and announced with Utils.fireBroadcast; 404 there means the download failed.
 */
public class DownloadAudio {
    private static final String TAG = "DownloadAudio";
    /**
     * Lies outside 0–100, so it cannot be mistaken for a percentage.
     */
    public static final int DOWNLOAD_FAILED = 404;
    /**
     * At most two downloads run at once; later ones wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final String identifier;
    private final String url;
    private final boolean showProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadAudio(String identifier, String url, boolean showProgress, Context context) {
        this.identifier = identifier;
        this.url = url;
        this.showProgress = showProgress;
    }

    public void execute() {
        // 0 is set at once on the calling thread, so rows show the download as started before the
        // first byte arrives.
        if (showProgress)
            AppFeedManager.progressMap.put(identifier, 0);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. The result is posted back to the main thread, where
                // progressMap is written.
                final boolean done = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            // 100 tells the rows the file is available, 404 that it is not.
                            AppFeedManager.progressMap.put(identifier, done ? 100 : DOWNLOAD_FAILED);
                            Utils.fireBroadcast(identifier);
                        }
                    }
                });
            }
        });
    }

    private boolean download() {
        // The extension is the text after the last dot, e.g. ".../ep12.mp3" gives "mp3".
        String extension = url.substring(url.lastIndexOf(".") + 1);
        File target = new File(FileManager.getFolderOnExternalDirectory("Audios"), identifier + "." + extension);
        return downloadFile(url, target, showProgress ? new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);
            }
        } : null);
    }

    /** Told each rise of a download's percentage below 100. */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Fetches url into target through a ".part" file that gets the target's name only when complete, telling
     * listener (when not null) each rise of the percentage; 100 is left to the caller, once the file is in place.
     */
    public static boolean downloadFile(String url, File target, ProgressListener listener) {
        // Partial bytes go to the .part file, so a failure never leaves a file under the real name
        // for the player to find.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // Any answer but 200, e.g. 206 or 404, fails with no file written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Server returned HTTP " + connection.getResponseCode() + " for " + url);
                return false;
            }
            // -1 when the server sends no length. Progress is then not reported, only the final
            // result.
            int fileLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] data = new byte[10 * 1024];
                long total = 0;
                int max = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    if (listener != null && fileLength > 0) {
                        // total is long, so total * 100 does not overflow on large files.
                        // 2,500,000 of 10,000,000 bytes gives 25.
                        int progress = (int) (total * 100 / fileLength);
                        // Only rises are reported, and 99 is the highest, so listeners never see
                        // 100 before the rename.
                        if (progress > max && progress < 100) {
                            max = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            // The old copy is deleted first, because renameTo's handling of an existing target
            // depends on the platform.
            if (target.exists())
                target.delete();
            return part.renameTo(target);
        } catch (IOException e) {
            Log.d(TAG, "download failed: " + e);
            // The partial file is removed so that a retry starts clean.
            part.delete();
            return false;
        } finally {
            // Runs on every path, including the early non-200 return.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Posted from the worker thread in order. Percentages therefore reach the main thread before
     * the final 100 or 404 that execute posts afterwards.
     */
    private void publishProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppFeedManager.progressMap.put(identifier, progress);
                Utils.fireBroadcast(identifier);
            }
        });
    }
}
