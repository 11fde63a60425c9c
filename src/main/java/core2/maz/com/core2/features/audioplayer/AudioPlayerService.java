/*
 * Runs a bound and started Android service that plays a playlist of feed audio items with
 * ExoPlayer, shows a media notification and keeps per-item resume positions, analytics and metered
 * access up to date. Integer commands arrive in onStartCommand; command 105 releases any current
 * player and calls prepareAudioPlayer, which fills menus so that its index i is player window i.
 * The player callbacks read the current window index against menus to save remembered spots, log
 * events and update the bound UI through AudioServiceCallbacks. Local broadcasts pause, kill or
 * query playback. FeedCountDown counts down timed access to a locked parent feed, and the time
 * left is persisted when the player is released.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Player events arrive here because prepareAudioPlayer adds the service as a listener;
 * releasePlayer removes it again before releasing the player.
 */
public class AudioPlayerService extends Service implements Player.EventListener {
    public static final String TAG = "AudioPlayerService";
    /**
     * LOCKED, EXPIRED and EMPTY are the special values of a feed's stored unlock time; any other
     * stored value is read as the milliseconds of access left.
     */
    public static final String LOCKED = "Locked";
    public static final String EXPIRED = "Expired";
    public static final String EMPTY = "";
    /**
     * Set by command 105 from the feed named by key_maz_id_feed; together with saveSearchValue
     * "isSave" it limits logging and marking to items still in the saved list.
     */
    private boolean isMazIdFeedSaveType;
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    private Context context;
    private SimpleExoPlayer player;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private boolean isRestart = false;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * The playlist. After prepareAudioPlayer trims it, menus.get(i) is the item in player window
     * i, and code throughout looks items up by player.getCurrentWindowIndex().
     */
    private ArrayList<Menu> menus;
    /**
     * Chooses the playlist source: "isSave" for saved items, "isSearch" for search results, empty
     * for the parent feed of the chosen item. It is also passed to every analytics call.
     */
    private String saveSearchValue;
    private Activity mActivity;
    private AudioServiceCallbacks audioServiceCallbacks;
    private MediaSessionCompat mediaSession;
    /**
     * The last notification posted by PlayerNotificationManager and its id, kept so commands can
     * put the service back in the foreground without building a new one.
     */
    private int notificationIdGlobal;
    private Notification notificationGlobal;
    private FeedCountDown feedCountDown;
    /**
     * Milliseconds left on the feed countdown, updated each tick and written to PersistentManager
     * when the player is released.
     */
    private long mPersistTime;
    private String mazIdIdentifier;
    /**
     * Cached large icon for the current item. onTracksChanged clears it, so the next item's image
     * is fetched again.
     */
    private Bitmap notificationBackground;
    private MediaSessionConnector mediaSessionConnector;
    /**
     * Window index seen by the previous onTracksChanged, used to tell a one-step forward move from
     * a skip or a jump back. It starts at 0.
     */
    private int lastWindowIndex;
    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Honor the request and pause or stop current play.

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "player_pause":
                    // Stores whether audio was playing before the pause, so that elsewhere the app
                    // can tell whether to resume it later.
                    MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                    pauseAudio();
                    if (audioServiceCallbacks != null)
                        audioServiceCallbacks.getPlayerState(false);

                    break;

                case "player_kill":
                    // Without a keyIdentifier the service shuts down at once; with one it shuts
                    // down only when the id matches, ignoring case, the identifier of the item now
                    // playing.
                    String keyIdentifier = intent.getStringExtra("keyIdentifier");
                    if (AppUtils.isEmpty(keyIdentifier)) {
                        if (audioServiceCallbacks != null)
                            audioServiceCallbacks.removePlayerView(false);
                        onDestroy();
                    } else {
                        if (keyIdentifier.equalsIgnoreCase(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                            if (audioServiceCallbacks != null)
                                audioServiceCallbacks.removePlayerView(false);
                            onDestroy();
                        }
                    }
                    break;

                case "player_state":
                    if (player != null)
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                    break;
            }
        }
    };
    /**
     * Mirrors the player's play-when-ready flag. onPlayWhenReadyChanged sets it and
     * onPlaybackStateChanged reads it.
     */
    boolean playWhenReady = false;
    /**
     * Last player state from onPlaybackStateChanged. ExoPlayer states start at 1, so 0 means no
     * state seen yet and matches no case in onPlayWhenReadyChanged.
     */
    int playbackStat = 0;

    public AudioPlayerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the context for the notification, the media session, Glide
        // and RememberSpot.
        context = this;
    }

    /**
     * Listens for pause, kill, resume and state requests. It is called at the end of each
     * prepareAudioPlayer, and releasePlayer unregisters it again.
     */
    private void registerReciever() {
        //Register playback actions
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_kill");
        intentFilter.addAction("player_resume");
        intentFilter.addAction("player_state");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds a new player for one playlist. It picks the items from the feed, the saved list or
     * the search results, turns each playable item into a MediaItem and trims menus to match. It
     * then starts playback, logs and meters the first item, creates the notification with its
     * media session, and registers the receiver. When the identifier or its parent is missing, it
     * returns before creating a player, so player stays null.
     */
    private void prepareAudioPlayer(final Context context, String audioMenuIdentifier, int audioMenuIndex, String saveSearch) {
        if (AppUtils.isEmpty(saveSearch)) {
            if (audioMenuIdentifier == null) {
                return;
            }
            Menu parentMenu = AppFeedManager.getParent(audioMenuIdentifier);
            if (parentMenu == null) {
                return;
            }

            // The MazId check uses the feed named by mazIdIdentifier from command 105, not
            // parentMenu.
            Menu parent = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(parent, false)) {
                menus = MazIdUtils.getMazIdFeedItems(parent);
                if (!AppUtils.isEmpty(menus)) {
                    // The passed index is replaced by the item's real position in the feed list.
                    // If the identifier is not found, the passed index is used unchanged.
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(audioMenuIdentifier)) {
                            audioMenuIndex = i;
                            break;
                        }
                    }
                    menus = AudioUtil.getSaveAudioMenus(menus, audioMenuIndex);
                }
            } else {
                menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                if (!AppUtils.isEmpty(menus)) {
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(audioMenuIdentifier)) {
                            audioMenuIndex = i;
                            break;
                        }
                    }
                    // Plays the chosen item and everything after it. For example, with 5 items and
                    // the chosen one at index 2, menus becomes items 2, 3 and 4, and window 0 is
                    // the old item 2.
                    menus = new ArrayList<>(menus.subList(audioMenuIndex, menus.size()));
                }
            }

        } else {
            // For saved and search lists, audioMenuIndex is used as given. Any other non-empty
            // value leaves menus as it was before.
            if ("isSave".equalsIgnoreCase(saveSearch)) {
                menus = CachingManager.getSaveItemList();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSaveAudioMenus(menus, audioMenuIndex);
                }
            } else if ("isSearch".equalsIgnoreCase(saveSearch)) {
                menus = CachingManager.getSearchResult();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSearchAudioMenus(menus, audioMenuIndex);
                }
            }

        }

        RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this, false);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);

        // The track selector uses default parameters. The player's media sources come from
        // DefaultMediaSourceFactory over the app's data source factory.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();

        List<MediaItem> mediaItems = new ArrayList<>();
        ArrayList<Menu> playableMenus = new ArrayList<>();
        // When online, an item is played from its downloaded file if one exists, otherwise
        // streamed from its URL. When offline, items without a downloaded file are left out, and
        // menus is trimmed below to match the playlist.
        if (AppUtils.isInternetAvailableOnDevice()) {
            // Reads from the download cache, with the network factory as upstream. A null write
            // sink factory makes the cache read-only, so streaming adds nothing to it.
            CacheDataSource.Factory cacheDataSource = new CacheDataSource.Factory()
                    .setCache(DownloadUtil.getCache(context))
                    .setCacheReadDataSourceFactory(dataSourceFactory)
                    .setUpstreamDataSourceFactory(dataSourceFactory)
                    .setCacheWriteDataSinkFactory(null);
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    // Items with an empty content URL are skipped and produce no media item. They
                    // are dropped from menus below so window indexes keep lining up.
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String url = menu.getContentUrl();
                        playableMenus.add(menu);
                        // The extension is the text after the last dot. For example, ".../ep1.mp3"
                        // gives "mp3", and the item's file is looked for at
                        // "Audios/<identifier>.mp3". With no dot, lastIndexOf gives -1 and the
                        // whole URL is used.
                        String ext = url.substring(url.lastIndexOf(".") + 1);
                        File audioFile = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + ext);
                        if (audioFile != null) {
                            // Only the MediaItem of the built source is kept. The player rebuilds
                            // the source with its own DefaultMediaSourceFactory.
                            MediaItem mediaItem = new ProgressiveMediaSource.Factory(cacheDataSource)
                                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(audioFile))).getMediaItem();
                            mediaItems.add(mediaItem);
                        } else {
                            MediaItem.Builder builder = new MediaItem.Builder();
                            builder.setUri(Uri.parse(menu.getContentUrl()));
                            MediaItem mediaItem = builder.build();
                            mediaItems.add(mediaItem);
                        }
                    }
                }
            }
        } else {
            // Offline, an item is added to both the playlist and playableMenus only when its
            // downloaded file exists, which keeps the two lists in step.
            if (!AppUtils.isEmpty(menus)) {
                CacheDataSource.Factory cacheDataSource = new CacheDataSource.Factory()
                        .setCache(DownloadUtil.getCache(context))
                        .setCacheReadDataSourceFactory(dataSourceFactory)
                        .setUpstreamDataSourceFactory(dataSourceFactory)
                        .setCacheWriteDataSinkFactory(null);
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String url = menu.getContentUrl();
                        String ext = url.substring(url.lastIndexOf(".") + 1);
                        File audioFile = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + ext);
                        if (audioFile != null) {
                            MediaItem mediaItem = new ProgressiveMediaSource.Factory(cacheDataSource)
                                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(audioFile))).getMediaItem();
                            mediaItems.add(mediaItem);
                            playableMenus.add(menu);
                        }
                    }
                }
            }
        }
        // Only items that became media items stay in menus, so window indexes match it.
        if (!playableMenus.isEmpty()) {
            menus = playableMenus;
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // With handleAudioFocus set to true, ExoPlayer requests and reacts to audio focus itself.
        player.setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true);
        player.setMediaItems(mediaItems);
        player.prepare();
        player.addListener(this);
        player.setPlayWhenReady(true);

        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);

        // Only the first item is logged, counted and metered here. Later items are handled as
        // onTracksChanged reaches them.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }

        notificationBackground = null;
        // Uses channel "playback_channel", named by the app name string and with no description
        // resource, and notification id 1. The adapter below reads every text and image from menus
        // at the player's current window.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(context, "playback_channel",
                R.string.app_name,
                0,
                1,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        Menu menu = menus.get(player.getCurrentWindowIndex());
                        if (menu != null) {
                            return menu.getTitle();
                        }
                        return "";
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Locking is judged by the first item of the playlist. When it is locked,
                        // the notification has no content intent, so tapping it opens nothing.
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            Intent intent = new Intent(context, MainActivity.class);
                            // MainActivity gets the current item's identifier under
                            // "notificationIdentifier". FLAG_ACTIVITY_SINGLE_TOP reuses the
                            // instance already on top of the stack.
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentWindowIndex()).getIdentifier());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return PendingIntent.getActivity(
                                    getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else
                            return null;
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        return menus.get(player.getCurrentWindowIndex()).getSummary();
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // Returns the cached bitmap when it has one. Otherwise it also pushes the
                        // current item to the UI, starts a Glide load sized 600 by 200 and returns
                        // null. The load later caches the bitmap and hands it to the notification
                        // through callback.
                        if (notificationBackground == null) {
                            int defaultHeight = 200;
                            int defaultWidth = 600;
                            Menu menuVar = menus.get(player.getCurrentWindowIndex());

                            if (audioServiceCallbacks != null && menuVar != null) {
                                audioServiceCallbacks.setAudioModel(new CurrentAudio(menuVar.getIdentifier(), menuVar.getTitle(), menuVar.getImage(), menuVar.getImageAltTag(), AudioUtil.getDateLabel(menuVar)));
                            }
                            if (menus != null) {

                                // Loads an image only when the window index is still inside menus.
                                if (player.getCurrentWindowIndex() < menus.size()) {
                                    if (AppUtils.isNotEmpty(menus.get(player.getCurrentWindowIndex()).getImage())) {
                                        Glide.with(context)
                                                .asBitmap()
                                                .load(
                                                        menus.get(player.getCurrentWindowIndex()).getImage()
                                                )
                                                .apply(new RequestOptions().override(defaultWidth, defaultHeight)
                                                        .placeholder(R.drawable.img_placeholder)
                                                        .error(R.drawable.img_placeholder)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                                .into(new CustomTarget<Bitmap>(defaultWidth, defaultHeight) {
                                                    @Override
                                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                                    }

                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        notificationBackground = resource;
                                                        callback.onBitmap(resource);
                                                    }
                                                });

                                    }
                                }
                            }


                        }
                        return notificationBackground;
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Each posting keeps the service in the foreground with the newest notification
                // and stores it for later commands.
                notificationIdGlobal = notificationId;
                notificationGlobal = notification;
                startForeground(notificationIdGlobal, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {

                Log.d(TAG, "onNotificationCancelled: ");
                // Goes back to the foreground with the last notification before stopSelf, so the
                // service stops from a foreground state.
                startForeground(notificationIdGlobal, notificationGlobal);
                stopSelf();
            }
        });
        // Runs before the receiver is registered. It attaches the player to the notification and
        // creates the media session.
        settingNotificationControls();
        registerReciever();
    }

    /**
     * When menus is empty, it returns before the notification manager gets the player, so no
     * notification or media session is made.
     */
    private void settingNotificationControls() {
        if (menus == null || menus.size() == 0)
            return;

        // The first item's lock state sets the controls for the whole playlist: a locked playlist
        // shows no next, previous or play/pause buttons.
        boolean isLocked = AudioUtil.isLocked(menus.get(0).getIdentifier());
        hideNotificationControllers(isLocked);

        playerNotificationManager.setPlayer(player);
        mediaSession = new MediaSessionCompat(context, "audio_player");
        mediaSession.setActive(true);
        // A MediaSessionConnector links the session to the player only on Android 11 (API 30) and
        // later. On older versions the session only supplies its token to the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaSessionConnector = new MediaSessionConnector(mediaSession);
            mediaSessionConnector.setPlayer(player);
        }
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    }

    private void hideNotificationControllers(boolean isLocked) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNextAction(!isLocked);
            playerNotificationManager.setUsePreviousAction(!isLocked);
            // The stop button is hidden in every case.
            playerNotificationManager.setUseStopAction(false);
            playerNotificationManager.setUsePlayPauseActions(!isLocked);
        }
    }

    /**
     * Seeks the current item to its saved position. For example, a saved spot of 42.5 s seeks to
     * 42500 ms. An item saved as fully played, with a percentage of 1 or more, is not seeked and
     * plays from the start.
     */
    private void getRememberSpot() {
        if (player != null) {
            RememberSpot rememberSpot = RememberSpot.getInstance(context);
            Menu menu = menus.get(player.getCurrentWindowIndex());

            float seekTimeInSec = rememberSpot.getCurrentTimeInSeconds(menu);
            if (rememberSpot.getPercentage(menu) >= 1) {
                seekTimeInSec = 0;
            }
            if (seekTimeInSec > 0)
                seekAudio((long) (seekTimeInSec * 1000F));
        }
    }

    /**
     * Saves the position only when the player exists, has moved past 0 and its window is inside
     * menus. With menu null, the current item is used. With isCompleted, the item's full duration
     * is stored as both time and duration, so it reads as finished. Times are stored in seconds:
     * 90000 ms is stored as 90.0.
     */
    private void setRememberSpot(boolean isCompleted, Menu menu) {
        if (player != null && player.getCurrentPosition() > 0 && player.getCurrentWindowIndex() < menus.size()) {
            if (menu == null) {
                menu = menus.get(player.getCurrentWindowIndex());
            }
            RememberSpot rememberSpot = RememberSpot.getInstance(context);
            long currentTime = isCompleted ? getFullDurationTime(menu) : player.getCurrentPosition();
            long duration = isCompleted ? getFullDurationTime(menu) : player.getDuration();
            rememberSpot.setRememberSpotForItem(menu, currentTime / 1000F, duration / 1000F, menu.getIdentifier());
            if (isCompleted && audioServiceCallbacks != null) {
                audioServiceCallbacks.completeItemProgress(menu.getIdentifier());
            }
        }
    }

    /**
     * Uses the item's own duration text, converted by AudioUtil.getTimeRemaining, and falls back
     * to the player's duration when the item or its duration is empty.
     */
    private long getFullDurationTime(Menu menu) {
        long duration;
        if (AppUtils.isEmpty(menu) || AppUtils.isEmpty(menu.getDuration())) {
            duration = player.getDuration();
        } else {
            duration = AudioUtil.getTimeRemaining(menu.getDuration());
        }
        return duration;
    }

    /**
     * Also called directly by commands, the receiver, onUnbind, onTaskRemoved and the save-list
     * check, not only by the system. It releases the player with end-of-play logging, cancels the
     * feed timer, leaves the foreground and clears notifications.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        updateNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        releasePlayer(true);
        cancelFeedCountTimer();

        MyApplication.setAudioPlay(false);
        stopForeground(true);
        stopSelf();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the player's.
        notificationManager.cancelAll();
        if (notificationBackground != null) {
            notificationBackground = null;
        }
        mActivity = null;
    }

    /**
     * Saves the current spot and the feed time left before stopping the player, because both read
     * from the live player. With destroy true it also logs end-of-play for the current item. The
     * STATE_ENDED path passes false because it has already logged those events.
     */
    private void releasePlayer(boolean destroy) {
        setRememberSpot(false, null);
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (player != null) {
            persistTimeOnSharedPreference(player.getCurrentWindowIndex());
            if (destroy) {
                Menu currentMenu = menus.get(player.getCurrentWindowIndex());
                AudioEventLogger.logAudioEndTimedEvent(currentMenu, player.getCurrentWindowIndex(), menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(currentMenu, getPercentage(), saveSearchValue, isMazIdFeedSaveType);
            }
            player.setPlayWhenReady(false);
            player.removeListener(this);
            // The receiver is unregistered here as well, so a new playlist can register it again
            // in prepareAudioPlayer.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            if (playerNotificationManager != null) {
                playerNotificationManager.setPlayer(null);
                playerNotificationManager = null;
            }
            player.stop();
            player.release();
            player = null;
            // The next playlist's player starts with no state seen; a kept STATE_ENDED would end it at once.
            playbackStat = 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what a sticky service gets when the system restarts it, and it is
        // ignored.
        if (intent == null) {
            return START_STICKY;
        }

        // Commands are integer codes under "key_player". A missing code gives -1 and falls to the
        // default branch.
        int playerInstruction = intent.getIntExtra("key_player", -1);
        switch (playerInstruction) {

            case 100: // play
                isRestart = intent.getBooleanExtra("key_restart", false);
                if (notificationGlobal != null) // nothing to show before the first notification is posted
                    startForeground(notificationIdGlobal, notificationGlobal);
                playAudio();
                break;

            case 101: // pause
                isRestart = intent.getBooleanExtra("key_restart", false);
                if (notificationGlobal != null) // nothing to show before the first notification is posted
                    startForeground(notificationIdGlobal, notificationGlobal);
                pauseAudio();
                break;

            case 102: // skip
                int skipTime = intent.getIntExtra("key_skip", 0);
                if (player != null) {
                    // skipTime is in milliseconds and can be negative to rewind, though not before the start.
                    seekAudio(Math.max(0, player.getCurrentPosition() + skipTime));
                }
                break;

            case 103: // speed
                float speedValue = intent.getFloatExtra("key_speed", 1.0f);
                speedAudio(speedValue);
                break;

            case 104: // seek to percentage
                int seekValue = intent.getIntExtra("key_seek", 0);
                if (player != null) {
                    // The value is a percentage of the player's duration. For example, a 200000 ms
                    // item with key_seek 25 seeks to 50000 ms.
                    seekAudio((player.getDuration() * seekValue) / 100);
                }
                break;

            case 105: // start a new playlist
                String identifier = intent.getStringExtra("key_identifier");
                int position = intent.getIntExtra("key_position", 0);

                saveSearchValue = intent.getStringExtra("key_save_search");
                mazIdIdentifier = intent.getStringExtra("key_maz_id_feed");
                isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

                // The old player is released first, with its end logging, so that events and spots
                // are stored against the old playlist.
                releasePlayer(true);
                prepareAudioPlayer(context, identifier, position, saveSearchValue);
                // The Handler uses the looper of the thread running onStartCommand, the main
                // thread. After one second it refreshes the notification for the new playlist.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateNotification();
                    }
                }, 1000L);
                break;

            case 106: // sync remembered spot (PlayerFragment.syncRememberSpot)
                isRestart = false;
                // Seeks the current item to its remembered spot and clears the restart flag.
                getRememberSpot();
                break;

            case 107: // destroy
                if (notificationGlobal != null) // nothing to show before the first notification is posted
                    startForeground(notificationIdGlobal, notificationGlobal);
                onDestroy();
                break;

            case 108: // resume
                if (notificationGlobal != null) // nothing to show before the first notification is posted
                    startForeground(notificationIdGlobal, notificationGlobal);
                isRestart = true;
                if (audioServiceCallbacks != null && player != null) {
                    // A resume command sent after release does nothing here.
                    Menu menu1 = menus.get(player.getCurrentWindowIndex());
                    String identifier1 = menu1.getIdentifier();
                    String title1 = menu1.getTitle();
                    String image1 = menu1.getImage();
                    String alt1 = menu1.getImageAltTag();
                    String label1 = AudioUtil.getDateLabel(menu1);
                    audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier1, title1, image1, alt1, label1));
                }
                break;

            case 109: // next
                if (player != null) {
                    // -1 is returned when there is no next window, so the command does nothing on
                    // the last item. Otherwise it jumps to the start of the next item.
                    if (player.getNextWindowIndex() != -1)
                        player.seekTo(player.getNextWindowIndex(), 0);
                }
                break;

            default:
                break;
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding shuts playback down completely, not just the binding.
        onDestroy();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents stops playback and the notification.
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    private void speedAudio(float value) {
        if (player != null) {
            // Only the speed is given, so pitch stays at the default. For example, 1.5f plays at
            // one and a half times speed.
            PlaybackParameters playbackParameters = new PlaybackParameters(value);
            player.setPlaybackParameters(playbackParameters);
        }
    }

    private void seekAudio(long value) {
        if (player != null) {
            player.seekTo(value);
        }
    }

    private void playAudio() {
        if (player != null) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            // Invalidating the notification redraws its play/pause state.
            updateNotification();
        }
    }

    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }
    }

    private void updateNotification() {
        if (playerNotificationManager != null) {
            playerNotificationManager.invalidate();
        }
    }

    /**
     * Whole-number percentage of the current item played. For example, 30000 ms of 120000 ms gives
     * 25. Without a player it gives 0.
     */
    private int getPercentage() {
        int percentage = 0;
        if (player != null) {
            percentage = (int) (((float) player.getCurrentPosition() / (float) player.getDuration()) * 100);
        }
        return percentage;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Player.TimelineChangeReason int reason) {

    }

    @Override
    public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {

    }

    /**
     * Runs when the player moves to another item or loads its first tracks. It restores the new
     * item's saved spot, marks the previous item complete after a forward move, and skips items no
     * longer saved in saved-list mode. It then checks metering for locked items, pushes the item
     * to the UI and logs its start.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");

        if (menus == null || player == null) {
            return;
        }
        //If new play back has started from different item check if previous was played complete.
        getRememberSpot();
        notificationBackground = null;
        Log.d("AudioSessionList", "onTracksChanged: " + player.getCurrentWindowIndex());
        // Moving forward from window n-1 to window n counts window n-1 as finished. Skipping back
        // marks nothing.
        boolean movedForward = player.getCurrentWindowIndex() == lastWindowIndex + 1;
        lastWindowIndex = player.getCurrentWindowIndex();
        if (player.getCurrentWindowIndex() > 0 && movedForward) {
            Menu menu = menus.get(player.getCurrentWindowIndex() - 1);


            Log.d("AudioSessionList", "Menu: " + menu.getTitle());

            boolean isSent = true;
            // In saved-list mode, the previous item is marked only when it is still in the saved
            // list. An empty saved list leaves isSent true.
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList)) {
                    isSent = saveList.contains(menu.getIdentifier());
                }
            }

            if (isSent) {
                setRememberSpot(true, menu);
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
            }
        }

        // In saved-list mode, an item removed from the saved list is skipped: the player jumps to
        // the next window, or, when there is none, the player view is removed and the service
        // shuts down.
        if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
            ArrayList<String> saveItemsId = CachingManager.getSaveList();
            if (!AppUtils.isEmpty(saveItemsId) && !saveItemsId.contains(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                if (player.getNextWindowIndex() != -1) {
                    Menu lastMenu = menus.get(player.getCurrentWindowIndex() - 1);
                    if (!AppUtils.isEmpty(saveItemsId) && saveItemsId.contains(lastMenu.getIdentifier())) {
                        setRememberSpot(true, lastMenu);
                        AudioEventLogger.logAudioEndTimedEvent(lastMenu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) != 0, saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logAudioPlayedInPercentageEvent(lastMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                    }
                    // Seeking fires onTracksChanged again for the next item, which repeats these
                    // checks on that item.
                    player.seekTo(player.getNextWindowIndex(), 0);
                } else {
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                    onDestroy();
                    return;
                }
            }
        }

        if (audioServiceCallbacks != null) {
            Menu menuVar = menus.get(player.getCurrentWindowIndex());

            // For a locked item under metering, a failed metering check pauses playback and
            // collapses the player. It returns before the item is shown or logged.
            if (AudioUtil.isLocked(menuVar.getIdentifier())) {
                if (MeteringManager.isMeteringExist() && !AudioUtil.isMeteringConditionVerify(mActivity, menuVar.getIdentifier(), player.getCurrentWindowIndex(), menuVar.getType())) {
                    pauseAudio();
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.collapseFullPlayerView();
                    }
                    return;
                }
            }

            String identifier = menuVar.getIdentifier();
            String title = menuVar.getTitle();
            String image = menuVar.getImage();
            String alt = menuVar.getImageAltTag();
            String label = AudioUtil.getDateLabel(menuVar);
            audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier, title, image, alt, label));
            // In saved-list mode, only items still saved are logged and counted toward views. In
            // other modes every item is.
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                ArrayList<String> saveItemsId = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveItemsId) && saveItemsId.contains(menuVar.getIdentifier())) {
                    AudioEventLogger.logAudioStartTimedEvent(menuVar, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menuVar, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menuVar);
                }
            } else {
                AudioEventLogger.logAudioStartTimedEvent(menuVar, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logScreenEvents(menuVar, saveSearchValue, isMazIdFeedSaveType);
                updateViewCounter(menuVar);
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Stores each state for onPlayWhenReadyChanged. On READY it reports play/pause to the UI. When
     * paused, stopForeground(false) keeps the notification but lets the service leave the
     * foreground. On ENDED it marks the current item complete, logs the playlist's last item,
     * releases the player without repeat logging and removes the player view.
     */
    @Override
    public void onPlaybackStateChanged(@Player.State int playbackState) {
        playbackStat = playbackState;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                break;

            case Player.STATE_READY:
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                }
                if (!playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                if (player != null)
                    MyApplication.setIsToBeResumed(playWhenReady);
                break;

            case Player.STATE_ENDED:
                // The playlist ends on its last window, so the end events are logged against the
                // last item of menus.
                Menu lastMenu = menus.get(menus.size() - 1);
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(lastMenu, menus.size() - 1, menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(lastMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                releasePlayer(false);
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.removePlayerView(false);
                break;

            case Player.STATE_IDLE:
                break;

            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * Handles play/pause toggles using the last stored state. For example, pausing while READY
     * reports false to the UI and leaves the foreground, just as a state change would. While
     * buffering, nothing is done beyond storing the flag.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean isplayWhenReady, int reason) {
        playWhenReady = isplayWhenReady;
        switch (playbackStat) {
            case Player.STATE_BUFFERING:
                break;

            case Player.STATE_READY:
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.getPlayerState(isplayWhenReady);
                }
                if (!playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                if (player != null)
                    MyApplication.setIsToBeResumed(playWhenReady);
                break;

            case Player.STATE_ENDED:
                Menu lastMenu = menus.get(menus.size() - 1);
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(lastMenu, menus.size() - 1, menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(lastMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                releasePlayer(false);
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.removePlayerView(false);
                break;

            case Player.STATE_IDLE:
                break;

            default:
                break;
        }
    }

    /**
     * The bound UI registers here. Every callback call checks for null, so passing null turns off
     * UI updates.
     */
    public void setCallbacks(AudioServiceCallbacks callbacks) {
        this.audioServiceCallbacks = callbacks;
    }

    /**
     * The activity is used only for the metering check in onTracksChanged and is cleared in
     * onDestroy.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Counts a view and tells the UI only when metering is set up.
     */
    private void updateViewCounter(Menu menu) {
        if (MeteringManager.isMeteringExist()) {
            MeteringManager.updateViewCount(menu.getIdentifier());
            if (audioServiceCallbacks != null)
                audioServiceCallbacks.updateViewMetering(menu);
        }

    }

    /**
     * Gives bound clients both the service and the live player. player is null between
     * releasePlayer and the next prepareAudioPlayer.
     */
    public class AudioServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public SimpleExoPlayer getExoPlayerInstance() {
            return player;
        }
    }

    /**
     * Resets the metering date. Then, for a locked item with no metering set up, it starts or
     * resumes the timed access countdown of the item's parent feed.
     */
    private void startTimeMetering(Menu menu) {
        MeteringManager.resetDate(context);
        if (AudioUtil.isLocked(menu.getIdentifier()) && !MeteringManager.isMeteringExist()) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            showCounterForLockedFeed(parentMenu);
        }
    }

    /**
     * Acts on the feed's stored unlock time. LOCKED or empty starts a fresh countdown of
     * menuAccess.getTimed() seconds, or stores LOCKED when that is 0. EXPIRED does nothing. Any
     * other value is the milliseconds left, and the countdown resumes from it. For example,
     * getTimed() of 300 stores "300000" and counts down 300000 ms in one-second ticks.
     */
    private void showCounterForLockedFeed(Menu parentMenu) {
        if (AppUtils.isEmpty(parentMenu)) {
            return;
        }

        String unLockTime = PersistentManager.getFeedUnLockedTime(parentMenu.getIdentifier());
        MenuAccess menuAccess = parentMenu.getMenuAccess();
        switch (unLockTime) {
            case LOCKED:
            case EMPTY:
                if (menuAccess != null) {
                    long duration = menuAccess.getTimed() * 1000;
                    if (duration != 0) {
                        PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), String.valueOf(duration));

                        // An existing timer is not replaced. start() restarts it with the length
                        // it was created with.
                        if (feedCountDown == null)
                            feedCountDown = new FeedCountDown(duration, 1000L);
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), LOCKED);
                    }
                }
                break;

            case EXPIRED:
                break;

            default:
                if (player != null) {
                    if (menus != null) {
                        GoogleAnalyaticHandler.meteringStartLogEvent(parentMenu, menus.get(player.getCurrentWindowIndex()));
                    }
                }

                // A resumed countdown logs a metering start and continues from the stored
                // milliseconds.
                long value = Long.valueOf(unLockTime);
                if (feedCountDown == null)
                    feedCountDown = new FeedCountDown(value, 1000L);
                feedCountDown.start();
                break;
        }
    }

    /**
     * Counts down one feed's timed access. Each tick records the time left, and finishing locks
     * playback.
     */
    private class FeedCountDown extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updated once a second, so the persisted time left is exact to within one interval.
            mPersistTime = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            // Marks the current item's parent feed EXPIRED so later starts skip the countdown. It
            // then pauses, saves the spot, and collapses and locks the player UI on the current
            // item, or on index 0 when there is no valid window.
            cancelFeedCountTimer();
            int currentPlayerPosition = 0;
            if (player != null && menus != null && !menus.isEmpty() && menus.size() > player.getCurrentWindowIndex()) {
                currentPlayerPosition = player.getCurrentWindowIndex();
                Menu parentMenu = AppFeedManager.getParent(menus.get(currentPlayerPosition).getIdentifier());
                PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentPlayerPosition));
            }

            pauseAudio();
            setRememberSpot(false, null);
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(currentPlayerPosition));
            }
        }
    }

    /**
     * Acts only for a locked parent feed whose access has not expired by purchase state. It stops
     * the countdown and stores the milliseconds left, which showCounterForLockedFeed later
     * resumes. For example, 120000 ms left is stored as "120000".
     */
    private void persistTimeOnSharedPreference(int playerPosition) {
        if (menus == null || menus.isEmpty() || playerPosition >= menus.size()) {
            return;
        }
        Menu parentMenu = AppFeedManager.getParent(menus.get(playerPosition).getIdentifier());

        if (parentMenu == null || !parentMenu.isLocked())
            return;
        cancelFeedCountTimer();

        if (!AppUtils.isExpired(parentMenu, PurchaseHelper.getInstance()))
            PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), String.valueOf(mPersistTime));
    }

    /**
     * Setting the field to null makes the next showCounterForLockedFeed create a new timer with
     * the stored length instead of restarting the old one.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }
}
