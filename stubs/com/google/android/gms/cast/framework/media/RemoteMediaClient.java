// Stand-in for the Google Cast SDK (its framework needs the Play services app): media control of a
// connected receiver, reached through a connected CastSession; it keeps the queue it is sent.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int queueStartIndex;
    private int repeatMode;
    private long playPosition;

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces the receiver's queue and starts at startIndex, playPosition ms in.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData) {
        queue.clear();
        if (items != null) {
            queue.addAll(Arrays.asList(items));
        }
        this.queueStartIndex = startIndex;
        this.repeatMode = repeatMode;
        this.playPosition = playPosition;
        for (Listener listener : listeners) {
            listener.onSendingRemoteMediaRequest();
        }
        for (Listener listener : listeners) {
            listener.onQueueStatusUpdated();
            listener.onStatusUpdated();
        }
    }

    /**
     * The media the receiver plays, or null before a queue was loaded.
     */
    public MediaInfo getMediaInfo() {
        return queueStartIndex < queue.size() ? queue.get(queueStartIndex).getMedia() : null;
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
