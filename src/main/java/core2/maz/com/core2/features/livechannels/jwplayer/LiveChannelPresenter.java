package core2.maz.com.core2.features.livechannels.jwplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Polls a JW Player live channel's status document (the provider's URL) and tells the view
 * whether an event stream is on air and which one. The document carries "status" ("active" while
 * broadcasting) and "current_event" (the id of the event stream).
 */
public class LiveChannelPresenter {
    private static final String TAG = "LiveChannelPresenter";
    /**
     * Time between two polls, in milliseconds.
     */
    private static final long POLLING_INTERVAL = 10000;
    /**
     * Applied to both the connection and the read, in milliseconds. A hung poll can therefore take
     * up to about 30 seconds.
     */
    private static final int TIMEOUT = 15000;

    private final LiveChannelInterface liveChannelInterface;
    /**
     * Answers are posted through this handler, so the view is only called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer liveChannelTimer;

    public LiveChannelPresenter(LiveChannelInterface liveChannelInterface) {
        this.liveChannelInterface = liveChannelInterface;
    }

    public boolean isLiveChannelTimerInitialised() {
        return liveChannelTimer != null;
    }

    /**
     * Starts polling after the given delay and then every ten seconds, until
     * cancelLiveChannelTimer.
     */
    public void startLiveChannelPolling(LiveStreamProvider liveStreamProvider, long delay) {
        if (liveStreamProvider == null || AppUtils.isEmpty(liveStreamProvider.getUrl()))
            return;
        // The URL is captured once, so this timer keeps polling the same URL even if the provider
        // changes later.
        final String url = liveStreamProvider.getUrl();
        // Only one timer polls at a time. Starting again replaces the earlier one.
        cancelLiveChannelTimer();
        liveChannelTimer = new Timer();
        liveChannelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollChannel(url);
            }
        }, Math.max(0, delay), POLLING_INTERVAL);
    }

    public void cancelLiveChannelTimer() {
        if (liveChannelTimer != null) {
            liveChannelTimer.cancel();
            // cancel() does not stop a poll that is already running. The null check on the main
            // thread covers that case.
            liveChannelTimer.purge();
            liveChannelTimer = null;
        }
    }

    /**
     * Runs on the timer thread. A failed request says nothing about the channel, so the view is
     * left as it is and the next poll tries again.
     */
    private void pollChannel(String url) {
        final String status;
        final String currentEvent;
        try {
            // An empty or non-JSON body throws JSONException, so the poll is skipped.
            JSONObject channel = new JSONObject(fetch(url));
            status = channel.optString("status", "");
            // optString turns a JSON null into the text "null", so an explicit null is mapped to
            // "" here.
            currentEvent = channel.isNull("current_event") ? "" : channel.optString("current_event", "");
        } catch (IOException | JSONException e) {
            Log.d(TAG, "pollChannel: " + e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled timer means the player went away while the answer was on its way.
                if (liveChannelTimer == null)
                    return;
                // "active" without an event id is treated as inactive.
                if ("active".equalsIgnoreCase(status) && !AppUtils.isEmpty(currentEvent))
                    liveChannelInterface.liveStreamActive(currentEvent);
                else
                    liveChannelInterface.liveStreamInActive();
            }
        });
    }

    private String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 is raised as IOException, so pollChannel skips it and the
            // view stays unchanged.
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks. This is harmless for JSON.
                    body.append(line);
                }
            }
            return body.toString();
        } finally {
            // Disconnects even when the status check or the read throws.
            connection.disconnect();
        }
    }
}
