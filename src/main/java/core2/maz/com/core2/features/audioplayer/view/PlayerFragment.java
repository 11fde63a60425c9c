/*
 * Shows an audio player as a bottom sheet that slides between a small bar and a full view, and
 * drives a bound AudioPlayerService by sending it numbered "key_player" commands through
 * startService. onCreate reads the arguments and binds the service; once connected, the fragment
 * registers itself for the service's callbacks and asks it to load a playlist or restore one. Half
 * a second later it picks up the service's ExoPlayer and starts a one-second progress timer. While
 * the sheet is dragged, a callback fades the two player views and moves a logo image between them.
 * A locked menu pauses playback and keeps the sheet collapsed, and closing the player hands its
 * removal to whichever activity hosts it.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.AudioServiceCallbacks;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.audioplayer.audioutils.SettingsContentObserver;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerFragment extends Fragment implements PlayBack, AudioServiceCallbacks {
    private static final String ARG_MENU_IDENTIFIER = "identifier";
    private static final String ARG_MENU_POSITION = "position";
    private static final String ARG_SAVE_SEARCH_KEY = "saveSearchKey";
    private static final String ARG_MAZ_ID_FEED_KEY = "mazIdFeedKey";
    private static final String ARG_SELECTED_TAB = "selectedTab";
    private static final String ARG_SHOW_GLOBAL_CTA = "showGlobalCta";
    /**
     * Milliseconds between setting up the views and expanding the sheet; the delayed expand
     * happens only when an identifier was passed in.
     */
    public static final int DEFAULT_FULL_PLAYER_VIEW_DELAY = 250;
    public final static String TAG = "PlayerFragment";
    /**
     * Slide offsets from BOUNDARY_LOW (0.8) up to BOUNDARY_HIGH (1) show the collapse icon; any
     * lower offset shows collapse_flat, so at 0.9 it is collapse and at 0.5 collapse_flat.
     */
    public static final int BOUNDARY_HIGH = 1;
    public static final double BOUNDARY_LOW = 0.8;
    /**
     * Alpha threshold for the small player: below it the small view is hidden and marked FULL,
     * above it shown and marked SMALL; at exactly 0.2 neither branch runs and the state stays.
     */
    public static final double BOUNDARY_ALPHA = 0.2;
    /**
     * Duration in milliseconds of the slide-down that runs before the player view is removed.
     */
    public static final int ANIM_SLIDE_DOWN_DURATION = 400;
    private String mIdentifier;
    private String mSaveSearchKey = "";
    private String mazIdFeedIdentifier = "";
    private int mSelectedTabPosition;
    private AudioManager audioManager = null;
    private Intent audioIntent;
    private SimpleExoPlayer simpleExoPlayer;
    private AudioPlayerService.AudioServiceBinder audioServiceBinder = null;
    private AudioPlayerService service;
    BottomSheetBehavior sheetBehavior;
    /**
     * Size and position of ivTranslate at rest and their differences to ivLogoLarge, measured once
     * after layout and used to interpolate the image while the sheet slides.
     */
    private int wCurrent, wFinal;
    private float hCurrent, currentLeft, currentTop, totalLeft, totalTop, scaleFactor, totalWidth, totalHeight;
    private ImageView ivLogoLarge;
    private boolean isSwipeOpen = false;
    private float sX = -1, sY = -1;
    private int tintColor;
    /**
     * Latest audio model handed over by the service; setUpViews reapplies it when the view is
     * created again.
     */
    private CurrentAudio currentAudio = null;
    private Activity activity;
    /**
     * Cleared in landscape and when the player locks; while false, the sheet callback turns every
     * new state back into collapsed.
     */
    public boolean enableFullPlayer = true;
    private int mPosition;
    /**
     * Set by updatePlaylist so that the next play() skips one play broadcast; play() clears it
     * again.
     */
    private boolean isPlayListUpdate = false;
    /**
     * Non-null while the player is locked for this menu; isPlayerLocked reports exactly this, and
     * play() and a service connection clear it.
     */
    private Menu lockedMenu;
    private OnFragmentInteractionListener mListener;
    private View inflate;
    private boolean showGlobalCta;

    public PlayerFragment() {
    }

    /**
     * Registered on the system settings URI in onResume and removed in onPause, so it only
     * observes while the fragment is resumed.
     */
    SettingsContentObserver mSettingsContentObserver = new SettingsContentObserver(new Handler());

    @Override
    public void onResume() {
        // The observer and volume receiver registered here are removed in onPause. The volume
        // readout and the top margin are refreshed on every resume because either may have changed
        // while the fragment was paused.
        super.onResume();
        getContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true, mSettingsContentObserver);

        registerReceiver();
        onVolumeChanged();
        checkMarginOnConfigurationChange();
    }

    private void registerReceiver() {
        // Registered with the LocalBroadcastManager, so only in-process broadcasts with the
        // "player_volume" action reach the receiver.
        IntentFilter intentFilterGlobalAudioTwo = new IntentFilter();
        intentFilterGlobalAudioTwo.addAction("player_volume");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, intentFilterGlobalAudioTwo);

    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_volume":
                        onVolumeChanged();
                        break;

                }
            }
        }
    };

    /**
     * Copies the current STREAM_MUSIC volume into the full player; skipped while cpvsPlayerLarge
     * is null, that is before ButterKnife binds it or after it is unbound.
     */
    private void onVolumeChanged() {
        if (cpvsPlayerLarge != null) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            cpvsPlayerLarge.setVolume(volume);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private void checkMarginOnConfigurationChange() {
        if (getActivity() != null) {
            // A MainActivity host uses player_margin_top, any other host
            // player_margin_top_activity.
            int dimensionId = getActivity() instanceof MainActivity ? R.dimen.player_margin_top : R.dimen.player_margin_top_activity;
            int topMargin = (int) getActivity().getResources().getDimension(dimensionId);
            handleTopMargin(topMargin);
        }
    }

    private void handleTopMargin(int normalTopMargin) {
        // Phones get the fixed dimension passed in; other devices get a margin derived from the
        // screen height.
        if (!AppUtils.isSmartPhone(getActivity()))
            calcTopMargin();
        else
            setTopMargin(normalTopMargin);
    }

    private void calcTopMargin() {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
        // Integer percentage of the screen height: with heightPixels 2000 the margin is 2000 * 40
        // / 100 = 800 px, or 700 px on Amazon builds, which use 35.
        int marginPercent = AppConstants.isAmazon ? 35 : 40;
        setTopMargin(displayMetrics.heightPixels * marginPercent / 100);
    }

    private void setTopMargin(int topMargin) {
        //Provide margin the player to show the rest activity
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) clCanvas.getLayoutParams();
        // Only the top margin is set; the left, right and bottom margins are reset to zero.
        params.setMargins(0, topMargin, 0, 0);
        clCanvas.setLayoutParams(params);
    }

    private void startProgressTimer() {
        // Ticks immediately and then every 1000 ms, and each call creates a separate Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view update is posted to
                // the UI thread; once the fragment has no activity the timer cancels itself.
                if (!AppUtils.isEmpty(getActivity())) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cpvsPlayerLarge != null) {
                                setPlayerProgress();
                            }
                        }
                    });
                } else {
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    private int getCurrentAudioPosition() {
        // ExoPlayer reports milliseconds as a long, narrowed to int here; without a player the
        // position is 0.
        if (simpleExoPlayer != null) {
            return (int) simpleExoPlayer.getCurrentPosition();
        }
        return 0;
    }

    private int getTotalAudioDuration() {
        // Duration in milliseconds narrowed to int; 0 when no player has been picked up yet.
        if (simpleExoPlayer != null) {
            return (int) simpleExoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Runs on every timer tick. With position 30000 ms and duration 120000 ms, percentage =
     * 3000000 / 120000 = 25 and remaining = 90000 ms; a duration of 0 or less leaves the
     * percentage at 0 instead of dividing.
     */
    private void setPlayerProgress() {
        int audioCurrentPos = getCurrentAudioPosition();
        int totalDuration = getTotalAudioDuration();
        int percentage = 0;

        if (totalDuration > 0) {
            percentage = (audioCurrentPos * 100) / totalDuration;
        }
        int remainingDuration = totalDuration - audioCurrentPos;
        cpvsPlayerLarge.setCurrentPosition(audioCurrentPos);
        // Percentage goes above 100 only when the position exceeds the duration; the remaining
        // time is then left at its previous value.
        if (percentage <= 100) {
            cpvsPlayerLarge.setRemainingDuration(totalDuration - audioCurrentPos);
        }
        cpvsPlayerLarge.setAudioProgress(percentage);
        // Progress is broadcast only while playback is requested, so ticks during a pause update
        // just the local views.
        if (currentAudio != null && isPlaying()) {
            GlobalPlayerManager.sendPlayerProgress(activity, currentAudio.getIdentifier(), percentage, remainingDuration);
        }
    }

    /**
     * Packs all six values into the arguments that onCreate reads back, and clears the app-wide
     * lock flag before the player is shown.
     */
    public static PlayerFragment newInstance(final String identifier, int position, String saveSearchKey, int mSelectedTabPosition, String mazIdFeedIdentifier, boolean showGlobalCta) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MENU_IDENTIFIER, identifier);
        args.putInt(ARG_MENU_POSITION, position);
        args.putString(ARG_SAVE_SEARCH_KEY, saveSearchKey);
        args.putString(ARG_MAZ_ID_FEED_KEY, mazIdFeedIdentifier);
        args.putInt(ARG_SELECTED_TAB, mSelectedTabPosition);
        args.putBoolean(ARG_SHOW_GLOBAL_CTA, showGlobalCta);
        fragment.setArguments(args);
        MyApplication.setIsLocked(false);
        return fragment;
    }

    /**
     * Runs 500 ms after a load or restore request and caches the service's ExoPlayer, which
     * progress, duration and isPlaying read from. Nothing happens if the service has no player
     * yet; each successful call starts another progress timer.
     */
    private void setTime() {
        SimpleExoPlayer player = audioServiceBinder.getExoPlayerInstance();
        simpleExoPlayer = player;
        if (simpleExoPlayer != null) {
            cpvsPlayerLarge.setCurrentPosition((int) simpleExoPlayer.getCurrentPosition());
            cpvsPlayerLarge.setRemainingDuration((int) simpleExoPlayer.getDuration());
            cpvsPlayerLarge.setDefaultSpeed();
            startProgressTimer();
            MyApplication.setAudioPlay(true);
            // Parent menu of the passed identifier; inside MainActivity a null parent falls back
            // to the parent of the current audio item.
            Menu parent = AppFeedManager.getParent(mIdentifier);
            if (getActivity() != null) {
             //Condition for tablet and large screens which is of type fragment in main activity
                if (getActivity() instanceof MainActivity) {
                    int margin = (int) getActivity().getResources().getDimension(R.dimen.player_margin_top);
                    handleTopMargin(margin);
                    ((MainActivity) getActivity()).cancelFeedLockedCounter();
                    if (parent == null) {
                        if(currentAudio != null) {
                            parent = AppFeedManager.getParent(currentAudio.getIdentifier());
                        }
                    }

                    // The CTA is handled only when MainActivity reports the same CTA for this
                    // parent and the player was not opened from saved items ("isSave", any case).
                    if (((MainActivity) getActivity()).isCtaSame(parent) && !"isSave".equalsIgnoreCase(mSaveSearchKey)) {
                        ((MainActivity) getActivity()).handleCta(parent, mSelectedTabPosition, true, showGlobalCta);
                    }
                } else {
                    int dimension = (int) getActivity().getResources().getDimension(R.dimen.player_margin_top_activity);
                    handleTopMargin(dimension);
                }
            }
        }
    }

    /**
     * Reuses the existing service binding to load a new playlist with the same extras as the first
     * load. It keeps the identifier and tab position for later CTA handling and then refreshes the
     * player time after 500 ms.
     */
    public void updatePlaylist(String identifier, int position, String saveSearchKey, int mSelectedTabPosition, String mazIdFeedIdentifier) {
        isPlayListUpdate = true;
        Intent intent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
        intent.putExtra("key_player", 105); // load playlist
        intent.putExtra("key_identifier", identifier);
        this.mIdentifier = identifier;
        intent.putExtra("key_position", position);
        intent.putExtra("key_save_search", saveSearchKey);
        intent.putExtra("key_maz_id_feed", mazIdFeedIdentifier);
        this.mSelectedTabPosition = mSelectedTabPosition;
        MyApplication.getAppContext().startService(intent);
        MyApplication.setIsLocked(false);
        updateAudioTime();

    }

    private void updateAudioTime() {
        // The Handler runs on the calling thread's looper; the bound-view check guards against the
        // view being gone once the 500 ms have passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cpvsPlayerLarge != null) {
                    setTime();
                }
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before binding so that onServiceConnected can choose between loading
        // the passed identifier and restoring. The activity is cached for the broadcasts and for
        // binding and unbinding the service.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIdentifier = getArguments().getString(ARG_MENU_IDENTIFIER);
            mPosition = getArguments().getInt(ARG_MENU_POSITION);
            mSaveSearchKey = getArguments().getString(ARG_SAVE_SEARCH_KEY);
            mazIdFeedIdentifier = getArguments().getString(ARG_MAZ_ID_FEED_KEY);
            mSelectedTabPosition = getArguments().getInt(ARG_SELECTED_TAB);
            showGlobalCta=getArguments().getBoolean(ARG_SHOW_GLOBAL_CTA, false);
        }
        activity = getActivity();
        bindAudioService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_player, container, false);
        // In landscape the full view is disabled, so the sheet stays collapsed.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enableFullPlayer = false;
        }
        setUpViews(inflate);
        return inflate;
    }

    @BindView(R.id.btnCLose)
    Button btnClose;
    @BindView(R.id.swipeLayout)
    SwipeLayout swipeLayout;
    @BindView(R.id.bottom_wrapper)
    FrameLayout bottomWrapper;
    @BindView(R.id.bottom_sheet)
    RelativeLayout bottomSheet;
    @BindView(R.id.clCanvas)
    CoordinatorLayout clCanvas;
    @BindView(R.id.cpvsPlayerLarge)
    public CustomPlayerViewLarge cpvsPlayerLarge;
    @BindView(R.id.cpvsPlayerSmall)
    public CustomPlayerViewSmall cpvsPlayerSmall;
    @BindView(R.id.ivTranslate)
    public MazImageView ivTranslate;

    Unbinder unbinder;

    /**
     * Order matters: ButterKnife must bind the fields first, audioManager must exist before
     * constructPlayerConfig reads the volumes, and ivLogoLarge must be set before the layout
     * listener from generateAnimateValues measures it.
     */
    public void setUpViews(View view) {

        unbinder = ButterKnife.bind(this, view);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        audioIntent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);

        constructPlayerConfig();

        ivLogoLarge = cpvsPlayerLarge.ivLogoLarge;
        // Assigning Animation Values
        generateAnimateValues();

        if (currentAudio != null) {
            setAudioFields(currentAudio); // initializing all the values if already present
        }

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // With the full view disabled or views gone, any state change is pushed back to
                // collapsed, so the sheet cannot stay dragged or expanded.
                if (enableFullPlayer && ifViewsAvailable()) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            // At the start of a drag the swipe row is reset and the moving
                            // ivTranslate image replaces both logos, which come back on expand or
                            // collapse.
                            swipeLayout.animateReset();
                            ivTranslate.setVisibility(View.VISIBLE);
                            cpvsPlayerSmall.ivLogoSmall.setVisibility(View.INVISIBLE);
                            cpvsPlayerLarge.ivLogoLarge.setVisibility(View.INVISIBLE);
                            // A drag that starts while the small player is disabled snaps back to
                            // collapsed.
                            if (!cpvsPlayerSmall.isEnabled()) {
                                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            cpvsPlayerLarge.ivLogoLarge.setVisibility(View.VISIBLE);
                            ivTranslate.setVisibility(View.INVISIBLE);
                            cpvsPlayerSmall.handleViewClick(false);
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            // Collapsing restores the SMALL state and the small logo and lets
                            // clicks through on the small view again; expanding turns those clicks
                            // off.
                            cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
                            ivTranslate.setVisibility(View.INVISIBLE);
                            cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);
                            cpvsPlayerSmall.handleViewClick(true);
                            break;
                    }
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded and drives both the
                // fade and the logo movement.
                if (ifViewsAvailable()) {
                    playerTransition(slideOffset);
                    imageTransition(slideOffset);
                }
            }

        });

        /*
        This handler is used to show the full player view after a short delay
         when an item has been passed in
         */
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without an identifier the sheet stays in the state it was laid out in.
                if (mIdentifier != null) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }, DEFAULT_FULL_PLAYER_VIEW_DELAY);

        // An exception while wiring the close button and swipe listener is printed and does not
        // stop the view setup.
        try {
            setSwipeBehavior();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if small, full player views exists and swipe layout is added else false
     */
    private boolean ifViewsAvailable() {
        return swipeLayout != null && cpvsPlayerLarge != null && cpvsPlayerSmall != null;
    }

    private boolean ifTransitionViewsAvailable() {
        return ivTranslate != null && ivLogoLarge != null;
    }

    /**
     * Measures on the first global layout in which both images exist, then removes the listener so
     * that later layouts do not overwrite the values. If either image is still missing, the
     * listener stays and tries again on the next layout.
     */
    public void generateAnimateValues() {
        ivTranslate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ifTransitionViewsAvailable()) { // ensuring that the views has been created and assigned values

                    wCurrent = ivTranslate.getWidth();
                    wFinal = ivLogoLarge.getWidth();

                    hCurrent = ivTranslate.getHeight();
                    int hFinal = ivLogoLarge.getHeight();

                    currentLeft = ivTranslate.getX();
                    float finalLeft = ivLogoLarge.getX();

                    // Offsets from the small image to the large logo; the image position and size
                    // are interpolated along these during the slide.
                    totalLeft = finalLeft - currentLeft;

                    currentTop = ivTranslate.getY();
                    float finalTop = ivLogoLarge.getY();

                    totalTop = finalTop - currentTop;

                    scaleFactor = wFinal / wCurrent;

                    totalWidth = wFinal - wCurrent;

                    totalHeight = hFinal - hCurrent;

                    ivTranslate.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            }
        });
    }

    /**
     * Linear interpolation from the small image to the large logo: with currentLeft 20, totalLeft
     * 100 and offset 0.5, x becomes 70; with wCurrent 60 and totalWidth 140, the width becomes
     * 130.
     */
    private void imageTransition(float slideOffset) {

        // requestLayout applies the changed width and height; the position changes take effect
        // without it.
        ivTranslate.setX((int) (currentLeft + totalLeft * slideOffset));
        ivTranslate.setY((currentTop + totalTop * slideOffset));
        ivTranslate.getLayoutParams().width = (int) (wCurrent + totalWidth * slideOffset);
        ivTranslate.getLayoutParams().height = (int) (hCurrent + totalHeight * slideOffset);

        ivTranslate.requestLayout();

    }

    /**
     * At offset 0.3 the swipe row is at alpha 0.7 and the full player at 0.3. The small view's own
     * alpha decides its SMALL or FULL state against BOUNDARY_ALPHA.
     */
    private void playerTransition(float slideOffset) { // only alpha is changed for a smooth transition

        swipeLayout.setAlpha(1 - slideOffset);
        cpvsPlayerLarge.setAlpha(slideOffset);
        if (cpvsPlayerSmall.getAlpha() < BOUNDARY_ALPHA) {
            cpvsPlayerSmall.setPlayerState(PlayerState.FULL);
            cpvsPlayerSmall.setVisibility(View.INVISIBLE);

        } else if (cpvsPlayerSmall.getAlpha() > BOUNDARY_ALPHA) {
            cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
            cpvsPlayerSmall.setVisibility(View.VISIBLE);
        }
        if (slideOffset >= BOUNDARY_LOW && slideOffset <= BOUNDARY_HIGH) {
            cpvsPlayerLarge.ivCollapse.setImageResource(R.drawable.collapse);
        } else {
            cpvsPlayerLarge.ivCollapse.setImageResource(R.drawable.collapse_flat);
        }
    }


    /**
     * Both player views get the same config, built with this fragment and the cached feed,
     * together with the maximum and current music volume.
     */
    private void constructPlayerConfig() {
        Feed feed = CachingManager.getAppFeed();
        PlayerConfig playerConfig = new PlayerConfig(PlayerFragment.this, feed);
        playerConfig.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        playerConfig.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        cpvsPlayerSmall.setPlayerConfig(playerConfig);
        cpvsPlayerLarge.setPlayerConfig(playerConfig);
        // Tint colour comes from the feed's button colour through CachingManager.
        tintColor = CachingManager.getColor(feed.getButtonColor());
    }

    /**
     * ButterKnife wires this to the close button and the small player, but setSwipeBehavior later
     * sets a new click listener on btnClose, which replaces this one for that button. play() also
     * calls it when the player is locked.
     */
    @OnClick({R.id.btnCLose, R.id.cpvsPlayerSmall})
    public void toggleBottomSheet() {
        if (enableFullPlayer) {
            // Collapses when the sheet is expanded or the small player is disabled; otherwise a
            // locked player is closed through removePlayerView(true) instead of expanding.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || !cpvsPlayerSmall.isEnabled()) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                cpvsPlayerLarge.ivLogoLarge.setVisibility(View.INVISIBLE);
            } else {
                if (lockedMenu != null) { //condition to close the player if its locked
                    removePlayerView(true);
                    return;
                }
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                ivTranslate.setVisibility(View.VISIBLE);
                cpvsPlayerSmall.ivLogoSmall.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the full view disabled, a tap acts only on a locked player, and it closes the
            // player.
            if (lockedMenu != null) { //condition to close the player if its locked
                removePlayerView(true);
            }
        }
    }
    public void hideFullPlayerView() {
        // Only an expanded sheet is collapsed; other states are left alone.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public boolean isFullPlayerView() {
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }


    /**
     * Forwards the URI only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void playNext(String audioRemotePath) {
        audioIntent.putExtra("key_player", 109); // next
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public boolean play(boolean state) {
        if (lockedMenu != null && AudioUtil.isLocked(lockedMenu.getIdentifier())) {
            toggleBottomSheet();
            return false;
        }
        lockedMenu = null;
        if (ifViewsAvailable()) {
            // Right after updatePlaylist the play broadcast is skipped once.
            if (!isPlayListUpdate && currentAudio != null) {
                GlobalPlayerManager.sendPlayPlayer(activity, currentAudio.getIdentifier());
            }
            isPlayListUpdate = false;
            cpvsPlayerSmall.setPlayerState(PlayerState.UNLOCKED);
            cpvsPlayerLarge.setPauseIcon();
            cpvsPlayerSmall.setPauseIcon();
            audioIntent.putExtra("key_player", 100); // play
            audioIntent.putExtra("key_restart", state);
            MyApplication.getAppContext().startService(audioIntent);
        }
        return false;
    }

    @Override
    public boolean pause(boolean state) {
        if (ifViewsAvailable()) {
            GlobalPlayerManager.sendPausePlayer(activity);
            cpvsPlayerLarge.setPlayIcon();
            cpvsPlayerSmall.setPlayIcon();
            audioIntent.putExtra("key_player", 101); // pause
            audioIntent.putExtra("key_restart", state);
            MyApplication.getAppContext().startService(audioIntent);
        }
        return false;
    }


    @Override
    public void speed(float speed) {
        audioIntent.putExtra("key_player", 103); // speed
        audioIntent.putExtra("key_speed", speed);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public boolean setDataSource(String path) {
        return false;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public void forward(int skip) {
        audioIntent.putExtra("key_player", 102); // forward
        audioIntent.putExtra("key_skip", skip);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public int duration() {
        return 0;
    }

    @Override
    public int position() {
        return 0;
    }

    @Override
    public void seek(int whereto) {
        audioIntent.putExtra("key_player", 104); // seek
        audioIntent.putExtra("key_seek", whereto);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {

    }

    @Override
    public boolean setAudioSessionId(int id) {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean setVolume(int i) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        return false;
    }


    /**
     * Binds only while no binder is held. Binding goes through the application context, so the
     * binding is not tied to this activity's lifecycle.
     */
    private void bindAudioService() {
        if (audioServiceBinder == null) {
            Intent bindIntent = new Intent(getActivity(), AudioPlayerService.class);
            activity.getApplicationContext().bindService(bindIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Once bound, registers the fragment for service callbacks and hands over the activity, then
     * sends either a playlist load or a restore and refreshes the player time after 500 ms.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                audioServiceBinder = (AudioPlayerService.AudioServiceBinder) service;
                PlayerFragment.this.service = audioServiceBinder.getService();
                PlayerFragment.this.service.setCallbacks(PlayerFragment.this);
                PlayerFragment.this.service.setActivity(getActivity());
                Intent intent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
                // A passed identifier loads its playlist at mPosition; without one, the service is
                // asked to restore its current audio.
                if (mIdentifier != null) {
                    intent.putExtra("key_player", 105); // load playlist
                    intent.putExtra("key_identifier", mIdentifier);
                    intent.putExtra("key_position", mPosition);
                    intent.putExtra("key_save_search", mSaveSearchKey);
                    intent.putExtra("key_maz_id_feed", mazIdFeedIdentifier);
                } else {
                    intent.putExtra("key_player", 108); // restore
                }
                // A new connection starts unlocked.
                lockedMenu = null;
                MyApplication.getAppContext().startService(intent);
                updateAudioTime();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Clears only the service callbacks; the binding itself is released in onDestroy.
     */
    private void unBoundAudioService() {
        if (audioServiceBinder != null) {
            service.setCallbacks(null); // unregister
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the ButterKnife view fields to null, which is why callbacks and timers
        // check cpvsPlayerLarge, swipeLayout or ifViewsAvailable before touching views.
        unbinder.unbind();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a closed player lets go of the service: the service ends its playback on unbind,
        // so a player destroyed with its screen keeps the binding and the audio plays on.
        if (isRemoving())
            activity.getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    public void getPlayerState(boolean state) {
        if (cpvsPlayerLarge != null && cpvsPlayerSmall != null) {
            if (state) {
                cpvsPlayerLarge.setPauseIcon();
                cpvsPlayerSmall.setPauseIcon();
            } else {
                cpvsPlayerLarge.setPlayIcon();
                cpvsPlayerSmall.setPlayIcon();
            }
        }
    }

    @Override
    public void setAudioModel(CurrentAudio currentAudio) {

        this.currentAudio = currentAudio;
        setAudioFields(currentAudio);
        GlobalPlayerManager.sendPlayPlayer(activity, currentAudio.getIdentifier());
    }


    private void setAudioFields(CurrentAudio currentAudio) {
        // swipeLayout doubles as the bound-view check; if the views are not bound yet, setUpViews
        // applies the stored model later.
        if (swipeLayout != null) {
            swipeLayout.animateReset();
            cpvsPlayerSmall.setAudioModel(currentAudio);
            cpvsPlayerLarge.setAudioModel(currentAudio);
            final String logo = currentAudio.getLogoUrl();
            // An empty logo URL or a failed load leaves the image on a white background; a
            // successful load needs no further step.
            if (AppUtils.isNotEmpty(logo)) {
                ImageOptions imageOptions;
                ivTranslate.setContentDescription(currentAudio.getLogoAltTag());
                imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
                imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
                ivTranslate.loadImage(logo, imageOptions, new ImageLoaderCallbacks() {
                    @Override
                    public void onFailed(Exception e) {
                        loadDefaultImage(ivTranslate);
                    }

                    @Override
                    public void onSuccess(@Nullable Drawable resource) {
                    }

                });


            } else {
                loadDefaultImage(ivTranslate);
            }
        }

    }


    private void loadDefaultImage(MazImageView mazImageView) {
        // Uses the white colour resource as the image background.
        mazImageView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }


    @Override
    public void removePlayerView(boolean fromCross) {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                // In MainActivity, AudioUtil moves to the current item for lockedMenu before the
                // fragment is removed.
                AudioUtil.moveToCurrentItem((MainActivity) getActivity(), lockedMenu);
                MyApplication.setAudioPlay(false);
                ((MainActivity) getActivity()).removePlayerFragment();
                // The CTA is hidden only when the item for mazIdFeedIdentifier is a MazId feed.
                boolean isFeed = MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdFeedIdentifier), false);
                if (isFeed) {
                    ((MainActivity) getActivity()).hideCta();
                }
            } else if (getActivity() instanceof WebViewActivity) {
                MyApplication.setAudioPlay(false);
                ((WebViewActivity) getActivity()).removePlayerFragment();
                if (fromCross)
                    getActivity().onBackPressed();
            } else if (getActivity() instanceof ImageViewActivity) {
                MyApplication.setAudioPlay(false);
                ((ImageViewActivity) getActivity()).removePlayerFragment();
                if (fromCross)
                    getActivity().onBackPressed();
            } else if (getActivity() instanceof PdfViewerActivity) {
                MyApplication.setAudioPlay(false);
                ((PdfViewerActivity) getActivity()).removePlayerFragment();
                if (fromCross)
                    getActivity().onBackPressed();
            } else if (getActivity() instanceof SearchActivity) {
                MyApplication.setAudioPlay(false);
                ((SearchActivity) getActivity()).removePlayerFragment();
                if (fromCross)
                    getActivity().onBackPressed();
            }
        }
    }


    public void releasePlayer() {
        // Clears the shared audio identifier, sends the release command and detaches the
        // callbacks; the service binding stays until onDestroy.
        MainActivity.audioIdentifier = "";
        audioIntent.putExtra("key_player", 107); // release
        MyApplication.getAppContext().startService(audioIntent);
        unBoundAudioService();
    }

    @Override
    public void lockPlayer(Menu menu) {
        lockedMenu = menu;
        //Locking player when Cta is same
        if (getActivity() instanceof MainActivity && getActivity() != null) {
            if (((MainActivity) getActivity()).isCtaSame()) {
                // The lock flag is set, the full view disabled, the sheet collapsed and the small
                // view marked LOCKED. After 500 ms the logo and the LOCKED state are applied
                // again.
                MyApplication.setIsLocked(true);
                enableFullPlayer = false;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);
                        cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
                    }
                }, 500);
            }
        }
        // Pauses in every case without restart, whatever the host or CTA.
        pause(false);
    }

    public boolean isPlayerLocked() {
        return lockedMenu != null;
    }

    @Override
    public void collapseFullPlayerView() {
        hideFullPlayerView();
    }

    @Override
    public void updateViewMetering(Menu menu) {
        if (menu != null && getActivity() != null && getActivity() instanceof MainActivity) {
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            if (!"isSave".equalsIgnoreCase(mSaveSearchKey)) {
                ((MainActivity) getActivity()).handleCta(parent, mSelectedTabPosition, true, showGlobalCta);
            }
        }
    }

    @Override
    public void completeItemProgress(String identifier) {
        GlobalPlayerManager.sendItemComplete(activity, identifier);
    }

    public void syncRememberSpot() {
        // Skipped when the fragment is not attached, because audioIntent is created only in
        // setUpViews.
        if (isAdded()) {
            audioIntent.putExtra("key_player", 106); // sync remembered spot
            MyApplication.getAppContext().startService(audioIntent);
        }
    }

    private void setSwipeBehavior() {
        // With a swipe row present, the close button runs the slide-down animation rather than
        // toggleBottomSheet; without one, the player is removed without back navigation.
        if (swipeLayout != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePlayerAnimation();
                }
            });
        } else {
            removePlayerView(false);
        }
        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onFirstSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                // The right view's clamp alternates: the first reach with clamp -1 sets -2 and
                // starts closing, the next reach sets it back to -1.
                SwipeLayout.LayoutParams layoutParams = (SwipeLayout.LayoutParams) swipeLayout.getRightView().getLayoutParams();
                if (layoutParams.clamp == -1) {
                    layoutParams.clamp = -2;
                    closePlayerAnimation();
                } else {
                    layoutParams.clamp = -1;
                }
                swipeLayout.getRightView().setLayoutParams(layoutParams);
            }

            @Override
            public void onSecondSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                // Reaching the second clamp closes the player at once.
                closePlayerAnimation();
            }
        });

    }

    private void closePlayerAnimation() {
        // Moves the whole inflated player down by the swipe row's height over 400 ms, speeding up
        // as it goes.
        ObjectAnimator anim = ObjectAnimator.ofFloat(inflate,
                "translationY", swipeLayout.getHeight());
        anim.setDuration(ANIM_SLIDE_DOWN_DURATION).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal after the animation passes fromCross false, so the host activity does
                // not navigate back.
                removePlayerView(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }

    /**
     * Callback for onButtonPressed, which passes on the URI it receives.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
