package core2.maz.com.core2.features.offline;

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
 * Downloads a saved video to .Videos/<identifier>.<extension> in the app's external files folder,
 * where the video player looks for offline copies. The file gets that name only when complete.
 * While it runs, its percentage is kept in AppFeedManager.progressMap (which caps parallel
 * downloads) and announced with Utils.fireBroadcast; the entry goes when the download ends.
 */
public class DownloadVideo {
    private static final String TAG = "DownloadVideo";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final String identifier;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadVideo(Context context, String identifier, String url) {
        this.identifier = identifier;
        this.url = url;
    }

    public void execute() {
        AppFeedManager.progressMap.put(identifier, 0);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean done = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppFeedManager.progressMap.remove(identifier);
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
        if (extension.contains("?")) {
            extension = extension.split("\\?")[0];
        }
        File folder = FileManager.getFolderOnExternalDirectory(".Videos");
        File target = new File(folder, identifier + "." + extension);
        File part = new File(folder, identifier + "." + extension + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Server returned HTTP " + connection.getResponseCode() + " for " + url);
                return false;
            }
            int fileLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] data = new byte[10 * 1024];
                long total = 0;
                int max = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    if (fileLength > 0) {
                        int progress = (int) (total * 100 / fileLength);
                        if (progress > max && progress < 100) {
                            max = progress;
                            publishProgress(progress);
                        }
                    }
                }
            }
            if (target.exists())
                target.delete();
            return part.renameTo(target);
        } catch (IOException e) {
            Log.d(TAG, "download failed: " + e);
            part.delete();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void publishProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AppFeedManager.progressMap.containsKey(identifier)) {
                    AppFeedManager.progressMap.put(identifier, progress);
                    Utils.fireBroadcast(identifier);
                }
            }
        });
    }
}
