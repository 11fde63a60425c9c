// Stand-in for the Google Cast SDK (its framework needs the Play services app): what a Cast receiver should play.
package com.google.android.gms.cast;

/**
 * Unlike the Cast SDK's MediaInfo, this stub exposes only getContentId, and keeps the stream type,
 * content type and metadata just for toString.
 */
public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        streamType = builder.streamType;
        contentType = builder.contentType;
        metadata = builder.metadata;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public String toString() {
        return "MediaInfo{" + contentId + ", streamType=" + streamType + ", " + contentType + ", " + metadata + "}";
    }

    public static class Builder {
        private final String contentId;
        private int streamType = STREAM_TYPE_BUFFERED;
        private String contentType;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
