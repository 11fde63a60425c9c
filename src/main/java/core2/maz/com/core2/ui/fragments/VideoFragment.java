/*
 * Plays a list of menu items as video with ExoPlayer inside a tab, inserting ads either through an
 * ads loader attached to the media item or through a SpotX player, and resuming each feed from a
 * remembered spot. Lifecycle callbacks and setUserVisibleHint decide when the player is built and
 * released. initializePlayer creates the player and a MediaItem.Builder, then checkForAd routes
 * through loadAd or straight to preparePlayer and setPlayerSource. currentItem, playerPosition and
 * shouldRestorePosition are shared by all these paths, along with static AppConstants counters and
 * flags. Player end or error advances currentItem through nextVideo; LiveChannelPresenter polling
 * and a Cast session listener switch live channels and playback location.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.tabs.TabLayout;
import com.maz.customLayouts.image.MazImageView;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the ExoPlayer event, video-size and controller-visibility listener, the ad callback
 * target for both SpotX (onLoadedAds, onComplete, onSkip, onError) and the ads loader
 * (onGroupComplete), and the live-channel view that LiveChannelPresenter notifies. Nearly all
 * state is instance fields mutated from these callbacks on the main thread, except the ad-break
 * timer, which hops back to the UI thread before touching the player.
 */
public class VideoFragment extends Fragment implements Player.EventListener,
        PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener,
        StyledPlayerControlView.VisibilityListener, LiveChannelInterface, VideoListener {
    /**
     * Key prefix in the "fakeLive" preferences file; the cta identifier is appended, so each
     * parent feed stores the identifier of its own first item for isNewItemAdded to compare
     * against.
     */
    public static final String FIRST_ITEM = "firstItem";
    public static final String TAG = "VideoFragment";
    /**
     * Shared static reference returned by getInstance; onResume overwrites it with the resumed
     * instance, so after several fragments exist it points at the last one resumed, not
     * necessarily the one getInstance created.
     */
    public static VideoFragment videoFragment;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Rebuilt on every initializePlayer call and read by setPlayerSource and prepareImaPlayer, so
     * initializePlayer must run before either of them; a URI and optional subtitles are set only
     * in the branch that creates a new player, and prepareImaPlayer adds the ad tag.
     */
    MediaItem.Builder builder;
    /**
     * Menu used for lock checks, titles, CTA handling and the remembered spot: the parent feed of
     * the first item for ordinary items, or the first item itself when its type is "live" (and, in
     * initializePlayer and onResume, "svideo").
     */
    public Menu cta;
    private DataSource.Factory dataSourceFactory;
    /**
     * Kept as fields so the delayed posts made in checkForAd and onResume can be removed from
     * their handlers in onPause and when the tab becomes hidden.
     */
    private Runnable adRunnable, playRunnable;
    private ExoPlayerManager exoPlayerManager;
    private Handler mainHandler;
    private RelativeLayout videoContainer, imageContainer, progressContainer;
    private SimpleExoPlayer mPlayer;
    private SpotxManager spotxManager;
    /**
     * Resume position in milliseconds; filled from the saved bundle, from RememberSpot seconds
     * multiplied by 1000, or from the player in releasePlayer. TIME_UNSET makes initializePlayer
     * seek to the window's default position instead, and checkIfNonVmapAdBreak reads it as the
     * last handled second.
     */
    private long playerPosition;
    private MappingTrackSelector trackSelector;
    private MazImageView ivLiveChannelBackground;
    private StyledPlayerView simpleExoPlayerView;
    private String userAgent;
    private View videoBackground;
    /**
     * Passed to setPlayWhenReady on each new player; releasePlayer copies the player's current
     * play-when-ready flag back into it so a rebuilt player keeps the paused or playing state.
     */
    private boolean shouldAutoPlay;
    private int sectionIdentifier;
    /**
     * When true, initializePlayer seeks to playerWindow/playerPosition and setPlayerSource passes
     * resetPosition false so that seek is kept; releasePlayer clears it unless the window is
     * non-dynamic.
     */
    private boolean shouldRestorePosition;
    private ArrayList<Menu> menus;
    /**
     * Index into menus of the item being played; it can briefly equal menus.size() after an
     * increment, which nextVideo wraps back to 0 and onResume clamps.
     */
    private int currentItem = 0;
    private boolean isVisibleToUser;
    private boolean isLocked;
    private MergingMediaSource mergedSource;
    /**
     * Created at field initialisation and again in checkForAd; onPause and the hidden branch of
     * isVisibleToUser set it to null after removing adRunnable.
     */
    Handler adHandler = new Handler();
    private int playerWindow;
    /**
     * Index of the item playback started from, passed as the initial position to isAutoPlayCheck
     * for analytics; updated wherever currentItem is restored from a bundle or remembered spot.
     */
    private int defaultPosition = 0;
    /**
     * True until the first visible start; onResume delays that first start by one second and the
     * hidden branch of isVisibleToUser skips recording simulatedLiveLastVideoNum while it is still
     * set.
     */
    private boolean isFirst = true;
    /**
     * Posts the delayed first start in onResume; it is nulled on pause and hide and recreated in
     * isVisibleToUser, so onResume skips the delayed start if no visibility event recreated it.
     */
    Handler handler1 = new Handler();

    // Chromecast
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastingManager.PlaybackLocation mLocation;


    /**
     * Channel id reported by the live-channel poll; initializePlayer replaces the literal
     * "channelId" in the content URL with it, and liveStreamActive compares against it to decide
     * whether the player must restart.
     */
    private String liveChannelId = null;
    private LiveChannelPresenter liveChannelPresenter;

    /**
     * Mirrors the last play-when-ready value reported by the player; initializePlayer starts the
     * streaming beacon only when it is true.
     */
    private boolean playWhenReady = true;

    /**
     * Cached with loadedAdTagUri so the same ads loader is reused while the ad tag URI is
     * unchanged; releaseAdsLoader clears both together.
     */
    private AdsLoader adsLoader;
    private Uri loadedAdTagUri;
    /**
     * One-second repeating task and its timer that look for non-VMAP ad breaks; cancelSeekTimer
     * stops both, and startNonVmapAdBreakTimer always creates fresh ones.
     */
    private TimerTask progressSeekTask;
    private Timer seekTimer;
    /**
     * Set in onResume and cleared in onPause; onLoadedAds starts a loaded SpotX ad only while this
     * and isVisibleToUser are both true.
     */
    private boolean isResumed;

    /**
     * Returns the shared static instance, creating a new fragment only when none is stored yet;
     * note that onResume can replace the stored instance with another one.
     */
    public static VideoFragment getInstance() {
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    /**
     * Reads the "list", "section_identifier", "liveSimLiveSubSection", "isSearch" and "isSave"
     * arguments, so the fragment must be created with an arguments bundle. It wires up the player
     * view, data source factory, ad managers and live-channel presenter; on a fresh start it
     * computes cta and its lock state, otherwise it restores position fields from the saved
     * bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_layout, container, false);
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        sectionIdentifier = getArguments().getInt("section_identifier");
        // setUserVisibleHint can run before the view is created, so an earlier true value is kept;
        // the sub-section argument forces the fragment to count as visible.
        isVisibleToUser = isVisibleToUser || getArguments().getBoolean("liveSimLiveSubSection", false);
        simpleExoPlayerView = view.findViewById(R.id.player_view);
        ivLiveChannelBackground = view.findViewById(R.id.ivLiveChannelBackground);
        progressContainer = view.findViewById(R.id.progressBar);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));

        mainHandler = new Handler();
        userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        videoBackground = view.findViewById(R.id.videoBackground);
        videoContainer = view.findViewById(R.id.videoContainer);
        imageContainer = view.findViewById(R.id.imageContainer);

        shouldAutoPlay = true;
        simpleExoPlayerView.buildLayer();
        isFirst = true;
        liveChannelPresenter = new LiveChannelPresenter(this);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(getActivity());
        exoPlayerManager = new ExoPlayerManager(getActivity());
        spotxManager = new SpotxManager(getActivity(), this, menus);

        if (savedInstanceState == null) {
            if (isVisibleToUser && menus != null && menus.size() > 0) {
                Menu menu = menus.get(0);
                // Non-live items are looked up by their parent feed so the lock check applies to
                // the whole feed; a live item is checked on its own.
                if (!"live".equalsIgnoreCase(menu.getType()))
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                else cta = menu;
                if (getActivity() != null)
                    isLocked = ((MainActivity) (getActivity())).mPurchaseHelper.isLocked(cta);
            }
        } else restoreState(savedInstanceState);

        // Cast wiring happens only when there is a list to play and casting is available; the
        // listener is registered later in onResume for unlocked content and removed in onPause.
        if (menus != null && CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            setupCastListener();
        }
        // In landscape and while visible this hides the tab strip; otherwise it restores the top
        // bar, toolbar and tabs.
        handleTabLayout(true);
        return view;
    }

    /**
     * Called by the media source factory for each ad configuration. A new URI releases the
     * previous loader so a fresh one is built for the current item; the same URI reuses the cached
     * loader. The player is rebound every time because stopPlayer and releasePlayer recreate it.
     * Example: two items sharing one ad tag reuse one loader and only call setPlayer again.
     */
    private AdsLoader getAdsLoader(Uri adTagUri) {
        if (!adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adTagUri;
        }
        if (adsLoader == null) {
            adsLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
        }
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Besides releasing the loader it clears views the ads left in the player overlay, and resets
     * loadedAdTagUri so the next getAdsLoader call always builds a new loader.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            if (simpleExoPlayerView != null && simpleExoPlayerView.getOverlayFrameLayout() != null)
                simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
        }
    }


    /**
     * Saves position only when there is something to play; restorePosition is written as true so a
     * recreated fragment seeks back to the saved window and position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menus != null && !menus.isEmpty()) {
            outState.putInt("currentItem", currentItem);
            outState.putBoolean("restorePosition", true);
            outState.putInt("playerWindow", playerWindow);
            outState.putLong("playerPosition", playerPosition);

        }
    }

    /**
     * Missing keys read as 0 or false; spotxManager is given the same index so ad targeting
     * follows the restored item.
     */
    private void restoreState(Bundle bundle) {
        currentItem = bundle.getInt("currentItem");
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        shouldRestorePosition = bundle.getBoolean("restorePosition");
        playerWindow = bundle.getInt("playerWindow");
        playerPosition = bundle.getLong("playerPosition");
    }


    /**
     * Resets AppConstants.showAd to true before the private helper may narrow it from the item's
     * own video-ad setting.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        AppConstants.showAd = true;
        isVisibleToUser(isVisibleToUser);
    }

    /**
     * Visible branch restores playback state by first-item type: "live" computes access for the ad
     * flag, "svideo" reads the remembered spot of the first item, any other type refreshes the
     * list and reads the parent feed's spot. Hidden branch stops SpotX, cancels pending posts,
     * persists watch time and the remembered spot, then releases the player.
     */
    private void isVisibleToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (menus != null && menus.size() > 0) {
                if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu menu = menus.get(currentItem);
                    boolean locked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(menu);
                    boolean gainAccess = true;
                    // With metering, any locked item denies access; without it, a locked item is
                    // denied only when its stored unlock time reads "Expired" or "Locked".
                    if (MeteringManager.isMeteringExist()) {
                        if (locked)
                            gainAccess = false;
                    } else {
                        if (!AppUtils.isEmpty(menu)) {
                            String lastUnlockTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
                            if (locked && (lastUnlockTime.equalsIgnoreCase("Expired") || lastUnlockTime.equalsIgnoreCase("Locked"))) {
                                gainAccess = false;
                            }
                        }
                    }
                    // showAd follows the item's own setting only when the user has access;
                    // otherwise it keeps the true value set in setUserVisibleHint.
                    if (gainAccess)
                        AppConstants.showAd = menu.isShowVideoAd();
                } else
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        currentItem = rememberSpot.getCurrentItemPosition(menus, menus.get(0));
                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;

                        float currentTime = rememberSpot.getCurrentTimeInSeconds(menus.get(0));
                        // A percentage of 1 or more means the item was watched to the end, so it
                        // restarts from zero instead of the saved time.
                        if (rememberSpot.getPercentage(menus.get(0)) >= 1) {
                            currentTime = 0;
                        }

                        // Seconds become milliseconds: a saved time of 12.5 gives 12500, while 0
                        // or a negative time gives 0.
                        playerPosition = currentTime > 0 ? (int) (1000 * currentTime) : 0;
                    }

                else {
                    // isNewItemAdded may replace menus and clear the remembered spot when the
                    // feed's first item changed, so it runs before the parent and saved position
                    // are read.
                    isNewItemAdded();
                    Menu menu = AppFeedManager.getParent(menus.get(0).getIdentifier());
                    if (menu != null) {
                        AppConstants.showAd = menu.isShowVideoAd();

                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        currentItem = rememberSpot.getCurrentItemPosition(menus, menu);
                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;

                        float currentTime = rememberSpot.getCurrentTimeInSeconds(menu);
                        if (rememberSpot.getPercentage(menu) >= 1) {
                            currentTime = 0;
                        }

                        playerPosition = currentTime > 0 ? (int) (1000 * currentTime) : 0;
                    }
                }
                if (menus.size() > 0) {
                    Menu menuForJson = menus.get(0);
                    // Start-time analytics here only fire for items typed "fake" or whose parent
                    // feed is typed "fake".
                    if (!AppUtils.isEmpty(menuForJson) && ("fake".equalsIgnoreCase(menuForJson.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menuForJson.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menuForJson.getIdentifier()).getType())))) {

                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                    }
                }
                // Pause and hide set handler1 to null, so it is recreated here for the delayed
                // start in onResume.
                if (handler1 == null)
                    handler1 = new Handler();
            }
        } else {

            // Teardown happens only if a player exists; without one there is no position to save.
            if (mPlayer != null) {
                if (spotxManager.getSpotxInstance() != null) {
                    spotxManager.getSpotxInstance().stop();

                }

                if (handler1 != null)
                    handler1.removeCallbacks(playRunnable);
                handler1 = null;

                if (adHandler != null)
                    adHandler.removeCallbacks(adRunnable);
                adHandler = null;
                if (getActivity() != null)
                    ((MainActivity) getActivity()).persistTimeOnSharedPreference();
                // Must run before releasePlayer because it reads the player's current position and
                // duration.
                setRememberSpot();
                cancelSeekTimer();
                releasePlayer();
                // The player is released regardless of an ad pause here, so the ad-pause flag is
                // cleared to keep a later onPause from skipping its release.
                AppConstants.isPauseFromAd = false;
            }
            // Records the item index as the last simulated-live video, except on the very first
            // hide and when an ad pause is still marked.
            if (!AppConstants.isPauseFromAd && !isFirst) AppConstants.simulatedLiveLastVideoNum = currentItem;

            if (isFirst) {
                isFirst = false;

            }
        }
    }

    //****************************spotx callback

    @Override
    public void onLoadedAds(SpotXAdPlayer spotXAdPlayer, Exception exception) {
        exoPlayerManager.pausePlayer(mPlayer);
        if (isVisibleToUser && isResumed)
            spotXAdPlayer.start();
    }

    /**
     * An ad finished, so content resumes if the fragment is still visible.
     */
    @Override
    public void onComplete() {
        isVisiblePlayInit();
    }

    private void isVisiblePlayInit() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    /**
     * Skipping an ad resumes content the same way as completion, again only while visible.
     */
    @Override
    public void onSkip() {
        if (isVisibleToUser)
            playInitPlayer();
    }

    /**
     * A SpotX failure is treated as a finished ad so content is not left paused.
     */
    @Override
    public void onError(Exception e) {
        onComplete();
    }

    //******************IMA CallBack
    @Override
    public void onGroupComplete() {
        // The ads loader finished an ad group, so content playback resumes on the existing player.
        exoPlayerManager.playPlayer(mPlayer);
    }


    /**
     * Posted to the main looper before touching the player. An existing player is resumed and the
     * streaming beacon restarted; without one, a player is built with the ad check off, so
     * returning from an ad does not request another ad.
     */
    private void playInitPlayer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {

                    AppLifecycleObserver.startVideoBeaconing();


                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(false);
                    setPlayerSource();
                }
            }
        });
    }

    /**
     * Buffering shows the progress overlay and ready hides it. At the end of an item the lock
     * state is recomputed, end-time and 100 percent analytics are sent, and currentItem is
     * advanced before nextVideo loads the following item.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Menu menu = menus.get(0);
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                progressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                progressContainer.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                if (!menu.getType().equalsIgnoreCase("live"))
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                else cta = menu;
                if (getActivity() != null)
                    isLocked = ((MainActivity) (getActivity())).mPurchaseHelper.isLocked(cta);

                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), 100, menus.get(currentItem).getContentUrl());
                // Advanced before nextVideo, which wraps the index to 0 when it reaches the end of
                // the list.
                currentItem++;

                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();

                nextVideo();
                break;
        }
    }

    /**
     * On pause the event action is "ad_started" when the pause came from an ad, or "video_paused"
     * only while a beacon is running, and the beacon is cancelled either way; on play the beacon
     * restarts.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        if (!playWhenReady) {

            if (AppConstants.isPauseFromAd) {
                PersistentManager.setEventAction("ad_started");

            } else if (AppLifecycleObserver.videoBeacon != null)

                PersistentManager.setEventAction("video_paused");

            AppLifecycleObserver.cancelVideoStreamingBeacon();
        } else {
            AppLifecycleObserver.startVideoBeaconing();
        }
    }

    /**
     * True only for a "live" item whose live stream provider has type "jw_player"; these channels
     * are polled by LiveChannelPresenter rather than advanced like a playlist.
     */
    private boolean isLiveChannel(Menu menu) {
        return (("live".equalsIgnoreCase(menu.getType())) && (!AppUtils.isEmpty(menu.getLiveStreamProvider()) && "jw_player".equalsIgnoreCase(menu.getLiveStreamProvider().getType())));
    }

    /**
     * The failed player is torn down. Playlist content skips to the next item as if the current
     * one ended; a jw_player live channel instead shows the progress overlay and waits for the
     * poll to call liveStreamActive.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.d("onPlayerError", "onPlayerError: ");
        handleTabLayout(false);
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;

            if (!isLiveChannel(menus.get(0))) {
                currentItem++;
                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();
                nextVideo();
            } else progressContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Builds everything needed for the current item: analytics labels, the event content fields,
     * control setup for live feeds, the cta lock state, and, only when no player exists, a new
     * player with seek and a media item URI. It then starts live-channel polling when needed and,
     * if asked, runs checkForAd, which eventually calls setPlayerSource to load the item.
     */
    private void initializePlayer(boolean isCheckForAd) {
        handleTabLayout(true);
        cancelSeekTimer();
        builder = new MediaItem.Builder();

        if (menus != null && !menus.isEmpty()) {
            Menu menu = menus.get(currentItem);
            // Normal entry uses the item's full feed path; from saved or search it becomes "saved
            // | title" or "search | title".
            PersistentManager.setEventLabel(!isComeFromSaved() && !isComeFromSearch() ? GoogleAnalyaticHandler.getCompletePath(menu) : "" + (isComeFromSaved() ? "Saved" : "Search").toLowerCase() + " | " + Utils.getTitleForAnalytics(menu));
            PersistentManager.setContentUrl(menu.getContentUrl());
            PersistentManager.setContentId(menu.getIdentifier());
            // Cleared so the first size report for this item only records the height and does not
            // count as a tier change.
            AppConstants.videoResolution="";
            if (playWhenReady) {
                AppLifecycleObserver.startVideoBeaconing();

            }
            String uri = menu.getContentUrl();
            // Only the first closed-caption entry is used, and only when the item has a caption
            // list.
            CaptionModel captionModel = menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null;
            Menu firstMenu = menus.get(0);


            // Live feeds follow the configured live-controls setting, with rewind and fast-forward
            // shown and previous/next hidden since there is no playlist to step through.
            if ("live".equalsIgnoreCase(firstMenu.getType())) {
                simpleExoPlayerView.setUseController(AppConfig.kEnableControlsLivePlayer);
                simpleExoPlayerView.setShowFastForwardButton(true);
                simpleExoPlayerView.setShowPreviousButton(false);
                simpleExoPlayerView.setShowNextButton(false);
                simpleExoPlayerView.setShowRewindButton(true);

                DefaultTimeBar defaultTimeBar = simpleExoPlayerView.findViewById(R.id.exo_progress);
                TextView durationTextView = simpleExoPlayerView.findViewById(R.id.exo_duration);
                TextView currentPositionTextView = simpleExoPlayerView.findViewById(R.id.exo_position);

            }

            // Same cta rule as onResume: ordinary items use their parent feed, "live" and "svideo"
            // first items are their own cta.
            if (!"live".equalsIgnoreCase(firstMenu.getType()) && !"svideo".equalsIgnoreCase(firstMenu.getType()))
                cta = AppFeedManager.getParent(firstMenu.getIdentifier());
            else cta = firstMenu;
            Context context = getContext();

            if (context != null)
                isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);


            if (mPlayer == null) {
                // A new player uses adaptive track selection and a media source factory that asks
                // getAdsLoader for a loader whenever a media item carries an ad tag, showing ads
                // in the player view.
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                RenderersFactory renderersFactory =
                        ExoplayerUtil.buildRenderersFactory(getActivity(), false);

                // MediaSourceFactory
                DefaultMediaSourceFactory mediaSourceFactory =
                        new DefaultMediaSourceFactory(dataSourceFactory)
                                .setAdsLoaderProvider(adsConfiguration -> getAdsLoader(adsConfiguration.adTagUri))
                                .setAdViewProvider(simpleExoPlayerView);
                trackSelector = new DefaultTrackSelector(getActivity(), videoTrackSelectionFactory);
                if (context != null) {
                    mPlayer =
                            new SimpleExoPlayer.Builder(getActivity(), renderersFactory)
                                    .setMediaSourceFactory(mediaSourceFactory)
                                    .setTrackSelector(trackSelector)
                                    .build();
                    mPlayer.addListener(this);
                    // The true flag lets the player handle audio focus itself, pausing when
                    // another app takes it.
                    mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

                    simpleExoPlayerView.setPlayer(mPlayer);
                    mPlayer.setPlayWhenReady(shouldAutoPlay);
                    mPlayer.addVideoListener(this);
                    // Ordinary items always restore position; "live" and "svideo" items restore
                    // only when a saved state or releasePlayer set the flag.
                    if (!"live".equalsIgnoreCase(menu.getType())
                            && !"svideo".equalsIgnoreCase(menu.getType()))
                        shouldRestorePosition = true;
                    if (shouldRestorePosition) {
                        // TIME_UNSET marks a non-seekable saved window, so playback starts at that
                        // window's default position.
                        if (playerPosition == C.TIME_UNSET) {
                            mPlayer.seekToDefaultPosition(playerWindow);
                        } else {
                            mPlayer.seekTo(playerWindow, playerPosition);
                        }
                    }

                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                    // A jw_player channel URL contains the placeholder "channelId", replaced once
                    // the poll has reported a channel; before that the URL is used unchanged.
                    if (isLiveChannel(firstMenu)) {
                        if (liveChannelId != null)
                            uri = uri.replace("channelId", liveChannelId);
                    }
                    Uri channelUri = Uri.parse(uri);
                    // Subtitles are attached only for "fake" items or items with a "fake" parent,
                    // and only when captions are enabled and the caption has a URL; every other
                    // case just sets the content URI.
                    if ("fake".equalsIgnoreCase(menu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                        // Building the media item.
                        if (Utils.isCaptionEnabled(getActivity()) && !AppUtils.isEmpty(captionModel) && !AppUtils.isEmpty(captionModel.getUrl())) {
                            String fullUrl = captionModel.getUrl();
                            String mimeType;
                            // Text after the last dot decides the format: "clip.vtt" gives "vtt"
                            // and WebVTT; any other extension, or a URL with no dot (whole string
                            // taken), falls back to SubRip.
                            String extension = fullUrl.substring(fullUrl.lastIndexOf(".") + 1);

                            if (!AppUtils.isEmpty(extension) && extension.equalsIgnoreCase("vtt"))
                                mimeType = MimeTypes.TEXT_VTT;
                            else
                                mimeType = MimeTypes.APPLICATION_SUBRIP;

                            // If setting the URI throws, the user sees a toast, the hosting
                            // activity finishes, and the method returns before any ad check.
                            try {
                                builder.setUri(channelUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                                ((MainActivity)context).finish();
                                return;
                            }

                            MediaItem.Subtitle subtitle =
                                    new MediaItem.Subtitle(
                                            Uri.parse(fullUrl), mimeType, AppUtils.isEmpty(captionModel.getLang()) ? "en" : captionModel.getLang(),
                                            Format.NO_VALUE);
                            builder.setSubtitles(Collections.singletonList(subtitle));

                        } else {
                            builder.setUri(channelUri);
                        }
                    } else {
                        builder.setUri(channelUri);
                    }
                }
            }
            // Polling starts only for a jw_player channel with a provider URL and only if no poll
            // timer is running yet, at an initial delay of 0.
            if (isLiveChannel(firstMenu) && !AppUtils.isEmpty(firstMenu.getLiveStreamProvider().getUrl())) {
                if (!liveChannelPresenter.isLiveChannelTimerInitialised()) {
                    if (liveChannelPresenter != null) {
                        liveChannelPresenter.cancelLiveChannelTimer();
                        liveChannelPresenter.startLiveChannelPolling(firstMenu.getLiveStreamProvider(), 0);
                    }
                }
            }
        }
        // With the ad check on, ad selection and source preparation happen in checkForAd; with it
        // off, the caller must call setPlayerSource itself.
        if (isCheckForAd)
            checkForAd(true);
    }


    /**
     * Cancels pending ad and start posts, stops SpotX, and persists watch time and the remembered
     * spot. The player is then released unless the pause came from a SpotX ad, in which case it is
     * kept for the content to resume and the flag is cleared. The Cast listener is unregistered
     * here and re-added in onResume.
     */
    @Override
    public void onPause() {
        isResumed = false;
        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);

            adHandler = null;
        }
        if (spotxManager.getSpotxInstance() != null) {
            spotxManager.getSpotxInstance().stop();

        }
        if (handler1 != null)
            handler1.removeCallbacks(playRunnable);
        handler1 = null;
        if (isVisibleToUser && getActivity() != null)
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        setRememberSpot();


        // loadAd sets isPauseFromAd before starting SpotX, so the activity pause caused by the ad
        // keeps the prepared content player alive.
        if (!AppConstants.isPauseFromAd) {
            cancelSeekTimer();
            releasePlayer();
        } else
            AppConstants.isPauseFromAd = false;


        // In portrait the activity's top bar is shown again on leaving.
        if (AppUtils.isDeviceInPortraitView())
            ((MainActivity) getActivity()).showTop();

        if (mCastContext != null && mCastContext.getSessionManager() != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);


        super.onPause();
    }

    public boolean isFragmentVisible() {
        return isVisibleToUser;
    }

    /**
     * Stops live-channel polling, then, if a player exists, sends end-time and percent-watched
     * analytics, saves play-when-ready and, for non-dynamic windows after the first, the position
     * for restore, removes the ad view and releases the player and ad manager.
     */
    private void releasePlayer() {
        if (liveChannelPresenter != null) {
            liveChannelPresenter.cancelLiveChannelTimer();
        }
        if (mPlayer != null) {

            GoogleAnalyaticHandler.endTimeInFeedEvent();

            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());

                if (mPlayer != null) {
                    // Percent watched is position over duration times 100, truncated: 30000 ms of
                    // 120000 ms gives 25.
                    int selectItemPos = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), selectItemPos, menus.get(currentItem).getContentUrl());
                }


            }

            // Restore is cleared first and only re-enabled for a window index above 0 that is not
            // dynamic; a non-seekable window stores TIME_UNSET so initializePlayer seeks to its
            // default position.
            shouldAutoPlay = mPlayer.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            if (this.simpleExoPlayerView != null && exoPlayerManager != null)
                exoPlayerManager.removeAdView(this.simpleExoPlayerView);
            mPlayer.release();
            mPlayer = null;
            this.exoPlayerManager.release();
        }
    }

    /**
     * Only the visible fragment adjusts layout: landscape collapses the toolbar, hides the top bar
     * and tabs and fills the screen with the player view; portrait restores them and leaves a
     * bottom margin on the video container equal to the theme's action bar height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (isVisibleToUser) {
            TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
            if (!AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getActivity()).collapseToolBar();
                ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                if (isVisibleToUser)
                    tabLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                simpleExoPlayerView.setLayoutParams(params);
            } else {
                ((MainActivity) getActivity()).showTop();
                ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
                tabLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int margin = 0;
                TypedValue tv = new TypedValue();
                // Margin stays 0 if the theme does not define an action bar size.
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    margin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                params.setMargins(0, 0, 0, margin);
                videoContainer.setLayoutParams(params);
            }

        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called after currentItem was incremented. Past the end it wraps to 0 and resets the
     * simulated-live counters; otherwise it starts the next item from 0 ms and records its index.
     * Either way the player is rebuilt with the ad check. Example: with three items, index 3 wraps
     * to 0, while index 2 plays the third item.
     */
    private void nextVideo() {
        ArrayList<Menu> arrayList = menus;
        if (currentItem >= arrayList.size()) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);

            AppConstants.simulatedLiveVideoNum = 0;
            AppConstants.simulatedLiveLastVideoNum = -1;
            stopPlayer();
            initializePlayer(true);
        } else {
            stopPlayer();
            playerPosition = 0;

            AppConstants.simulatedLiveVideoNum = currentItem;
            // initializePlayer(true) runs checkForAd once for the next item.
            initializePlayer(true);
        }

    }




    /**
     * Sets the layout for the orientation, back button, banner, CTA, title and lock overlay, and,
     * when this section's tab is selected and visible, logs analytics, reloads the remembered
     * spot, starts the player if none exists and picks local or Cast playback. The first start is
     * delayed by one second.
     */
    @Override
    public void onResume() {
        isResumed = true;
        if (!AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getActivity()).hideTop(sectionIdentifier);
            ((MainActivity) getActivity()).collapseToolBar();
        }

        if (!(AppUtils.isDeviceInPortraitView())) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(params);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = 0;
            TypedValue tv = new TypedValue();
            if (!AppUtils.isEmpty(getActivity()) && getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                margin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            params.setMargins(0, 0, 0, margin);
            videoContainer.setLayoutParams(params);

        }


        if (getActivity() != null)
            ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, menus);

        // Marks this instance as the shared one returned by getInstance.
        videoFragment = VideoFragment.this;

        if (menus != null && !menus.isEmpty()) {
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            Menu menu = menus.get(0);
            if (!"live".equalsIgnoreCase(menu.getType()) && !"svideo".equalsIgnoreCase(menu.getType())) {
                cta = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getActivity()).handleCta(cta, sectionIdentifier, false, false);
            } else {
                cta = menu;
                ((MainActivity) getActivity()).handleCta(menu, sectionIdentifier, false, false);
            }

            boolean locked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            isLocked = locked;

            // Without metering, a locked feed shows its unlock counter.
            if (!MeteringManager.isMeteringExist() && isLocked)
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);


            if (!AppUtils.isEmpty(cta))
                ((MainActivity) getActivity()).setTitle(cta.getTitle(), sectionIdentifier);

            // currentItem may sit at menus.size() after an end-of-item increment, so it is wrapped
            // to 0 before indexing.
            if (currentItem >= menus.size())
                currentItem = 0;
            if (MeteringManager.isMeteringExist()) {
                // With metering, types other than "fake", "live" and "vid" never show the lock
                // background; those three show it, and hide the live image container, only when
                // locked.
                if (!"fake".equals(menus.get(currentItem).getType()) && !"live".equalsIgnoreCase(menus.get(currentItem).getType()) && !"vid".equalsIgnoreCase(menus.get(currentItem).getType())) {
                    videoBackground.setVisibility(View.GONE);
                } else {
                    if (isLocked) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!AppUtils.isEmpty(cta)) {
                    String lastUnlockTime = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());

                    // Without metering the lock background appears only for a locked feed whose
                    // stored unlock time reads "Expired" or "Locked", the same rule as
                    // isVisibleToUser.
                    if (isLocked && (lastUnlockTime.equalsIgnoreCase("Expired") || lastUnlockTime.equalsIgnoreCase("Locked"))) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            }
            if (isVisibleToUser && ((MainActivity) Objects.requireNonNull(getActivity())).isTabSelectedIsSame(sectionIdentifier)) {
                if (cta != null)
                    GoogleAnalyaticHandler.screenNameLogEvent(cta, isLocked);
                String video = isLocked ? "Time in Feed (locked)" : "Time in Feed (unlocked)";
                if (currentItem >= menus.size())
                    currentItem = 0;
                GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(menus.get(currentItem), video, cta);
                // Non-live feeds reload the remembered item and time here, so returning to the tab
                // resumes where it was left; "svideo" keys the spot on its first item, others on
                // the refreshed parent feed.
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu m;
                    if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        isNewItemAdded();
                        m = AppFeedManager.getParent(menus.get(0).getIdentifier());
                        if (!AppUtils.isEmpty(m))
                            AppConstants.showAd = m.isShowVideoAd();
                    } else {
                        m = menus.get(0);
                    }
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    currentItem = rememberSpot.getCurrentItemPosition(menus, m);
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float currentTime = rememberSpot.getCurrentTimeInSeconds(m);
                    if (rememberSpot.getPercentage(m) >= 1) {
                        currentTime = 0;
                    }
                    playerPosition = currentTime > 0 ? (int) (1000 * currentTime) : 0;
                }
                // The first start waits 1000 ms, and the runnable re-checks visibility and whether
                // a player exists when it runs, since either may change during the wait.
                if (isFirst) {
                    if (handler1 != null)
                        handler1.postDelayed(playRunnable = new Runnable() {
                            @Override
                            public void run() {
                                isVisibleInitializePlayer(isVisibleToUser && mPlayer == null);
                                isFirst = false;

                            }
                        }, 1000);
                } else {
                    // Later resumes start immediately, but only when no player is kept, for
                    // example after an ad pause.
                    isVisibleInitializePlayer(mPlayer == null);
                }
                Context context = getContext();
                if (context != null)
                    locked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);
                if (!"svideo".equalsIgnoreCase(menus.get(0).getType()) && !AppConstants.isResumedFromAd && "live".equalsIgnoreCase(menus.get(0).getType())) {
                    videoBackground.getVisibility();
                }

                // Cast is wired only for unlocked content; a connected session sends playback to
                // the remote device, otherwise it stays local.
                if (!locked && CastingManager.getInstance().hasCasting()) {

                    if (mCastContext != null)
                        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);

                    if (mCastSession == null)
                        mCastSession = CastingManager.getInstance().getmCastSession();
                    if (mCastSession != null && mCastSession.isConnected()) {
                        updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                    } else {
                        updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                    }
                }
            }
        }
        if (liveChannelPresenter == null) {
            liveChannelPresenter = new LiveChannelPresenter(this);
        }
        super.onResume();
    }

    /**
     * Leaving the screen records "video_exited" and stops the streaming beacon.
     */
    @Override
    public void onStop() {
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        simpleExoPlayerView.setPlayer(mPlayer);
        super.onDestroy();
    }

    /**
     * With an ad tag URL configured, an ads loader is created and playerBasedOnType prepares
     * content with or without the ad tag. Otherwise content is prepared and, unless the lock
     * background is showing, SpotX is started after flagging the pause as ad-driven so onPause
     * keeps the player.
     */
    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
            playerBasedOnType();
        } else {
            preparePlayer();
            if (videoBackground.getVisibility() != View.VISIBLE) {
                AppConstants.isPauseFromAd = true;
                AppConstants.isResumedFromAd = true;
                spotxManager.initializeSpotXPlayer();
            }
        }

    }


    /**
     * Jw_player live channels and cases where AppUtils.playAd is false go straight to
     * preparePlayer. Otherwise an ad is chosen for live feeds set to request an ad every time, or
     * when currVideoNum has reached the first ad index and lies a whole interval past it. Example:
     * first index 2, interval 3 gives ads at 2, 5 and 8. With delay the ad loads after 2000 ms.
     */
    private void checkForAd(boolean delay) {
        if (!isLiveChannel(menus.get(0)) && AppUtils.playAd()) {
            int videoAdPos = CachingManager.getAppFeed().getFirstVideoAdIndex();
            if ((CachingManager.getAppFeed().isRequestAdEverytimeForLive() && "live".equalsIgnoreCase(menus.get(0).getType())) ||
                    (((AppConstants.currVideoNum - videoAdPos) % (AppUtils.getSpotXAdInterval()) == 0) && AppConstants.currVideoNum >= videoAdPos)) {
                if (delay) {
                    adHandler = new Handler();
                    adHandler.postDelayed(adRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 2000);
                } else
                    loadAd();
            } else
                preparePlayer();

            // The shared video counter advances once per check, except for live feeds that request
            // an ad every time, where it stays put.
            if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                if (!CachingManager.getAppFeed().isRequestAdEverytimeForLive())
                    AppConstants.currVideoNum++;
            } else
                AppConstants.currVideoNum++;
        } else preparePlayer();


    }

    /**
     * Ensures a player exists before loading the media item, building one without the ad check so
     * this path does not loop back into checkForAd.
     */
    private void preparePlayer() {
        if (mPlayer != null) {
            setPlayerSource();
        } else {
            initializePlayer(false);
            setPlayerSource();
        }
    }

    /**
     * Builds the item from builder; resetPosition is the inverse of shouldRestorePosition so a
     * seek made in initializePlayer survives preparation.
     */
    private void setPlayerSource() {
        if (mPlayer != null) {
            MediaItem mediaItem = builder.build();
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();
        }
    }

    /**
     * A visible lock background means the content is gated, so it is prepared without the ad tag.
     */
    private void playerBasedOnType() {
        if (videoBackground.getVisibility() != View.VISIBLE)
            prepareImaPlayer();
        else
            preparePlayer();
    }

    /**
     * Adds the ad tag for the current item to the media item and prepares it. For non-live feeds,
     * a posted task then starts the one-second non-VMAP ad-break timer when a break frequency or
     * cue-point list is configured, cancelling any earlier timer first.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mPlayer != null) {

            builder.setAdTagUri(exoPlayerManager.getAdUri(menus.get(currentItem)));
            MediaItem mediaItem = builder.build();
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();
            if (!"live".equalsIgnoreCase(menus.get(0).getType()))
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) {
                            cancelSeekTimer();
                            ArrayList<Long> cuePointTimeList = new ArrayList<>();
                            if (AppUtils.isNonVmapCuePointKey()) {
                                // Cue points are converted to a list of seconds; with only a
                                // frequency configured the list stays empty.
                                cuePointTimeList = AppUtils.getCuePointsTimeListInSecond(menus.get(currentItem).getCuepoints());
                            }
                            ArrayList<Long> finalCuePointTimeList = cuePointTimeList;
                            startNonVmapAdBreakTimer(finalCuePointTimeList);
                        }
                    }
                });
        }
    }

    /**
     * Ticks immediately and then every 1000 ms on the timer's own thread, handing each check to
     * the UI thread where the player is read; ticks are dropped once the fragment has no activity.
     */
    private void startNonVmapAdBreakTimer(ArrayList<Long> cuePointsList) {
        seekTimer = new Timer();
        progressSeekTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkIfNonVmapAdBreak(cuePointsList);
                        }
                    });
            }
        };
        seekTimer.schedule(progressSeekTask, 0, 1000);
    }

    /**
     * Fields are not cleared; startNonVmapAdBreakTimer always builds a new timer and task.
     */
    private void cancelSeekTimer() {
        if (progressSeekTask != null)
            progressSeekTask.cancel();
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
        }
    }

    /**
     * Works in whole seconds. prevPosition is the last handled second taken from playerPosition,
     * so a break does not fire again at the second playback resumed from. Example: frequency 300,
     * resumed at 600000 ms, so second 600 is skipped and second 900 triggers a break. Cue points
     * follow the same rule with list membership instead of a multiple.
     */
    private void checkIfNonVmapAdBreak(ArrayList<Long> cuePointsList) {
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
            int adBreakFrequencySec = AppUtils.nonVmapAdBreakFrequency();
            int currentPosition = (int) (mPlayer.getCurrentPosition() / 1000);
            int prevPosition = (int) (playerPosition / 1000);
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                int remainder = currentPosition % (adBreakFrequencySec);
                if (prevPosition == 0) {
                    if (currentPosition > 0 && remainder == 0) {
                        handleAdBreakPlay();
                    }
                } else {
                    if (currentPosition > 0 && prevPosition > 0 && remainder == 0 && (currentPosition != prevPosition)) {
                        handleAdBreakPlay();

                    }
                }
            }

            if (AppUtils.isNonVmapCuePointKey()) {
                if (prevPosition == 0) {
                    if (currentPosition > 0 && cuePointsList.contains((long) currentPosition)) {
                        handleAdBreakPlay();
                    }
                } else {
                    if (currentPosition > 0 && prevPosition > 0 && cuePointsList.contains((long) currentPosition) && (currentPosition != prevPosition)) {
                        handleAdBreakPlay();
                    }
                }
            }
        }
    }

    /**
     * Saves the spot and reloads playerPosition from it before the ad, so prevPosition equals the
     * current second and the same tick cannot trigger another break.
     */
    private void handleAdBreakPlay() {
        setRememberSpot();
        setPlayerPosition();
        loadAd();
    }

    /**
     * Same derivation as onResume: an "svideo" list keys its spot on the first item, others on the
     * first item's parent feed; a finished item restarts at 0, otherwise seconds become
     * milliseconds.
     */
    private void setPlayerPosition() {
        Menu menu1 = "svideo".equalsIgnoreCase(menus.get(0).getType()) ? menus.get(0) : AppFeedManager.getParent(menus.get(0).getIdentifier());
        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
        currentItem = rememberSpot.getCurrentItemPosition(menus, menu1);
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        float currentTime = rememberSpot.getCurrentTimeInSeconds(menu1);
        if (rememberSpot.getPercentage(menu1) >= 1) {
            currentTime = 0;
        }
        playerPosition = currentTime > 0 ? (int) (1000 * currentTime) : 0;
    }

    /**
     * Both entry flags read false when the fragment has no arguments or the key is absent.
     */
    private boolean isComeFromSearch() {
        return (getArguments() != null) && getArguments().getBoolean("isSearch", false);
    }

    private boolean isComeFromSaved() {
        return (getArguments() != null) && getArguments().getBoolean("isSave", false);
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * Remote playback pauses the local player and loads a copy of the list on the Cast device
     * starting at currentItem, only when a player exists and the content is unlocked; local
     * playback resumes the local player if one exists.
     */
    private void updatePlaybackLocation(CastingManager.PlaybackLocation location) {
        mLocation = location;
        if (location == CastingManager.PlaybackLocation.REMOTE) {
            if (mPlayer != null && !isLocked) {
                mPlayer.setPlayWhenReady(false);
                ArrayList<Menu> tempList = new ArrayList<>(menus);
                CastingManager.getInstance().loadRemoteMedia(0, tempList, currentItem, true);
            }
        } else {
            if (mPlayer != null)
                mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Session start or resume counts as connected and moves playback to the Cast device; session
     * end or a failed start or resume returns it to the phone; the transitional callbacks are
     * ignored.
     */
    private void setupCastListener() {
        mSessionManagerListener =
                new SessionManagerListener<CastSession>() {

                    @Override
                    public void onSessionEnded(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionResumed(CastSession session, boolean wasSuspended) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionResumeFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionStarted(CastSession session, String sessionId) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionStartFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionStarting(CastSession session) {
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {
                    }

                    @Override
                    public void onSessionResuming(CastSession session, String sessionId) {
                    }

                    @Override
                    public void onSessionSuspended(CastSession session, int reason) {
                    }

                    // Stores the session in CastingManager so other screens share it, then
                    // switches to remote only if a local player is active and the session is
                    // connected.
                    private void onApplicationConnected(CastSession castSession) {
                        mCastSession = castSession;
                        CastingManager.getInstance().setmCastSession(mCastSession);
                        if (menus.get(currentItem) != null) {
                            if (mPlayer != null) {
                                if (mCastSession != null && mCastSession.isConnected()) {
                                    updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                                }
                            }
                        }
                    }

                    private void onApplicationDisconnected() {
                        updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                        mLocation = CastingManager.PlaybackLocation.LOCAL;
                    }
                };

    }

    /**
     * Reloads menus from the cta feed and compares its first item with the identifier stored under
     * FIRST_ITEM plus the feed id. On first run it stores the id and returns false; on a change it
     * stores the new id, clears that feed's remembered spot and returns true. commit writes
     * synchronously before returning.
     */
    private boolean isNewItemAdded() {
        if (cta == null)
            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

        if (AppUtils.isEmpty(cta))
            return false;

        menus = AppFeedManager.getMenus(cta.getIdentifier());

        SharedPreferences sharedPref = getActivity().getSharedPreferences("fakeLive", Context.MODE_PRIVATE);
        String preViousFirstItem = sharedPref.getString(FIRST_ITEM + cta.getIdentifier(), null);

        if (preViousFirstItem == null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
            editor.commit();
            return false;
        } else {
            if (!AppUtils.isEmpty(menus.get(0)) && !menus.get(0).getIdentifier().equals(preViousFirstItem)) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
                editor.commit();
                RememberSpot.getInstance(getActivity()).clearRememeberedData(cta);
                return true;
            }
        }

        return false;
    }

    /**
     * Saves position and duration in seconds only for non-live feeds, with a real duration and not
     * during an ad, so ad time never overwrites the content spot. "svideo" lists key the spot on
     * the first item, others on cta, together with the playing item's identifier.
     */
    private void setRememberSpot() {
        if (menus != null && menus.size() > 0 && !"live".equalsIgnoreCase(menus.get(0).getType()))
            if (mPlayer != null && mPlayer.getCurrentPosition() >= 0
                    && mPlayer.getDuration() > 0 && !mPlayer.isPlayingAd()) {
                if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(0), (float) mPlayer.getCurrentPosition() / 1000, (float) mPlayer.getDuration() / 1000, menus.get(currentItem).getIdentifier());
                } else {
                    if (cta == null)
                        cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(cta, (float) mPlayer.getCurrentPosition() / 1000, (float) mPlayer.getDuration() / 1000, menus.get(currentItem).getIdentifier());
                }
            }
    }

    /**
     * Compares the stored spot with current state and restarts when they differ. Same item:
     * restarts only when positions differ by more than 10 ms, so 5000 against 5008 is left alone.
     * Different item: switches only when no player is running, leaving active playback untouched.
     */
    public void syncRememberSpot() {
        if (isAdded() && menus != null && !menus.isEmpty() && !"live".equalsIgnoreCase(menus.get(0).getType())) {
            Menu menu;
            if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                isNewItemAdded();
                menu = AppFeedManager.getParent(menus.get(0).getIdentifier());
            } else menu = menus.get(0);

            RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
            int position = rememberSpot.getCurrentItemPosition(menus, menu);
            float currentTime = rememberSpot.getCurrentTimeInSeconds(menu);
            if (rememberSpot.getPercentage(menu) >= 1) {
                currentTime = 0;
            }
            int time = currentTime > 0 ? (int) (1000 * currentTime) : 0;


            if (currentItem == position) {
                if (Math.abs(playerPosition - time) > 10) {
                    playerPosition = time;
                    stopPlayer();
                    isVisibleInitializePlayer(isVisibleToUser);
                }
            } else {
                if (mPlayer == null) {
                    currentItem = position;
                    spotxManager.setCurrentItem(currentItem);
                    playerPosition = time;
                    isVisibleInitializePlayer(isVisibleToUser);
                }
            }

        }
    }


    /**
     * For non-"svideo" lists, refreshes menus from the parent feed and, if its first item changed,
     * restarts from item 0 at 0 ms with the simulated-live counters reset and a fresh ad check.
     */
    public void checkNewSimLiveItem() {
        if (isAdded() && menus != null && !menus.isEmpty() && !"live".equalsIgnoreCase(menus.get(0).getType())) {
            boolean isNewSimLiveItemAdded = false;
            if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                if (cta == null)
                    cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (!AppUtils.isEmpty(cta)) {
                    menus = AppFeedManager.getMenus(cta.getIdentifier());
                    isNewSimLiveItemAdded = isNewItemAdded();
                }
            }
            if (isNewSimLiveItemAdded) {
                currentItem = 0;
                playerPosition = 0;
                spotxManager.setCurrentItem(currentItem);

                AppConstants.simulatedLiveVideoNum = 0;
                AppConstants.simulatedLiveLastVideoNum = -1;
                stopPlayer();
                initializePlayer(true);
            }
        }
    }

    /**
     * Starts the player with the ad check only when the caller's condition holds.
     */
    private void isVisibleInitializePlayer(boolean allow) {
        if (allow) {
            initializePlayer(true);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    @Override
    public void onPlay() {
        // Persists watch time when playback starts.
        if (getActivity() != null)
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
    }


    @Override
    public void onEnded() {
        // Shows the unlock counter for a locked feed when metering is off, using the stored cta.
        if (menus != null && !menus.isEmpty() && getActivity() != null) {
            Menu menu = menus.get(0);
            boolean isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            if (!MeteringManager.isMeteringExist() && isLocked)
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
        }
    }

    /**
     * This stops and frees the player without the analytics and saved position of releasePlayer.
     * Use releasePlayer when those are needed.
     */
    private void stopPlayer() {
        // Passing false always shows the top bar, toolbar and tabs.
        handleTabLayout(false);
        cancelSeekTimer();
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        // The cached ads loader is detached so it no longer refers to the released player; it is
        // kept and rebound by getAdsLoader.
        if (adsLoader != null)
            adsLoader.setPlayer(null);
    }

    /**
     * The poll reports a live channel. The fallback image or progress overlay is hidden, and the
     * player restarts only when the channel id changed: none to an id restarts, while the same id
     * reported again leaves playback running.
     */
    @Override
    public void liveStreamActive(String channelId) {
        Menu menu = menus.get(0);
        handleTabLayout(false);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage()) && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        boolean playerNeedInit = liveChannelId == null || !liveChannelId.equals(channelId);
        liveChannelId = channelId;
        if (playerNeedInit) {
            stopPlayer();
            PersistentManager.setEventAction("video_ended");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            initializePlayer(true);
        }
    }

    /**
     * The channel went off air: the player is released and the id cleared so the next active
     * report restarts playback. The channel's fallback image is shown when one exists and no lock
     * background is up; otherwise the progress overlay stays visible.
     */
    @Override
    public void liveStreamInActive() {
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        liveChannelId = null;
        Menu menu = menus.get(0);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage()) && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {
            if (videoBackground.getVisibility() != View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                ivLiveChannelBackground.loadImage(menu.getLiveFeedImage().getUrl());
                ivLiveChannelBackground.setContentDescription(menu.getImageAltTag());
            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    static {
        // Cookies are accepted only from the server that served the original request.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Uses the hosting activity's tab strip, so it must run while attached. Tabs hide only in
     * landscape, while visible and when asked; every other case restores the top bar, toolbar and
     * tabs.
     */
    public void handleTabLayout(boolean isHandle) {
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        if (!AppUtils.isDeviceInPortraitView() && isVisibleToUser && isHandle) {
            tabLayout.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).showTop();
            ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A height change against a non-empty previous value counts as a quality tier change: the
     * event action becomes "tier_changed" and the beacon restarts. Example: "720" then 480 reports
     * a change. After initializePlayer clears the value, the first report is only recorded.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (!AppUtils.isEmpty(AppConstants.videoResolution) &&
                !AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(height))){
                AppConstants.videoResolution=String.valueOf(height);
                PersistentManager.setEventAction("tier_changed");
                AppLifecycleObserver.cancelVideoStreamingBeacon();
                AppLifecycleObserver.startVideoBeaconing();
        }
        AppConstants.videoResolution = String.valueOf(height);
    }

    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

    }

    /**
     * The remaining player callbacks are no-ops; playback state is handled in
     * onPlaybackStateChanged and onPlayWhenReadyChanged.
     */
    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }
}
