/*
 * Plays a list of menu video items full screen with ExoPlayer and moves through the list as each
 * item ends or fails, wrapping to the start only when the first item's parent is a "fake" feed.
 * onCreate builds, filters and indexes the list. onResume then creates the player through
 * initializePlayer, initPlayer and checkForAd, which either prepares the media item directly or
 * sends it through an ad path: an ads loader tied to the ad tag, or the SpotX manager, whose
 * callbacks resume playback. The fields currentItem, menus and mPlayer, together with the global
 * AppConstants ad flags, carry state between these steps, and onStop, onBackPressed and finish
 * release the player. Picture-in-picture, locked-feed metering countdowns, remembered resume
 * positions, analytics events and EPG slot timing all hook into that same path.
 */
package core2.maz.com.core2.ui.activities;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.OfflineCacheUtil;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for player state, control visibility, ad helper callbacks
 * (onLoadedAds, onComplete, onSkip, onError, onGroupComplete) and video size changes, so every
 * callback works on the same fields.
 */
public class VideoActivity extends BaseActivity implements Player.EventListener,
        PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener,
        StyledPlayerControlView.VisibilityListener, VideoListener {
    private static final String TAG = VideoActivity.class.getSimpleName();
    private static final String VIDEO_URL = "video_url";
    public static final String LOCKED = "Locked";
    public static final String EXPIRED = "Expired";
    /**
     * The same string is the action of the PiP remote-action broadcast and the filter of the
     * receiver registered while in PiP, so the two must stay equal.
     */
    public static final String ACTION_PIP_PLAY_PAUSE = "play_pause";
    public static final int CONST_1000 = 1000;
    public static final String CURRENT_ITEM = "currentItem";
    /**
     * Extra keys and control values put on the PiP broadcast. The receiver decides between play
     * and pause from playWhenReady and does not read the control type.
     */
    private static final String EXTRA_CONTROL_TYPE = "extra_control_type";
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int PIP_ACTION_PAUSE = 0;
    private static final int PIP_ACTION_PLAY = 1;

    private SimpleExoPlayer mPlayer;
    private String currUrl;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean playerNeedsSource;
    /**
     * Set by releasePlayer or restoreState and read by initPlayer and the prepare methods the next
     * time a player is built. This is how a restarted player resumes its autoplay state and
     * position.
     */
    private boolean mShouldAutoPlay;
    private boolean mShouldRestorePosition;
    private int playerWindow;
    private long playerPosition;
    private StyledPlayerView simpleExoPlayerView;
    private RelativeLayout mProgressContainer;
    private View blurView;
    private CaptionModel captionModel;
    public static final String PLAYER_WINDOW = "playerWindow";
    public static final String PLAYER_POSITION = "playerPosition";
    public static final String RESTORE_POSITION = "restorePosition";
    /**
     * Milliseconds left on the locked-feed countdown, written on each tick and saved to persistent
     * storage on pause.
     */
    private long mPersistTime;
    private FeedCountDown feedCountDown;
    private Menu currentMenu;
    private ArrayList<Menu> menus;
    /**
     * Index into menus of the item now playing. It also indexes the lists of the analytics and
     * SpotX calls, so every change is pushed to spotxManager.
     */
    private int currentItem = 0;
    /**
     * Index the filtered list was opened at. Analytics autoplay checks compare it with
     * currentItem.
     */
    int defaultPosition = 0;
    private String currentIdentifier;
    /**
     * Kept from onCreate so that onResume restores from it once and then clears it. Later resumes
     * start from the live fields.
     */
    private Bundle saveState = null;
    private boolean isBack = false;
    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    private String mazIdIdentifier;
    /**
     * Becomes true once the activity has entered PiP. onBackPressed then rebuilds the main task
     * instead of just finishing.
     */
    private boolean mBackstackLost = false;
    private String mPlay = "Play", mPause = "Pause";
    private Rational rational = null;
    /**
     * Mirrors the player's play-when-ready flag through onPlayWhenReadyChanged. The PiP icon
     * choice and the PiP receiver's toggle read it.
     */
    private boolean playWhenReady = true;
    private BroadcastReceiver mReceiver;

    private SpotxManager spotxManager;
    private boolean isLocked;

    private ExoPlayerManager exoPlayerManager;
    private AdsLoader adsLoader;
    private Uri loadedAdTagUri;
    private DataSource.Factory dataSourceFactory;
    private Handler mainHandler;
    private Timer seekTimer;
    private TimerTask progressSeekTask;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * EPG start offset in milliseconds, used as the seek target. nextVideo resets it to 0, so only
     * the first EPG item starts part-way.
     */
    private int mPlayTime =0;
    private int playPosition =0;
    public static final String EMPTY = "";
    /**
     * EPG slot length in seconds. getTotalDuration later reduces it to the part of the slot left
     * for the item at lastIndex.
     */
    private long playDuration=0;
    private MergingMediaSource mergedSource;
    private boolean isEPG = false;
    /**
     * Index of the item in which the EPG slot runs out; -1 until getTotalDuration finds one.
     */
    private int lastIndex=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.setStatusBarColor(this);
        blurView = findViewById(R.id.videoBackground);
        blurView.setVisibility(View.GONE);
        if (CastingManager.getInstance().hasCasting())
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), findViewById(R.id.media_route_button));
        exoPlayerManager = new ExoPlayerManager(this);
        // An EPG launch carries its start offset as a seconds string. For example "90" becomes
        // 90000 ms, and parseInt throws on text that is not a number.
        if(getIntent().hasExtra("epgVideoPlayTime")){
            isEPG = true;
            mPlayTime =Integer.parseInt(getIntent().getStringExtra("epgVideoPlayTime"))*1000;
            playPosition = getIntent().getIntExtra("position",0);
        }

        if(getIntent().hasExtra("epg_video_duration")) {
            // The caller passes the slot length in seconds as text.
            playDuration = Long.parseLong(getIntent().getStringExtra("epg_video_duration"));
        }
        Intent intent = getIntent();
        // A "fake" menu plays its own children. Any other item plays its parent's children, so the
        // list holds the item and its siblings.
        if (intent != null && !AppUtils.isEmpty(intent.getSerializableExtra("menu"))) {
            Menu menu = (Menu) intent.getSerializableExtra("menu");
            String type = menu.getType();
            if ("fake".equalsIgnoreCase(type)) {
                menus = AppFeedManager.getMenus(menu.getIdentifier());
            } else {
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                if (!AppUtils.isEmpty(parentMenu)) {
                    menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                }
            }
        }
        // The manager gets the list before filtering. The setCurrentMenu call at the end of
        // onCreate hands it the final list.
        spotxManager = new SpotxManager(this, this, menus);
        currentMenu = (Menu) intent.getSerializableExtra("menu");
        currentIdentifier = intent.getStringExtra("identifier");
        currentItem = intent.getIntExtra("position", 0);
        mPurchaseHelper = PurchaseHelper.getInstance();

        if (intent != null && intent.getExtras() != null) {
            mazIdIdentifier = intent.getExtras().getString("mazIdFeedIdentifier");
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.hasExtra("isSearch");
        }

        // Launches from saved or search replace the feed list with the cached lists. The search
        // check runs second, so it wins when both are set.
        if (isComeFromSaved)
            menus = CachingManager.getSaveItemList();
        if (isComeFromSearch) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus))
                searchOnlyVidMenu();
        } else {
            // For non-search launches, a MazId feed supplies its own items. Other feeds are
            // filtered to downloaded videos when offline and to playable types when online.
            Menu item = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(item, false)) {
                menus = MazIdUtils.getMazIdFeedItems(item);
                if (!AppUtils.isEmpty(menus))
                    searchOnlyVidMenu();
            } else if (!AppUtils.isEmpty(menus)) {

                if (!AppUtils.isInternetAvailableOnDevice())
                    onlyCachedVidMenu();
                else
                    onlyVidMenu();
            }
        }
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder( this).build();
        simpleExoPlayerView = findViewById(R.id.player_view);
        mProgressContainer = findViewById(R.id.progressBarLayout);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        mShouldAutoPlay = true;
        saveState = savedInstanceState;

        // Ad and lock state for the start item. showAd defaults to true unless a parent says
        // otherwise, isLocked is assigned inside the condition, and under metering a view is
        // counted up front.
        if ((menus != null && !menus.isEmpty()) && (currentItem < menus.size())) {
            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            AppConstants.showAd = true;
            if (parentMenu != null) {
                AppConstants.showAd = parentMenu.isShowVideoAd();
            }
            AppConstants.isResumedFromAd = false;
            if (isLocked = mPurchaseHelper.isLocked(parentMenu)) {
                if (MeteringManager.isMeteringExist())
                    updateViewCounter(menus.get(currentItem).getIdentifier());
            }
            // The first time a locked parent is watched while unlocked, one event is sent and its
            // id is appended to a comma-joined string, so each parent is reported once.
            if (parentMenu != null && parentMenu.isLocked()) {
                if (!isLocked && !PersistentManager.getConsumedFeed().contains(parentMenu.getIdentifier())) {
                    GoogleAnalyaticHandler.sendMazInternalEvent(parentMenu);
                    PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parentMenu.getIdentifier());
                }
            }
        }
        if (menus != null && menus.size() >0) {
            if (currentItem < (menus.size())) {
                spotxManager.setCurrentMenu(menus);
                spotxManager.setCurrentItem(currentItem);
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Runs on every leave hint and reads menus at currentItem, so it returns early when menus
        // does not hold that index.
        if (menus == null || currentItem >= menus.size()) return;
        Menu mMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        // PiP is entered only when the parent allows it and on API 26 or later. Earlier devices
        // just leave the activity.
        if (mMenu != null && PipHelper.INSTANCE.pipModeAllowed(mMenu)) {
            if (Build.VERSION.SDK_INT >= 26) {
                ArrayList<RemoteAction> actions = getPIPActions(R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
                // The icon shows what a tap will do: pause while playing, play while paused.
                if (playWhenReady) {
                    actions = getPIPActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
                }
                PictureInPictureParams params = new PictureInPictureParams.Builder()
                        .setAspectRatio(getPipRatio()).setActions(actions).build();
                enterPictureInPictureMode(params);
            }
        }
    }

    public Rational getPipRatio() {
        // Built once from the window size on first use and reused afterwards. The arguments are
        // width, then height.
        if (rational == null) {
            int width = getWindow().getDecorView().getWidth();
            int height = getWindow().getDecorView().getHeight();
            rational = new Rational(width, height);
        }
        return rational;
    }

    /**
     * Only changes the actions while already in PiP. The receiver calls it after each tap to swap
     * the icon.
     */
    private void updatePictureInPictureActions(int iconId, String title, int controlType) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (isInPictureInPictureMode()) {
            setPictureInPictureParams(new PictureInPictureParams.Builder()
                    .setAspectRatio(getPipRatio()).setActions(getPIPActions(iconId, title, controlType)).build());
        }
    }

    /**
     * Reads menus at currentItem, so the index must be valid. The request code is the URL's hash,
     * and FLAG_ONE_SHOT makes each PendingIntent usable once, which is why a new action is built
     * after every toggle.
     */
    private ArrayList<RemoteAction> getPIPActions(int iconId, String title, int controlType) {
        String videoUrl = menus.get(currentItem).getContentUrl();
        final ArrayList<RemoteAction> actions = new ArrayList<>();
        PendingIntent intent = PendingIntent.getBroadcast(this, videoUrl.hashCode(),
                new Intent(ACTION_PIP_PLAY_PAUSE).putExtra(VIDEO_URL, videoUrl)
                        .putExtra(EXTRA_CONTROL_TYPE, controlType),
                PendingIntent.FLAG_ONE_SHOT
        );
        final Icon icon = Icon.createWithResource(this, iconId);
        actions.add(new RemoteAction(icon, title, title, intent));
        return actions;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // On entering PiP the controller is hidden and a receiver toggles playback. On leaving,
        // the controls return (except for EPG) and both receivers are unregistered; onResume
        // registers mCloseReceiver again.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            mBackstackLost = true;
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.setUseController(false);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if (ACTION_PIP_PLAY_PAUSE.equals(action)) {
                            if (playWhenReady) {
                                exoPlayerManager.pausePlayer(mPlayer);
                                updatePictureInPictureActions(R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
                            } else {
                                exoPlayerManager.playPlayer(mPlayer);
                                updatePictureInPictureActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
                            }
                        }
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter(ACTION_PIP_PLAY_PAUSE));
        } else {
            simpleExoPlayerView.showController();
            if(!isEPG){
                simpleExoPlayerView.setUseController(true);
            }
            unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
            mReceiver = null;
        }
    }
    /**
     * Picks the current item first from the feed by currentIdentifier, then from the "menu" extra,
     * then by index. It then rebuilds menus in place from a copy.
     */
    private void searchOnlyVidMenu() {
        ArrayList<Menu> backup = new ArrayList<>(menus);
        // An out-of-range index is reset to 0 before the index-based fallback reads the list.
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu currMenu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu))
                currMenu = menus.get(currentItem);
            else
                currMenu = currentMenu;
        } else {
            currMenu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        Menu parentMenu = AppFeedManager.getParent(currMenu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parentMenu);
        boolean isExpired = AppUtils.isExpired(parentMenu, mPurchaseHelper);
        // A locked, unexpired parent narrows the list to that single item at index 0. Otherwise
        // only "vid" items with unlocked parents are kept, and the current item is looked up by
        // identifier; when it is not found, currentItem keeps its earlier value.
        if (isLocked && !isExpired) {
            menus.add(currMenu);
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            defaultPosition = 0;
        } else {
            for (int i = 0; i < backup.size(); ++i) {
                Menu parent = AppFeedManager.getParent(backup.get(i).getIdentifier());
                boolean isLock = mPurchaseHelper.isLocked(parent);
                if (backup.get(i).getType().equalsIgnoreCase("vid") && !isLock) {
                    menus.add(backup.get(i));
                }
            }
            for (int i = 0; i < menus.size(); ++i) {
                if (menus.get(i).getIdentifier().equals(currMenu.getIdentifier())) {
                    currentItem = i;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Same item selection as searchOnlyVidMenu. It keeps items that are not DFP ads and whose type
     * is "vid", "live" or "fake", in their original order, and moves currentItem and
     * defaultPosition to the current item's new index.
     */
    private void onlyVidMenu() {
        ArrayList<Menu> backup = new ArrayList<Menu>(menus);
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu currMenu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu))
                currMenu = menus.get(currentItem);
            else
                currMenu = currentMenu;
        } else {
            currMenu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        for (int i = 0; i < backup.size(); ++i) {
            if (!backup.get(i).isDfpAd() && ("vid".equalsIgnoreCase(backup.get(i).getType()) ||
                    "live".equalsIgnoreCase(backup.get(i).getType()) || "fake".equalsIgnoreCase(backup.get(i).getType()))) {
                menus.add(backup.get(i));
            }
        }
        for (int i = 0; i < menus.size(); ++i) {
            if (menus.get(i).getIdentifier().equals(currMenu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }

    /**
     * Offline filter: it keeps only "vid" items whose downloaded file exists, then re-indexes the
     * current item as the other filters do.
     */
    private void onlyCachedVidMenu() {
        ArrayList<Menu> backup = new ArrayList<Menu>(menus);
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu currMenu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu))
                currMenu = menus.get(currentItem);
            else
                currMenu = currentMenu;
        } else {
            currMenu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        for (int i = 0; i < backup.size(); ++i) {
            Menu parentMenu = backup.get(i);
            if (AppUtils.isEmpty(parentMenu) || parentMenu.isDfpAd()) {
                continue;
            }
            if (("vid".equalsIgnoreCase(parentMenu.getType())) && (!AppUtils.isEmpty(parentMenu.getContentUrl()))) {
                String url = parentMenu.getContentUrl();
                // The file name is the identifier plus the URL's text after the last dot, with any
                // query cut off. For example "clip.mp4?t=1" gives ".Videos/ID.mp4". With no dot,
                // lastIndexOf gives -1, so the whole URL is used as the extension.
                String extension = url.substring(url.lastIndexOf(".") + 1);
                if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                    extension = extension.split("\\?")[0];
                }
                String fileName = parentMenu.getIdentifier() + "." + extension;
                fileName = ".Videos" + File.separator + fileName;
                if (FileManager.checkIfFolderExistsOnExternalDirectory(fileName)) {
                    menus.add(parentMenu);
                }
            }
        }
        for (int i = 0; i < menus.size(); ++i) {
            if (menus.get(i).getIdentifier().equals(currMenu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A pause while isPauseFromAd is set is recorded as "ad_started", any other pause as
        // "video_paused". The streaming beacon stops on pause and starts again on play.
        this.playWhenReady = playWhenReady;
        Log.d(TAG, "onPlayWhenReadyChanged: " + playWhenReady + " Reason: " + reason);
        if (!playWhenReady) {
            if (AppConstants.isPauseFromAd) {
                PersistentManager.setEventAction("ad_started");
            } else {
                PersistentManager.setEventAction("video_paused");
            }
            AppLifecycleObserver.cancelVideoStreamingBeacon();
        } else {
            AppLifecycleObserver.startVideoBeaconing();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.d(TAG, "onIsPlayingChanged: ");
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                // The spinner is shown while buffering and hidden once ready. An ended state
                // advances the list.
                mProgressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    Log.e("playWhenReady","playingVideo");
                }
                mProgressContainer.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                videoEnded();
                break;
            default:
                break;
        }
    }

    /**
     * End of an item: sends the end-time event and a 100 percent event, then advances. The
     * end-time event is skipped when the first item or its parent is "fake".
     */
    private void videoEnded() {
        if ((menus.size()) > 0 && currentItem < menus.size()) {
            Menu fakeMenu = menus.get(0);
            if (!AppUtils.isEmpty(fakeMenu) && !"fake".equalsIgnoreCase(fakeMenu.getType())
                    && !AppUtils.isEmpty(AppFeedManager.getParent(fakeMenu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(fakeMenu.getIdentifier()).getType())) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved,
                        exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
            }
        }
        // Reads menus at currentItem without the size check above, so the index must still be
        // valid here.
        GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(
                isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) :
                        (AppFeedManager.sectionTitle + " | "
                        + Utils.getTitleForAnalytics(menus.get(currentItem))),
                100, menus.get(currentItem).getContentUrl()
        );
        // The index moves before nextVideo runs, which is why nextVideo saves the resume spot for
        // currentItem - 1.
        currentItem++;
        PersistentManager.setEventAction("video_ended");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        nextVideo();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("onPlayerError", "onPlayerError: ");
        // On a playback error the listener is removed and the player is released before skipping
        // to the next item, as if this one had ended.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            stopPlayer();
            currentItem++;
            PersistentManager.setEventAction("video_ended");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            nextVideo();
        }
    }

    private void initializePlayer(final String contentUrl, CaptionModel captionModel) {
        // Live, fake and EPG items play without user controls.
        if (isLiveFake()||isEPG) {
            simpleExoPlayerView.setUseController(false);
        }
        // Clearing the resolution makes the next onVideoSizeChanged only record a height instead
        // of reporting a tier change.
        AppConstants.videoResolution = "";
        if (playWhenReady) {
            AppLifecycleObserver.startVideoBeaconing();
        }
        // Stops any ad-break timer left over from the previous item.
        cancelSeekTimer();
        // Analytics, screen logging and metering run only when a new player is about to be
        // created, not when the player already exists.
        if (mPlayer == null) {
            clearAdSurface();
            PersistentManager.setItemTitle(menus.get(currentItem).getTitle());
            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            this.isLocked = mPurchaseHelper.isLocked(parentMenu);
            Menu currMenu = menus.get(currentItem);
            if (!AppUtils.isEmpty(currMenu) && !"fake".equalsIgnoreCase(currMenu.getType())
                    && !AppUtils.isEmpty(AppFeedManager.getParent(currMenu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(currMenu.getIdentifier()).getType())) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved,
                        exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
            }
            if (isComeFromSaved || isComeFromSearch)
                GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)), "");
            else
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);

            // Locked items under metering may return here without building a player when the
            // metering check fails. Live or fake ones are blurred first.
            if (isLocked) {
                if (MeteringManager.isMeteringExist()) {
                    if (isLiveFake()) {
                        blurView.setVisibility(View.VISIBLE);
                    }
                    if (!isMeteringConditionVerify(null, menus.get(currentItem).getIdentifier(), currentItem, menus.get(currentItem).getType(), "row_click", EMPTY, isComeFromSaved))
                        return;
                    updateViewCounter(menus.get(currentItem).getIdentifier());
                }
            }
        }
        initPlayer(contentUrl,captionModel);

    }

    private boolean isLiveFake() {
        boolean isLiveFake = false;
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu item = menus.get(currentItem);
            if (item != null && item.getType() != null) {
                Menu homeMenu = AppFeedManager.getParent(item.getIdentifier());
                if ("fake".equals(item.getType()) || "live".equalsIgnoreCase(item.getType())||(homeMenu != null && "fake".equals(homeMenu.getType()))) {
                    isLiveFake = true;
                }
            }
        }
        return isLiveFake;
    }

    private void clearAdSurface() {
        if (simpleExoPlayerView != null && exoPlayerManager != null) {
            exoPlayerManager.removeAdView(simpleExoPlayerView);
        }
    }

    private boolean isLiveContent() {
        boolean isLiveContent = false;
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu item = menus.get(currentItem);
            if (item != null && item.getType() != null) {
                if ("live".equalsIgnoreCase(item.getType()) || "svideo".equalsIgnoreCase(item.getType())) {
                    isLiveContent = true;
                }
            }
        }
        return isLiveContent;
    }

    /**
     * Builds the player only when none exists. It chains seek setup, media item building, EPG
     * watchers and, last, checkForAd, which prepares the item.
     */
    private void initPlayer(final String contentUrl, CaptionModel captionModel) {
        final String url = contentUrl;
        final CaptionModel model = captionModel;
        if (mPlayer == null) {
            // Splits the EPG slot across the list before the watch-time limit is armed further
            // down.
            if(isEPG){
                getTotalDuration();
            }
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this, false);
            // Any media item that carries an ad tag gets its loader from getAdsLoader, and ad UI
            // is drawn into the player view.
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(
                                    adsConfiguration -> {
                                        return getAdsLoader(adsConfiguration.adTagUri);
                                    })
                            .setAdViewProvider(simpleExoPlayerView);
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            mPlayer.addListener(this);
            mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            simpleExoPlayerView.setPlayer(mPlayer);
            // Autoplay follows mShouldAutoPlay, which releasePlayer copies from the old player.
            mPlayer.setPlayWhenReady(mShouldAutoPlay);
            mPlayer.addVideoListener(this);
            playerNeedsSource = true;
            // Live content is never seeked. EPG seeks to the slot offset, and other content seeks
            // to a restored window or position; the prepare methods seek again after the item is
            // set.
            if (!isLiveContent()) {
                if (isEPG) {
                    mPlayer.seekTo(mPlayTime);
                } else {
                    if (mShouldRestorePosition) {
                        if (playerPosition == C.TIME_UNSET) {
                            mPlayer.seekToDefaultPosition(playerWindow);
                        } else {
                            mPlayer.seekTo(playerWindow, playerPosition);
                        }
                    }
                }
            }
            Menu menu = menus.get(currentItem);
            MediaItem.Builder builder = new MediaItem.Builder();
            // Offline, the item is rebuilt from the downloaded file and the activity finishes when
            // none exists. Online, the URL is used directly, with an optional sidecar caption.
            if (playerNeedsSource && url != null) {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    MediaSource mediaSource = getOfflineFile(this, url, menu);
                    if (mediaSource == null) {
                        finish();
                        return;
                    }
                    builder = mediaSource.getMediaItem().buildUpon();
                } else {
                    Uri uri = Uri.parse(url);
                    mergedSource = null;
                    if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(model) && !AppUtils.isEmpty(model.getUrl())) {
                        Uri captionUri = Uri.parse(model.getUrl());
                        // The caption MIME type comes from the URL's extension. For example
                        // "subs.vtt" gives text/vtt, and any other extension is treated as SubRip.
                        // The language defaults to "en".
                        String extension = model.getUrl().substring(model.getUrl().lastIndexOf(".") + 1);
                        String mimeType = "application/x-subrip";
                        if (!AppUtils.isEmpty(extension) && extension.equalsIgnoreCase("vtt")) {
                            mimeType = "text/vtt";
                        }
                        MediaItem.Subtitle subtitle =
                                new MediaItem.Subtitle(captionUri, /* mimeType= */
                                        mimeType, /* language= */
                                        AppUtils.isEmpty(model.getLang()) ? "en" : model.getLang(), /* selectionFlags= */
                                        -1);
                        builder.setUri(uri);
                        builder.setSubtitles(Collections.singletonList(subtitle));
                    }
                    else {
                        try {
                            builder.setUri(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                }
            }
            // When the item is longer than its EPG slot, a once-a-second watcher is (re)started
            // that ends the item when the wall clock passes the slot end.
            if(isEPG) {
                long startTime = getTime(menus.get(currentItem).getEpgStartTime());
                long endTime = getTime(menus.get(currentItem).getEpgEndTime());
                long itemDuration = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true);
                long epgDuration = endTime-startTime;
                if (itemDuration > epgDuration) {
                    epgEndTimeVideoHandler.removeCallbacks(epgVideoEndTimeTaskRunnable);
                    epgEndTimeVideoHandler.post(epgVideoEndTimeTaskRunnable);
                }
            }
                if(isEPG) {
                    // The watched-time limit applies only to the item where the EPG slot runs out,
                    // and any watcher already queued for it is restarted.
                    if (lastIndex == currentItem) {
                        long itemDuration = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true);
                        if (itemDuration > playDuration && playDuration != 0) {
                            taskHandler.removeCallbacks(repeatativeTaskRunnable);
                            taskHandler.post(repeatativeTaskRunnable);
                        }
                    }
                }
            Log.d(TAG, "initializePlayer: checkForAd");
            // Records the item's label, URL and id, then lets checkForAd choose between ad and
            // direct playback. Only the first closed-caption entry is used.
            PersistentManager.setEventLabel(getEventLabel(menu));
            PersistentManager.setContentUrl(menu.getContentUrl());
            PersistentManager.setContentId(menu.getIdentifier());
            checkForAd(menu.getContentUrl(), menu.getClosedCaptions() != null
                    ? menu.getClosedCaptions().get(0) : null, builder);
        }
    }

    private String getEventLabel(Menu menu) {
        return (isComeFromSaved || isComeFromSearch ? ((isComeFromSaved ? "Saved" : "Search")
                .toLowerCase()) + " | "
                + Utils.getTitleForAnalytics(menu) : GoogleAnalyaticHandler.getCompletePath(menu));
    }

    private AdsLoader getAdsLoader(Uri adTagUri) {
        // The ads loader is reused for multiple playbacks, so that ad playback can resume.
        if (!adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adTagUri;
        }
        // One loader is kept per ad tag. A new one is created lazily for the current item, and the
        // player is attached again on every request.
        if (adsLoader == null) {
            adsLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
        }
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Releases the loader, forgets its tag so the next request builds a fresh one, and removes
     * leftover ad views from the overlay.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            if (simpleExoPlayerView != null && simpleExoPlayerView.getOverlayFrameLayout() != null) {
                simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
            }
        }
    }

    /**
     * Builds a cache-backed source for the downloaded copy of the item. The 8000 values are the
     * HTTP connect and read timeouts in milliseconds, and the null write sink means reads never
     * write into the cache. The file name is derived as in onlyCachedVidMenu; null means no file.
     */
    private MediaSource getOfflineFile(Context context, String url, Menu menu) {
        MediaSource mediaSource;
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(this, getString(R.string.kAppName)),
                8000,
                8000,
                true
        );
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, httpDataSourceFactory);
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(OfflineCacheUtil.getCache(context))
                .setCacheReadDataSourceFactory(defaultDataSourceFactory)
                .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                .setCacheWriteDataSinkFactory(null);
        String extension = url.substring(url.lastIndexOf(".") + 1);
        if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
            extension = extension.split("\\?")[0];
        }
        String fileName = menu.getIdentifier() + "." + extension;
        fileName = ".Videos" + File.separator + fileName;
        File offlineFile = FileManager.getFileOnExternalDirectory(fileName);
        if (offlineFile != null) {
            mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(offlineFile)));
            return mediaSource;
        } else {
            return null;
        }
    }

    /**
     * Returns the start position in milliseconds. EPG uses mPlayTime when it is set; otherwise the
     * remembered spot in seconds is multiplied by 1000, for example 12.5 s gives 12500. An item
     * already watched to 100 percent starts at 0.
     */
    private int seekTo() {
        float lastViewedTimeInSec = 0;
        if (isEPG && mPlayTime != 0) {
            return mPlayTime;
        }
        RememberSpot spot = RememberSpot.getInstance(this);
        lastViewedTimeInSec = spot.getCurrentTimeInSeconds(menus.get(currentItem));
        if (spot.getPercentage(menus.get(currentItem)) >= 1.0) {
            lastViewedTimeInSec = 0;
        }
        if(lastViewedTimeInSec > 0) {
            return (int) (lastViewedTimeInSec * CONST_1000);
        }
        return 0;
    }

    /**
     * Moves to the item at currentItem, which the caller has already advanced. It saves the
     * finished item's spot first.
     */
    private void nextVideo() {
        mPlayTime = 0;
        setRememberSpot(currentItem-1);
        // In PiP on API 26 or later the activity closes instead of loading the next item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            if (mPlayer != null) {
                stopPlayer();
            }
            finish();
            return;
        }
        if (currentItem < menus.size()) {
            if (mPlayer != null)
                stopPlayer();
            Menu menu = menus.get(currentItem);
            // Compares whole seconds. An EPG item whose slot has not started yet sends the user
            // back instead of playing early.
            if(isEPG&&(AppUtils.convertDate(menu.getEpgStartTime()).getTime()/1000) > (System.currentTimeMillis()/1000)){
                onBackPressed();
                return;
            }
            PersistentManager.setEventLabel(getEventLabel(menu));
            PersistentManager.setContentUrl(menu.getContentUrl());
            PersistentManager.setContentId(menu.getIdentifier());
            initializePlayer(menu.getContentUrl(),
                    menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
        } else {
            // Past the end of the list, the player is released and the index wraps to 0. Playback
            // restarts only when the first item's parent is "fake"; otherwise the activity
            // finishes.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            Menu fakeMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (fakeMenu != null && "fake".equalsIgnoreCase(fakeMenu.getType())) {
                Menu menu = menus.get(currentItem);
                if(isEPG&&(AppUtils.convertDate(menu.getEpgStartTime()).getTime()/1000) > (System.currentTimeMillis()/1000)) {
                    onBackPressed();
                    return;
                }
                PersistentManager.setEventLabel(getEventLabel(menu));
                PersistentManager.setContentUrl(menu.getContentUrl());
                PersistentManager.setContentId(menu.getIdentifier());
                initializePlayer(menu.getContentUrl(),
                        menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
            } else {
                finish();
            }
        }
    }

    // PlayerControlView.VisibilityListener implementation
    @Override
    public void onVisibilityChange(int visibility) {}

    /**
     * Turns decoder-initialisation failures into specific messages: decoder query error, no secure
     * decoder, no decoder, or decoder instantiation failure. Every other error gets the generic
     * text.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder);
                        } else {
                            errorString = getString(R.string.error_no_decoder);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder);
                    }
                }
            }
            return Pair.create(0, errorString);
        }

    }

    /**
     * Cancels the ad-break timer, releases the player, then detaches and releases the ads loader.
     * It does nothing to the player when none exists, so it can be called repeatedly.
     */
    private void stopPlayer() {
        cancelSeekTimer();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            trackSelector = null;
        }
        if(adsLoader!=null){
            adsLoader.setPlayer(null);
        }
        releaseAdsLoader();
    }

    /**
     * Fake-feed items get their start-time event here. initializePlayer sends it only for items
     * that are not fake.
     */
    @Override
    protected void onStart() {
        super.onStart();
            if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
                Menu fakeMenu = menus.get(0);
                if (!AppUtils.isEmpty(fakeMenu) && ("fake".equalsIgnoreCase(fakeMenu.getType())
                        || !AppUtils.isEmpty(AppFeedManager.getParent(fakeMenu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(fakeMenu.getIdentifier()).getType()))) {
                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved,
                            exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                }
            }
    }

    /**
     * While an ad has paused playback (isPauseFromAd), the player is kept and the flag is cleared.
     * Otherwise the spot is saved and the player released.
     */
    @Override
    public void onStop()  {
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        if (!AppConstants.isPauseFromAd) {
            setRememberSpot(currentItem);
            cancelSeekTimer();
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "onStop: " + isInPictureInPictureMode());
        }
        super.onStop();
    }

    /**
     * Sends end and percentage analytics, stores what a rebuilt player needs to resume, then
     * clears the ad surface and stops the player.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved,
                        exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                if (mPlayer != null) {
                    long totalDuration = mPlayer.getDuration();
                    long presentDuration = mPlayer.getCurrentPosition();
                    // For example, a 50000 ms position in a 200000 ms duration gives 0.25, which
                    // is reported as 25 percent.
                    float kahTak = (float) presentDuration / totalDuration;
                    int percentagePlayed = (int) (kahTak * 100);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(
                            isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) :
                                    (AppFeedManager.sectionTitle + " | "
                                            + Utils.getTitleForAnalytics(menus.get(currentItem)))
                            , percentagePlayed, menus.get(currentItem).getContentUrl());
                }
            }
            // mShouldRestorePosition ends up true on every path. A position is captured only for a
            // window index above 0 that is not dynamic, and C.TIME_UNSET is stored when the window
            // is not seekable.
            trackSelector = null;
            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            mShouldRestorePosition = true;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if(window.isDynamic ){
                        mShouldRestorePosition = true;
                    } else{
                        mShouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            clearAdSurface();
            stopPlayer();
        }
    }

    /**
     * Saves only the index and restore data. onCreate keeps the bundle and onResume passes it to
     * restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_ITEM, currentItem);
        outState.putBoolean(RESTORE_POSITION, true);
        outState.putInt(PLAYER_WINDOW, playerWindow);
        outState.putLong(PLAYER_POSITION, playerPosition);
    }

    /**
     * Rebuilds the player at the saved index and position. The saved index must still be within
     * menus.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentItem = savedInstanceState.getInt(CURRENT_ITEM);
        spotxManager.setCurrentItem(currentItem);
        mShouldRestorePosition = savedInstanceState.getBoolean(RESTORE_POSITION);
        playerWindow = savedInstanceState.getInt(PLAYER_WINDOW);
        playerPosition = savedInstanceState.getLong(PLAYER_POSITION);
        Menu menu = menus.get(currentItem);
        PersistentManager.setEventLabel(getEventLabel(menu));
        PersistentManager.setContentUrl(menu.getContentUrl());
        PersistentManager.setContentId(menu.getIdentifier());
        initializePlayer(menu.getContentUrl(),
                menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
    }

    @Override
    protected void onPause() {
        // Saves the remaining locked-feed time and stops its countdown before the activity goes to
        // the background.
        persistTimeOnSharedPreference();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        Log.e(getClass().getName(), "onDestroy event occured");
        // Detaching the player from the view, clearing the keep-screen-on flag and removing the
        // EPG callbacks keep nothing running after destroy.
        simpleExoPlayerView.setPlayer(null);
        callRateUsBroadCastIntent();
        PersistentManager.setItemTitle("");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(isEPG) {
            stopHandler();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering before registering leaves a single registration however often onResume
        // runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver,
                new IntentFilter("close_pip"));
        startMeteringCounter();
        // On a fresh start the player is built for the current item and time-in-feed logging
        // starts. After recreation, restoreState is used once instead.
        if (saveState == null) {
            if ((menus != null && !menus.isEmpty()) && (currentItem < menus.size())) {
                Menu menu = menus.get(currentItem);
                PersistentManager.setEventLabel(getEventLabel(menu));
                PersistentManager.setContentUrl(menu.getContentUrl());
                PersistentManager.setContentId(menu.getIdentifier());
                initializePlayer(menu.getContentUrl(),
                        menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
                if(TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) &&
                        menus.get(currentItem) != null){
                    Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    String scrName = mPurchaseHelper.isLocked(parentMenu) ? "Time in Feed (locked)" : "Time in Feed (unlocked)";
                    GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentMenu, scrName);
                }
            }
        } else {
            restoreState(saveState);
            saveState = null;
        }
    }

    /**
     * Resets the metering date. When metering is not in use, a locked current item starts or
     * resumes its timed-access countdown.
     */
    private void startMeteringCounter() {
        MeteringManager.resetDate(this);
        if (!MeteringManager.isMeteringExist()) {
            if (!(menus == null || menus.isEmpty()) && currentItem < menus.size()) {
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (PurchaseHelper.getInstance().isLocked(parent)) {
                    showCounterForLockedFeed(parent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A running beacon is closed with a "video_exited" event.
        if(AppLifecycleObserver.videoBeacon != null) {
            PersistentManager.setEventAction("video_exited");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
        }
        isBack = true;
        setRememberSpot(currentItem);
        cancelSeekTimer();
        releasePlayer();
        // For a last-viewed deeplink, the link for the current item is saved under the deeplink id
        // plus "url" in the "LastViewed" preferences, and the deeplink flag is cleared.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed) {
            if(AppConstants.currDeeplinkMenu.isLastViewed()) {
                String identifier = menus.get(currentItem).getIdentifier();
                SharedPreferences prefs = getSharedPreferences("LastViewed", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), identifier));
                edit.commit();
                AppConstants.isDeeplinkAccessed = false;
            }
        }
        // After PiP, the task is removed and the main activity is restarted with the PiP extra and
        // the current parent's id.
        if (mBackstackLost) {
            stopPlayer();
            releaseSpotX();
            finishAndRemoveTask();
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
            intent.putExtra("extra_Action_pip", true);
            intent.putExtra("actionId",
                    AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier());
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Playback start saves the remaining locked time; the end callback re-arms the metering
     * counter.
     */
    @Override
    public void onPlay() {
        persistTimeOnSharedPreference();
    }

    @Override
    public void onEnded() {
        startMeteringCounter();
    }

    /**
     * A change in reported height after the first size restarts the beacon with a "tier_changed"
     * action. For example 720 then 1080 triggers it, while the first report after a reset only
     * records 720.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (!AppUtils.isEmpty(AppConstants.videoResolution)){
            if (!AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(height))) {
                AppConstants.videoResolution = String.valueOf(height);
                PersistentManager.setEventAction("tier_changed");
                AppLifecycleObserver.cancelVideoStreamingBeacon();
                AppLifecycleObserver.startVideoBeaconing();
            }
        }
        AppConstants.videoResolution = String.valueOf(height);
    }

    /**
     * Counts down a locked feed's timed access in one-second ticks.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long millisUntilFinished, long countdownInterval) {
            super(millisUntilFinished, countdownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The latest remaining time is what persistTimeOnSharedPreference writes on pause.
            mPersistTime = millisUntilFinished;
            AppUtils.convertSecondsToMinutes(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            PersistentManager.setEventAction("video_exited");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            if (!(menus == null || menus.isEmpty()) && menus.size() > currentItem) {
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                String parentId = parent.getIdentifier();
                PersistentManager.setFeedUnLockedTime(parentId, EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));
            }
            finish();
        }
    }

    /**
     * Saves the remaining time only for locked, unexpired parents, and cancels the countdown so
     * showCounterForLockedFeed can start a fresh one.
     */
    private void persistTimeOnSharedPreference() {
        if (!(menus == null || menus.isEmpty()) && currentItem < menus.size()) {
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parent != null && parent.isLocked()) {
                if (feedCountDown != null) {
                    feedCountDown.cancel();
                    feedCountDown = null;
                }
                if (!AppUtils.isExpired(parent, mPurchaseHelper)) {
                    String parentId = parent.getIdentifier();
                    PersistentManager.setFeedUnLockedTime(parentId, String.valueOf(mPersistTime));
                }
            }
        }
    }

    /**
     * The stored value is a state: empty or LOCKED starts from the feed's timed allowance, EXPIRED
     * does nothing, and any other value is the remaining milliseconds to resume from.
     */
    private void showCounterForLockedFeed(Menu parent) {
        if (AppUtils.isEmpty(parent)) return;
        String parentId = parent.getIdentifier();
        String persistedTimer = PersistentManager.getFeedUnLockedTime(parentId);
        MenuAccess menuAccess = parent.getMenuAccess();
        if (persistedTimer.equals("") || persistedTimer.equals(LOCKED)) {
            if (menuAccess != null) {
                // The allowance is in seconds. For example timed 300 starts a 300000 ms countdown,
                // while 0 stores LOCKED and starts nothing.
                long timed = menuAccess.getTimed() * CONST_1000;
                if (timed != 0) {
                    PersistentManager.setFeedUnLockedTime(parentId, String.valueOf(timed)); //save here
                    if (feedCountDown == null)
                        feedCountDown = new FeedCountDown(timed, CONST_1000);
                    feedCountDown.start();
                } else {
                    PersistentManager.setFeedUnLockedTime(parentId, LOCKED); //Save here
                }

            }
        } else if (persistedTimer.equals(EXPIRED)) {
            //do nothing
        } else {
            GoogleAnalyaticHandler.meteringStartLogEvent(parent, menus.get(currentItem));
            // Long.valueOf throws if the stored value is not a number.
            long millisecondsFinished = Long.valueOf(persistedTimer);
            if (feedCountDown == null)
                feedCountDown = new FeedCountDown(millisecondsFinished, CONST_1000);
            feedCountDown.start();
        }
    }

    /**
     * Online with ads enabled, an ad plays when the global video counter has reached the first ad
     * index and is a whole number of intervals past it. For example, index 2 and interval 3 give
     * ads at counts 2, 5 and 8. The >= check excludes negative differences such as -3, whose
     * remainder is also 0.
     */
    private void checkForAd(final String url, final CaptionModel captionModel, MediaItem.Builder builder) {
        if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
            int videos = CachingManager.getAppFeed().getFirstVideoAdIndex();
            int spotxAdIterval = AppUtils.getSpotXAdInterval();
            if (((AppConstants.currVideoNum - videos) % spotxAdIterval == 0)
                    && AppConstants.currVideoNum >= videos) {
                    currUrl = url;
                    this.captionModel = captionModel;
                    loadAd(builder, false);
            } else {
                preparePlayer(builder);
            }
            // The counter grows once per item checked while online with ads enabled, whether or
            // not an ad played.
            AppConstants.currVideoNum++;
        } else {
            preparePlayer(builder);
        }
    }

    /**
     * With an ad tag, the tag-based path is used. Without one, the content is prepared and the
     * SpotX player takes over, with the ad pause flags set so onStop keeps the player.
     */
    private void loadAd(MediaItem.Builder builder, boolean isNonVMAPAdBreak) {
        String adTag = CachingManager.getAdTagUrl();
        if (adTag != null) {
            playerBasedOnType(builder, isNonVMAPAdBreak);
        } else {
            preparePlayer(builder);
            AppConstants.isPauseFromAd = true;
            AppConstants.isResumedFromAd = true;
            spotxManager.initializeSpotXPlayer();
        }
    }

    private void playerBasedOnType(MediaItem.Builder builder, boolean isNonVMAPAdBreak) {
        // Items opened from saved play without the tag-based ad.
        if (!isComeFromSaved) {
            prepareImaPlayer(builder, isNonVMAPAdBreak);
        } else{
            preparePlayer(builder);
        }
    }

    /**
     * Attaches the item's ad tag and prepares the player. Non-live content then seeks to its
     * start, and a timer is armed when non-VMAP breaks are configured.
     */
    private void prepareImaPlayer(MediaItem.Builder builder, boolean isNonVMAPAdBreak) {
        Log.d(TAG, "prepareImaPlayer: ");
        AppConstants.isPauseFromAd = false;
        Uri adTagUri = exoPlayerManager.getAdUri(menus.get(currentItem));
        builder.setAdTagUri(adTagUri);
        MediaItem item = builder.build();
        mPlayer.setMediaItem(item, !mShouldRestorePosition);
        mPlayer.prepare();
        if (!isLiveContent()) {
            final int startPosition = seekTo();
            // Resuming after a non-VMAP break starts one second past the remembered spot, which
            // moves playback past the second whose check started the break.
            if (startPosition > 0 && isNonVMAPAdBreak) {
                mPlayer.seekTo(startPosition + 1000);
            } else {
                mPlayer.seekTo(startPosition);
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                        boolean isAdBreak = AppUtils.isNonVmapAdBreakFrequency();
                        boolean isCuePointKey = AppUtils.isNonVmapCuePointKey();
                        if (isAdBreak || isCuePointKey) {
                            cancelSeekTimer();
                            Menu currMenu = menus.get(currentItem);
                            ArrayList<Long> cuePointsTimeList = AppUtils.getCuePointsTimeListInSecond(currMenu.getCuepoints());
                            startNonVmapAdBreakTimer(builder, cuePointsTimeList);
                        }
                }
            });
        }
    }

    /**
     * Setting the item with resetPosition false keeps a restored position. The seek afterwards
     * applies the EPG offset or the remembered spot.
     */
    private void preparePlayer(MediaItem.Builder builder) {
        MediaItem item = builder.build();
        mPlayer.setMediaItem(item, !mShouldRestorePosition);
        mPlayer.prepare();
        if (isEPG) {
            mPlayer.seekTo(mPlayTime);
        } else {
            if (!isLiveContent()) {
                final int startPosition = seekTo();
                mPlayer.seekTo(startPosition);
            }
        }
    }

    /**
     * Polls the player once a second on the UI thread. A cancelled Timer cannot be rescheduled, so
     * a new one is created each time.
     */
    private void startNonVmapAdBreakTimer(final MediaItem.Builder builder, final ArrayList<Long> cuePointsList) {
        seekTimer = new Timer();
        progressSeekTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        checkIfNonVmapAdBreak(builder, cuePointsList);
                    }
                });
            }
        };
        seekTimer.schedule(progressSeekTask, 0, 1000);
    }

    private void cancelSeekTimer() {
        if (progressSeekTask != null) {
            progressSeekTask.cancel();
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
        }
    }

    /**
     * Works in whole seconds. With a frequency of 300, positions 300 and 600 trigger a break.
     * Listed cue points trigger one when the current second matches.
     */
    private void checkIfNonVmapAdBreak(MediaItem.Builder builder, ArrayList<Long> cuePointsList) {
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
            int adBreakTimeInSeconds = AppUtils.nonVmapAdBreakFrequency();
            int currentPlayPos = (int) (mPlayer.getCurrentPosition() / 1000);
            if (adBreakTimeInSeconds != 0 && AppUtils.isNonVmapAdBreakFrequency()) {
                int breakPoint = currentPlayPos % adBreakTimeInSeconds;

                if (currentPlayPos > 0 && breakPoint == 0) {
                    handleAdBreakPlay(builder);
                }
            }
            if (AppUtils.isNonVmapCuePointKey()) {
                if (currentPlayPos > 0 && cuePointsList.contains((long) currentPlayPos)) {
                    handleAdBreakPlay(builder);
                }
            }
        }
    }

    /**
     * Saves the spot first so prepareImaPlayer can resume from it after the ad.
     */
    private void handleAdBreakPlay(MediaItem.Builder builder) {
        setRememberSpot(currentItem);
        loadAd(builder, true);
    }

    /**
     * An ad that finishes loading after back was pressed is not shown.
     */
    @Override
    public void onLoadedAds(SpotXAdPlayer spotXAdPlayer, Exception error) {
        if (!isBack) {
            exoPlayerManager.pausePlayer(mPlayer);
            GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "");
            spotXAdPlayer.start();
        }
    }

    /**
     * Runs on the main thread. It resumes the existing player or rebuilds one from the stored URL
     * and captions, then applies metering for locked items.
     */
    @Override
    public void onComplete() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppConstants.videoResolution = "";
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                if (!(menus == null || menus.isEmpty()) && currentItem < menus.size()) {
                    Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    if (isLocked) {
                        if (MeteringManager.isMeteringExist())
                            updateViewCounter(menus.get(currentItem).getIdentifier());
                        else
                            showCounterForLockedFeed(parent);
                    }
                }
            }
        });
    }

    /**
     * Same resume as onComplete, without the metering step.
     */
    @Override
    public void onSkip() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppConstants.videoResolution = "";
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip", "");
            }
        });
    }

    /**
     * Every finish path releases SpotX and the player, including the finish calls inside
     * initPlayer.
     */
    @Override
    public void finish() {
        releaseSpotX();
        stopPlayer();
        super.finish();
    }

    private void releaseSpotX() {
        if (spotxManager != null) {
            spotxManager.unRegisterSpotXPlayer();
        }
    }

    @Override
    public void onError(Exception error) {
        // A failed ad is handled like a completed one, so content resumes.
        onComplete();
    }

    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for this request closes the player.
        if (requestCode == 60) {
            if (resultCode != RESULT_OK)
                finish();
        }
    }
    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) { }
    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}

    @Override
    public void onPointerCaptureChanged(boolean hasPointerCapture) {}
    @Override
    public void onPositionDiscontinuity(int reason) { }

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) { }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    /**
     * Stores seconds watched and total seconds for the item at pos. It is skipped at position 0,
     * during ads, or for an index outside the list.
     */
    private void setRememberSpot(int pos) {
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && pos < menus.size() && !mPlayer.isPlayingAd()) {
            RememberSpot ob = RememberSpot.getInstance(this);
            float secCompleted = (float) (mPlayer.getCurrentPosition() / 1000.0f);
            float totalDuration = (float) (mPlayer.getDuration() / 1000.0f);
            ob.setRememberSpotForItem(menus.get(pos), secCompleted, totalDuration, null);

        }
    }
    private int getDefaultInitialPosition() {
        return defaultPosition;
    }
    /**
     * A "close_pip" local broadcast pauses playback and closes this task's activities. A null
     * action is caught rather than thrown.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("close_pip")) {
                    if (exoPlayerManager != null && mPlayer != null) {
                        exoPlayerManager.pausePlayer(mPlayer);
                    }
                    finishAffinity();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both handlers are created with the activity, so their runnables run on its thread.
     */
    Handler taskHandler = new Handler();
    Handler epgEndTimeVideoHandler = new Handler();
    /**
     * One-element array holding the last seconds-watched value read by the watch-time runnable.
     */
    final long[] videoWatchedTime =new long[1];
    /**
     * Once a second, leaves the player when the seconds watched exceed playDuration. It reposts
     * itself in finally, so it runs until stopHandler removes it.
     */
    Runnable repeatativeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mPlayer!=null) {
                    videoWatchedTime[0] = mPlayer.getCurrentPosition() / 1000;
                    if (videoWatchedTime[0] > playDuration) {
                        onBackPressed();
                    }
                }
            } finally {
                taskHandler.postDelayed(this, 1 * 1000);
            }
        }
    };
    /**
     * Once a second, ends the current item when the wall clock in seconds passes its EPG end. It
     * keeps reposting until stopHandler.
     */
    Runnable epgVideoEndTimeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mPlayer!=null) {
                    long systemTime = System.currentTimeMillis() / 1000;
                    if(systemTime> getTime(menus.get(currentItem).getEpgEndTime())){
                       videoEnded();
                    }
                }
            } finally {
                epgEndTimeVideoHandler.postDelayed(this, 1 * 1000);
            }
        }
    };
    /**
     * Returns seconds. Text with no space or colon is taken as a plain seconds number; anything
     * else is parsed as a date and its milliseconds are divided by 1000.
     */
    private long getTime(String date) {
        if (date != null && !date.contains(" ")
                && !date.contains(":")) {
            return Long.parseLong(date);
        }
        return AppUtils.convertDate(date).getTime() / 1000;
    }
    public void stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable);
        epgEndTimeVideoHandler.removeCallbacks(epgVideoEndTimeTaskRunnable);
    }
    /**
     * Subtracts each item's duration from the slot while it fits and stops at the first item that
     * does not. For example, a 1000 s slot with items of 300, 400 and 500 s leaves 300 s and
     * lastIndex 2.
     */
    public void getTotalDuration(){
        for(int i =0; i<menus.size();i++){
            if(AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true) < playDuration){
                playDuration=playDuration-AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
            }else{
                // lastIndex is set only the first time, and only when still -1, so a later call
                // cannot move it. It stays -1 when no item is found.
                if(lastIndex == -1){
                    lastIndex =i;
                }
                break;
            }
        }
    }
}
