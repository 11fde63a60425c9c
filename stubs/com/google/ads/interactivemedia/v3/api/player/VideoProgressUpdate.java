// Stand-in for the IMA SDK (not served): playback progress of an ad.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    @Override
    public String toString() {
        return "VideoProgressUpdate{" + currentTimeMs + "/" + durationMs + " ms}";
    }
}
