// Stand-in for ExoPlayer's mediasession extension (2.14.2 of it is not served): a small working
// connector. It keeps the MediaSessionCompat's playback state and metadata in step with the player,
// and maps the session's play/pause/seek/stop callbacks (media buttons, system controls) onto it.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    /**
     * These five actions are fixed, unlike ExoPlayer's connector, where setEnabledPlaybackActions
     * can change them.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_STOP;

    private final MediaSessionCompat mediaSession;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            invalidate();
        }
    };
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mediaSession.setCallback(new SessionCallback(), new Handler(looper));
    }

    /**
     * Connects the session to player (null disconnects it).
     */
    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        // This stub does not check that the player runs on the session's looper, unlike
        // ExoPlayer's connector, which rejects a player with another application looper.
        if (player != null) {
            player.addListener(playerListener);
        }
        invalidate();
    }

    private void invalidate() {
        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder();
        if (player == null) {
            mediaSession.setPlaybackState(state.setActions(0)
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f, SystemClock.elapsedRealtime()).build());
            mediaSession.setMetadata(null);
            return;
        }
        float speed = player.isPlaying() ? player.getPlaybackParameters().speed : 0f;
        mediaSession.setPlaybackState(state.setActions(ACTIONS)
                .setState(sessionState(player), player.getCurrentPosition(), speed, SystemClock.elapsedRealtime())
                .setBufferedPosition(player.getBufferedPosition())
                .build());
        mediaSession.setMetadata(metadata(player));
    }

    private static int sessionState(Player player) {
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            case Player.STATE_IDLE:
            default:
                return player.getPlayerError() != null ? PlaybackStateCompat.STATE_ERROR : PlaybackStateCompat.STATE_NONE;
        }
    }

    private static MediaMetadataCompat metadata(Player player) {
        MediaItem item = player.getCurrentMediaItem();
        if (item == null) {
            return null;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.mediaId);
        MediaMetadata itemMetadata = player.getMediaMetadata();
        if (itemMetadata.title != null) {
            builder.putText(MediaMetadataCompat.METADATA_KEY_TITLE, itemMetadata.title);
        }
        if (itemMetadata.artist != null) {
            builder.putText(MediaMetadataCompat.METADATA_KEY_ARTIST, itemMetadata.artist);
        }
        long duration = player.getDuration();
        if (duration != C.TIME_UNSET) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }
        return builder.build();
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            if (player == null) {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                player.prepare();
            } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
            }
            player.play();
        }

        @Override
        public void onPause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (player != null) {
                player.seekTo(player.getCurrentWindowIndex(), positionMs);
            }
        }

        @Override
        public void onStop() {
            if (player != null) {
                player.stop();
            }
        }
    }
}
