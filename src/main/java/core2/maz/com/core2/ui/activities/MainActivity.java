/*
 * The main screen builds one pager tab per cached feed section, plus an optional static saved tab.
 * Each tab has a stack in mStacks, keyed by its position, and the top of that stack is treated as
 * the screen on show. Section screens call back with their tab position (sectionIdentifier). Most
 * of those callbacks, such as the ones for title, banner, CTA, toolbar and analytics, act only
 * when that position is the tab currently selected. A live feed's timed access is counted down in
 * FeedCountDown and saved through PersistentManager whenever the countdown is cancelled. Results
 * from the login, subscription, settings and interstitial screens come back through
 * onActivityResult.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.NewItemDisplayUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.fragments.VideoFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * The main screen: the feed's sections as tabs of a pager (one {@link BaseFragment} per section,
 * holding that tab's stack of screens in {@link #mStacks}), the banner slider, the CTA bar and the
 * mini audio player. It also routes the deep link, notification and player extras it is started
 * with, and answers the login and subscription walls its sections open.
 */
public class MainActivity extends BaseActivity implements DefaultSectionCallback {

    /**
     * Besides a count of milliseconds, the saved unlock time of a feed can hold one of these two
     * markers; showCounterForLiveFeed treats any other non-empty value as the milliseconds left.
     */
    private static final String EXPIRED = "Expired";
    private static final String LOCKED = "Locked";
    /**
     * hideBanner(999) comes from screens that belong to no tab position, such as an article page
     * shown as a section; it hides the banner whatever tab is selected.
     */
    private static final int ANY_SECTION = 999;

    /**
     * Set again in onCreate, onResume and after a purchase or login result; onCreateOptionsMenu
     * reads it to hide the subscribe item.
     */
    public static boolean isActiveSubscription;
    /**
     * Identifier of the audio last loaded into the player; isCtaSame() looks up its parent through
     * it, and an empty value means no audio.
     */
    public static String audioIdentifier = "";
    public static boolean wasCtaVisibleInLastSection;
    /**
     * Screen size in pixels, taken from the display metrics in onCreate.
     */
    public static int widthparent;
    public static int heightParent;

    public ViewPager viewPager;
    public ViewPager customViewPager;
    public TabLayout tabLayout;
    /**
     * Keyed by tab position. showSectionChrome, onBackPressed, refreshCurrentScreen and
     * resumeWalledAction treat the top of a stack as the screen on show, and its size decides
     * whether the back arrow shows.
     */
    public HashMap<Integer, Stack<Fragment>> mStacks = new HashMap<>();
    /**
     * Index equals pager position; SectionsPagerAdapter reads pages and the page count from this
     * list.
     */
    public List<Fragment> sectionFragment = new ArrayList<>();
    /**
     * Section identifiers by tab position, with "saved" at the position of the static saved tab.
     */
    public ArrayList<String> positionList = new ArrayList<>();

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private View bannerContainer;
    private View mainContent;
    private BannerViewPagerAdapter bannerViewPagerAdapter;
    /**
     * Banner group id of the adapter currently in customViewPager, so showBanner can reuse that
     * adapter when the same group is asked for again.
     */
    private String shownBannerId;
    private final ArrayList<Menu> sections = new ArrayList<>();
    /**
     * Titles by tab position, kept for tabs not on show so the title can be applied when the tab
     * is selected.
     */
    private final SparseArray<String> sectionTitles = new SparseArray<>();
    /**
     * The running countdown, or null; cancelFeedLockedCounter and onFinish set it back to null.
     */
    private FeedCountDown feedCountDown;
    /**
     * Menu whose saved unlock time the countdown updates.
     */
    private Menu counterMenu;
    /**
     * Milliseconds left at the last tick; cancelFeedLockedCounter stores this value.
     */
    private long mPersistTime;

    private final BroadcastReceiver rateUsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callRateUsDialog();
        }
    };

    /**
     * A purchase made from any screen may unlock the section on show, so its CTA is worked out
     * again.
     */
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a purchase the menu of the bar on show is checked again; the bar goes only
            // once that menu is no longer locked, and nothing happens while no menu is set.
            if (mCtaMenu != null && !isLocked(mCtaMenu)) {
                cancelFeedLockedCounter();
                hideCta();
            }
        }
    };

    /**
     * Remembered spots synced from the backend (RememberSpot "sync-complete") go on to the open
     * player and to the video of each section.
     */
    private final BroadcastReceiver syncCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment player = getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            if (player instanceof PlayerFragment)
                ((PlayerFragment) player).syncRememberSpot();
            for (Fragment section : sectionFragment) {
                // Only sections the pager has already added have a child fragment manager to look
                // into; the others are skipped.
                Fragment shown = section.isAdded() ? section.getChildFragmentManager().findFragmentById(R.id.fragment_container) : null;
                if (shown instanceof VideoFragment)
                    ((VideoFragment) shown).syncRememberSpot();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeed = CachingManager.getAppFeed();
        // An empty section list is treated like a missing feed, since the pager needs at least one
        // section.
        if (mFeed == null || AppUtils.isEmpty(CachingManager.getSections())) {
            // Started without a loaded feed (for example from the player notification after the
            // process was gone): the splash screen loads it and comes back here.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mPurchaseHelper = PurchaseHelper.getInstance();
        // Needed before setUpSections and the options menu, which read the subscription state.
        isActiveSubscription = mPurchaseHelper.checkSubscriber();

        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this);
        widthparent = displayMetrics.widthPixels;
        heightParent = displayMetrics.heightPixels;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        appBarLayout = findViewById(R.id.appBar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        customViewPager = findViewById(R.id.bannerViewPager);
        bannerContainer = findViewById(R.id.bannerContainer);
        mainContent = findViewById(R.id.mainContent);
        // The CTA bar starts hidden; hideCta does nothing while mRootCtaLayout is still null.
        initialiseCtaVariable();
        hideCta();

        // Must run before the lifecycle callback and the posted intent handling below, both of
        // which read viewPager, sections and mStacks.
        setUpSections();
        // The back arrow follows the selected tab's stack as its screens come and go.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                // Registered recursively, so views created by the screens inside each section host
                // land here too; the menus argument is not read by handleBackButton.
                handleBackButton(viewPager.getCurrentItem(), null);
            }
        }, true);

        // Meter and purchase sync, the temporary user and the saved-tab icons are brought up to
        // date once per start.
        MeterSynService.enqueueWork(this, new Intent(this, MeterSynService.class));
        SaveUtils.handlingCheckSavedOrUnSavedImageDownloadHandling(this);

        // All three receivers are on the local broadcast manager and are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(rateUsReceiver,
                new IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver,
                new IntentFilter("purchase-success"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncCompleteReceiver,
                new IntentFilter("sync-complete"));

        final Intent startIntent = getIntent();
        // The start intent is captured in a final local and handled after onCreate has returned,
        // once the pager and its adapter are set. The default section opens only when handleIntent
        // routed nothing.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!handleIntent(startIntent)) {
                    DefaultSectionUtils.openDefaultSectionHandlingMenu(MainActivity.this, sections, MainActivity.this);
                }
            }
        });
    }

    /**
     * One tab per feed section: saved sections get the saved list, subscribe sections the
     * subscription window, every other section its section host. A static saved section, when configured, comes last.
     */
    private void setUpSections() {
        sections.addAll(CachingManager.getSections());
        for (int i = 0; i < sections.size(); i++) {
            Menu section = sections.get(i);
            // Position i gets its identifier, an empty stack and its title before its fragment is
            // built, so all the maps share the same keys.
            positionList.add(section.getIdentifier());
            mStacks.put(i, new Stack<Fragment>());
            sectionTitles.put(i, section.getTitle());
            if ("saved".equalsIgnoreCase(section.getType())) {
                // If the feed holds several saved sections, the last one wins, and a static saved
                // tab below overrides it.
                AppConstants.saveSectionPosition = i;
                sectionFragment.add(createSaveFragment(i));
            } else if ("subscribe".equalsIgnoreCase(section.getType())) {
                sectionFragment.add(createMembershipFragment(i));
            } else {
                sectionFragment.add(BaseFragment.newInstance(i, section));
            }
        }
        if (AppConfig.isStaticSavedSection) {
            // The static saved tab goes after the feed sections, so with 4 sections it sits at
            // position 4. The sections list itself is not extended, so code that indexes sections
            // checks the position against sections.size().
            int position = sectionFragment.size();
            AppConstants.saveSectionPosition = position;
            positionList.add("saved");
            mStacks.put(position, new Stack<Fragment>());
            String savedLabel = TextUtils.isEmpty(mFeed.getSavedLabel()) ? getString(R.string.saved_section_title) : mFeed.getSavedLabel();
            sectionTitles.put(position, savedLabel);
            sectionFragment.add(createSaveFragment(position));
        }

        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // Pages next to the one on show are built and resumed in advance, which is why
        // onSectionSelected asks the selected tab's screen again for its CTA and banner.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Example: 4 tabs scroll, while 3 or fewer share the width evenly.
        tabLayout.setTabMode(sectionFragment.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // The tab bar uses the feed's own tab colour when one is set, otherwise the primary
        // colour.
        tabLayout.setBackgroundColor(TextUtils.isEmpty(mFeed.getTabBarColor())
                ? CachingManager.getPrimaryColor(mFeed, this) : CachingManager.getColor(mFeed.getTabBarColor()));
        tabLayout.setSelectedTabIndicatorColor(CachingManager.getSecondaryColor(mFeed, this));
        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        loadTabIcons();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSectionSelected(position);
            }
        });
        // ViewPager does not report the first page as selected, so the first tab is set up by
        // hand.
        onSectionSelected(0);
    }

    private Fragment createSaveFragment(int position) {
        SaveFragment saveFragment = new SaveFragment();
        Bundle bundle = new Bundle();
        // "sectionIdentifier" is the tab position, the same key used in mStacks and sectionTitles.
        bundle.putInt("sectionIdentifier", position);
        saveFragment.setArguments(bundle);
        return saveFragment;
    }

    private Fragment createMembershipFragment(int position) {
        MembershipFragment membershipFragment = new MembershipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sectionIdentifier", position);
        bundle.putBoolean("isSubSection", true);
        membershipFragment.setArguments(bundle);
        return membershipFragment;
    }

    /**
     * The subscribe tab's print-subscriber button (the layout's onClick) is forwarded to that tab's membership fragment.
     */
    public void printSubLoginCall(View v) {
        // The current pager position indexes sectionFragment directly.
        Fragment fragment = sectionFragment.get(viewPager.getCurrentItem());
        if (fragment instanceof MembershipFragment) ((MembershipFragment) fragment).printSubLoginCall(v);
    }

    private void loadTabIcons() {
        // Icons exist only for feed sections, so the static saved tab never gets one; the tab
        // count bounds the loop as well.
        for (int i = 0; i < sections.size() && i < tabLayout.getTabCount(); i++) {
            String iconUrl = prepareTabUrl(sections.get(i).getIconUrl());
            if (TextUtils.isEmpty(iconUrl)) {
                continue;
            }
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            Glide.with(this).load(iconUrl).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    if (tab != null) {
                        tab.setIcon(resource);
                    }
                }

                // Nothing is done when the load is cleared, so a tab keeps the icon it was last
                // given.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * A newly selected tab shows its own title and back arrow; its screens put up their own CTA
     * and banner as they become visible.
     */
    private void onSectionSelected(int position) {
        // The running countdown is cancelled first, which stores the previous feed's time left
        // before any bar of the new tab can start another.
        cancelFeedLockedCounter();
        hideCta();
        // ANY_SECTION hides the banner whatever the position; the new tab's screen shows its own
        // again in showSectionChrome.
        hideBanner(ANY_SECTION);
        // expandToolbar and handleBackButton act only for the selected tab, which the pager has
        // already switched to when onPageSelected fires.
        expandToolbar(position);
        String title = sectionTitles.get(position);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        handleBackButton(position, null);
        showSectionChrome(position);
        showNewItems();
        // A video tab the pager made beside the one on show is only told it is visible: it
        // starts its player, and a video tab left behind gives the tabs back.
        VideoFragment videoFragment = VideoFragment.getInstance();
        // Only a resumed video screen is told; one that is not resumed is left alone.
        if (videoFragment.isResumed()) {
            videoFragment.handleTabLayout(true);
            if (videoFragment.isFragmentVisible()) videoFragment.onResume();
        }
    }

    /**
     * Puts up the new-items button when the background refresh brought items the screen on show
     * does not have.
     */
    private void showNewItems() {
        // A NullPointerException from the call is printed and ignored, so selecting a tab or
        // resuming goes on.
        try {
            NewItemDisplayUtils.showNewItems(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The screens of a section put up their CTA and banner when they resume, which the screens of
     * the pages next to the one on show have already done; so the screen on top of the newly
     * selected tab is asked again, with the menu whose items it lists.
     */
    @SuppressWarnings("unchecked")
    private void showSectionChrome(int position) {
        Stack<Fragment> stack = mStacks.get(position);
        // Nothing is done for an empty stack, or when the top screen is not an
        // AbstractBaseFragment.
        if (stack == null || stack.isEmpty() || !(stack.peek() instanceof AbstractBaseFragment)) {
            return;
        }
        AbstractBaseFragment screen = (AbstractBaseFragment) stack.peek();
        Bundle args = screen.getArguments();
        // The screen must be attached inside a section host and carry its item list under "list";
        // otherwise nothing is shown.
        if (!screen.isAdded() || screen.getParentFragment() == null || args == null
                || !(args.getSerializable("list") instanceof ArrayList)) {
            return;
        }
        ArrayList<Menu> menus = (ArrayList<Menu>) args.getSerializable("list");
        // The parent comes from "parentId"; without it the tab's own section is used, and the
        // static saved tab, which has no section, keeps null.
        Menu parent = AppFeedManager.getItem(args.getString("parentId"));
        if (parent == null && position < sections.size()) {
            parent = sections.get(position);
        }
        String firstType = AppUtils.isEmpty(menus) ? null : menus.get(0).getType();
        // Example: a first item of type "video" counts as an open feed, while "menu", "pdf",
        // "apdf" or an empty list do not.
        boolean isFeedOpen = firstType != null && !"menu".equalsIgnoreCase(firstType)
                && !"pdf".equalsIgnoreCase(firstType) && !"apdf".equalsIgnoreCase(firstType);
        screen.displayBannerHandling(parent, position);
        screen.displayCtaHandling(menus, parent, position, isFeedOpen, false);
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        // Positions outside the built tabs are ignored, so a default section that has no tab
        // leaves the selection as it is.
        if (position >= 0 && position < sectionFragment.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later reads of getIntent see the new extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes the extras the screen was started with: a sponsor or onboarding deep link, a tapped
     * push notification, the player notification, or the return from picture-in-picture.
     *
     * @return true when the extras opened something
     */
    private boolean handleIntent(Intent intent) {
        // The first matching branch wins. Every branch except the last returns true, so the
        // default section is not opened, even when the notification or identifier leads nowhere.
        if (intent == null || intent.getExtras() == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras.getBoolean("deeplinkAction", false) && !TextUtils.isEmpty(extras.getString("actionUrl"))) {
            DeepLinkUtils.handleDeeplink(this, extras.getString("actionUrl"));
            return true;
        }
        if (extras.getBoolean("notification", false)) {
            // The launched-from-notification flag is cleared once the tap is handled.
            PersistentManager.setIsAppLauchedFromNotification(false);
            String link = extras.getString("notification_lurl");
            String contentUrl = extras.getString("content_url");
            String articleId = extras.getString("articleId");
            if (!TextUtils.isEmpty(link)) {
                // A notification link wins over the content URL and article pair; the content URL
                // is passed along with the link as well.
                DeepLinkUtils.handleDeeplink(this, link, contentUrl);
            } else if (!TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(articleId)) {
                DeepLinkUtils.handle(true, this, contentUrl, articleId);
            }
            return true;
        }
        // Extra set by the player notification: the screen moves to the item with this identifier,
        // if the feed still has it.
        if (!TextUtils.isEmpty(extras.getString("notificationIdentifier"))) {
            Menu audio = AppFeedManager.getItem(extras.getString("notificationIdentifier"));
            if (audio != null) {
                AudioUtil.moveToCurrentItem(this, audio);
            }
            return true;
        }
        if (extras.getBoolean("extra_Action_pip", false) && !TextUtils.isEmpty(extras.getString("actionId"))) {
            // The video's parent is shown again: its first child leads the lineage walk to it.
            ArrayList<Menu> children = AppFeedManager.getMenus(extras.getString("actionId"));
            if (!AppUtils.isEmpty(children)) {
                AudioUtil.moveToCurrentItem(this, children.get(0));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The subscribe item shows only when the app sells subscriptions and the user has none;
        // the cast button shows only when casting is set up.
        menu.findItem(R.id.action_search).setVisible(AppUtils.hasSearch());
        menu.findItem(R.id.action_subscribe).setVisible(AppConfig.kHasSubscription && !isActiveSubscription);
        if (CastingManager.getInstance().hasCasting())
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        else
            menu.findItem(R.id.media_route_menu_item).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        } else if (id == R.id.action_subscribe) {
            callSubscriptionActivity();
            return true;
        } else if (id == R.id.action_settings) {
            callSettingActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void callSettingActivity() {
        // Request code 70 is checked in onActivityResult for a change of country.
        startActivityForResult(new Intent(this, SettingActivity.class), 70);
    }

    public void callSubscriptionActivity() {
        // Request code 80 refreshes the subscription state when the result is OK.
        launchActivityForResult(this, SubscriptionActivity.class, null, 80);
    }

    /**
     * Back first collapses the full player, then leaves the screens pushed on the selected tab, then the app.
     */
    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
            return;
        }
        // Without a pager the position is -1, which finds no stack, so back falls through to the
        // system.
        int position = viewPager == null ? -1 : viewPager.getCurrentItem();
        Stack<Fragment> stack = mStacks.get(position);
        // Only BaseFragment hosts pop screens, and only while more than one remains, so the first
        // screen of a tab is never popped. Saved and membership tabs fall through to leaving the
        // app.
        if (stack != null && stack.size() > 1 && sectionFragment.get(position) instanceof BaseFragment) {
            stack.pop();
            ((BaseFragment) sectionFragment.get(position)).replaceFragment(stack.peek());
            handleBackButton(position, null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The back arrow shows while the selected tab has a screen to go back to.
     */
    public void handleBackButton(int sectionIdentifier, ArrayList<Menu> menus) {
        // Calls for a tab not on show are ignored, so the arrow always reflects the selected tab's
        // stack.
        if (!isTabSelectedIsSame(sectionIdentifier) || getSupportActionBar() == null) {
            return;
        }
        Stack<Fragment> stack = mStacks.get(sectionIdentifier);
        boolean canGoBack = stack != null && stack.size() > 1;
        // Example: a stack of 2 shows the arrow, and a stack of 1 hides it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
        getSupportActionBar().setHomeButtonEnabled(canGoBack);
    }

    public boolean isTabSelectedIsSame(int sectionIdentifier) {
        return viewPager != null && viewPager.getCurrentItem() == sectionIdentifier;
    }

    public void setTitle(String title, int sectionIdentifier) {
        // The title is stored even for a hidden tab, so onSectionSelected can show it later.
        sectionTitles.put(sectionIdentifier, title);
        if (isTabSelectedIsSame(sectionIdentifier) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    // ---------------------------------------------------------------- toolbar

    public void expandToolbar(int sectionIdentifier) {
        if (appBarLayout != null && isTabSelectedIsSame(sectionIdentifier)) {
            // Expanded with animation, and only for the selected tab.
            appBarLayout.setExpanded(true, true);
        }
    }

    public void collapseToolBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, true);
        }
    }

    public void hideTop(int sectionIdentifier) {
        // Hiding applies only to the selected tab, while showTop restores the app bar whatever tab
        // asks.
        if (appBarLayout != null && isTabSelectedIsSame(sectionIdentifier)) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    public void showTop() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fixed toolbar stays in place while the content scrolls; otherwise it scrolls away and
     * comes back on the way up.
     */
    public void fixToolbar(boolean isFixed) {
        if (toolbar == null) {
            return;
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Flags of 0 pin the toolbar; SCROLL with ENTER_ALWAYS lets it scroll away and come back
        // as soon as the content scrolls up.
        params.setScrollFlags(isFixed ? 0
                : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(params);
        if (isFixed) {
            // Expanded without animation, so a pinned toolbar cannot stay half scrolled away.
            appBarLayout.setExpanded(true, false);
        }
    }

    /**
     * Whether the app bar may be dragged by the user.
     */
    public void fixedCoordinatorLayout(final boolean canDrag) {
        if (appBarLayout == null) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A new Behavior replaces the previous one on every call; its drag callback returns the
        // captured flag.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return canDrag;
            }
        });
        layoutParams.setBehavior(behavior);
        appBarLayout.requestLayout();
    }

    // ---------------------------------------------------------------- banner

    /**
     * Shows the banner group the section's menu names, when the feed has one.
     */
    public void showBanner(int sectionIdentifier, Menu menu) {
        // Only the selected tab's banner is shown; a feed without banner groups leaves the current
        // state as it is.
        if (!isTabSelectedIsSame(sectionIdentifier) || menu == null || mFeed == null
                || mFeed.getBannerGroups() == null) {
            return;
        }
        ArrayList<Banner> banners = mFeed.getBannerGroups().get(menu.getBannerId());
        // A menu whose group is missing or empty hides the banner instead.
        if (AppUtils.isEmpty(banners)) {
            hideBanner(sectionIdentifier);
            return;
        }
        // A new adapter is built only when the group changes or none exists yet. Listeners are
        // cleared first, so the pager never holds more than one.
        if (!menu.getBannerId().equals(shownBannerId) || bannerViewPagerAdapter == null) {
            shownBannerId = menu.getBannerId();
            bannerViewPagerAdapter = new BannerViewPagerAdapter(banners, this, menu);
            customViewPager.setAdapter(bannerViewPagerAdapter);
            customViewPager.clearOnPageChangeListeners();
            customViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (bannerViewPagerAdapter != null) {
                        bannerViewPagerAdapter.sendBannerVisibleEventToMParticle(position);
                    }
                }
            });
        }
        bannerContainer.setVisibility(View.VISIBLE);
        // The visible event for the current page is sent on every show, because onPageSelected
        // does not fire for the page already shown.
        bannerViewPagerAdapter.sendBannerVisibleEventToMParticle(customViewPager.getCurrentItem());
    }

    public void hideBanner(int sectionIdentifier) {
        if (bannerContainer == null) {
            return;
        }
        // ANY_SECTION skips the selected-tab check.
        if (sectionIdentifier == ANY_SECTION || isTabSelectedIsSame(sectionIdentifier)) {
            bannerContainer.setVisibility(View.GONE);
            if (bannerViewPagerAdapter != null) {
                bannerViewPagerAdapter.restBannerListVariable();
            }
        }
    }

    // ---------------------------------------------------------------- CTA

    /**
     * Puts up the CTA bar for the section's menu when it is locked (or when the global CTA is
     * asked for): the free-views meter with metering, otherwise the IAP and subscription rows.
     *
     * @param isFromPlayer  the call comes from the mini player for the audio's parent
     * @param showGlobalCta show the bar even for an unlocked menu
     */
    public void handleCta(Menu cta, int sectionIdentifier, boolean isFromPlayer, boolean showGlobalCta) {
        // The bar belongs to the selected tab only, and nothing can be shown before the CTA views
        // are bound.
        if (mRootCtaLayout == null || !isTabSelectedIsSame(sectionIdentifier)) {
            return;
        }
        if (cta == null) {
            hideCta();
            return;
        }
        if (mFeed == null) {
            // The feed is loaded again if it is missing, because metering reads its CTA model
            // below.
            mFeed = CachingManager.getAppFeed();
        }
        // Kept before the lock check, so purchaseReceiver and isCtaSame see this menu even when
        // the bar ends up hidden.
        mCtaMenu = cta;
        boolean locked = isLocked(cta);
        if (!locked && !showGlobalCta) {
            hideCta();
            return;
        }
        showCta();
        resetCtaRows();
        // Rows by case: metering gives the meter plus both subscription rows; a special menu that
        // is not a register wall gives IAP only; IAP available, or a special register wall, gives
        // IAP plus the first subscription row; anything else gives the first subscription row.
        // Example: a special register-wall menu fails the second test and shows IAP plus the first
        // subscription row.
        if (MeteringManager.isMeteringExist()) {
            handleViewCount(mFeed.getCtaModel().getMetering());
            populateSubscriptionFirstDetail(cta);
            populateSubscriptionSecondDetail(cta);
        } else {
            if (cta.isSpecial() && !cta.isRegisterWall()) {
                populateInAppPurchaseDetail(cta);
            } else if (AppFeedManager.isIapAvail(cta) || cta.isSpecial()) {
                populateInAppPurchaseDetail(cta);
                populateSubscriptionFirstDetail(cta);
            } else {
                populateSubscriptionFirstDetail(cta);
            }
        }
    }

    /**
     * Clears every row of the CTA bar and gives it the feed's colours, so nothing from the
     * previous section stays on show.
     */
    private void resetCtaRows() {
        // Every row is hidden and emptied first, so the populate calls only show what applies to
        // this menu.
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
        resetRow(time_view_layout, tv_time_view_left, tv_time_view_price_text, tv_time_view_right);
        resetRow(iap_layout, tv_iap_left, tv_iap_price_text, tv_iap_right);
        resetRow(subscriptionFirstLayout, tv_subscriptionFirst_left, tv_subscriptionFirst_price_text, tv_subscriptionFirst_right);
        resetRow(subscriptionSecondLayout, tv_subscriptionSecond_left, tv_subscriptionSecond_price_text, tv_subscriptionSecond_right);

        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        styleButtonRow(tv_iap_left, tv_iap_price_text, tv_iap_right);
        styleButtonRow(tv_subscriptionFirst_left, tv_subscriptionFirst_price_text, tv_subscriptionFirst_right);
        styleButtonRow(tv_subscriptionSecond_left, tv_subscriptionSecond_price_text, tv_subscriptionSecond_right);
    }

    private void resetRow(View row, android.widget.TextView left, android.widget.TextView price, android.widget.TextView right) {
        row.setVisibility(View.GONE);
        left.setText("");
        price.setText("");
        right.setText("");
        left.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
    }

    /**
     * Price buttons use the bar's background colour as their text colour, inverting the side
     * texts.
     */
    private void styleButtonRow(android.widget.TextView left, android.widget.TextView price, android.widget.TextView right) {
        left.setTextColor(getCtaTextColor());
        right.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(price);
        price.setTextColor(getCtaBackGroundColor());
        setStrokeColor(price);
        price.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void hideCta(int sectionIdentifier) {
        // The position-checked form ignores tabs not on show; hideCta() below hides the bar
        // unconditionally.
        if (isTabSelectedIsSame(sectionIdentifier)) {
            hideCta();
        }
    }

    @Override
    public void hideCta() {
        if (mRootCtaLayout != null) {
            mRootCtaLayout.setVisibility(View.GONE);
        }
    }

    public boolean isCtaVisible() {
        return mRootCtaLayout != null && mRootCtaLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Whether the CTA on show belongs to the given menu.
     */
    public boolean isCtaSame(Menu menu) {
        // False when either menu or the given identifier is null; otherwise the identifiers are
        // compared.
        return menu != null && mCtaMenu != null && menu.getIdentifier() != null
                && menu.getIdentifier().equals(mCtaMenu.getIdentifier());
    }

    /**
     * Whether the CTA on show belongs to the parent of the audio that is playing.
     */
    public boolean isCtaSame() {
        // False while no audio has been loaded.
        if (TextUtils.isEmpty(audioIdentifier)) {
            return false;
        }
        return isCtaSame(AppFeedManager.getParent(audioIdentifier));
    }

    // ---------------------------------------------------------------- timed access of a live feed

    /**
     * Without metering, a locked live feed may be watched for the time its menu access gives. The
     * time left is kept per feed, shown in the CTA bar and counted down while the feed is on
     * show.
     */
    public void showCounterForLiveFeed(Menu cta, int sectionIdentifier, Menu menu) {
        // Runs only for the selected tab and once the CTA views are bound.
        if (cta == null || mRootCtaLayout == null || !isTabSelectedIsSame(sectionIdentifier)) {
            return;
        }
        String time = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());
        MenuAccess access = cta.getMenuAccess();
        showCta();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        long counterTime;
        // An empty value and LOCKED both start from the menu access's timed seconds. Example:
        // timed 120 stores and counts down 120000 ms. Timed 0, or no access at all, stores LOCKED,
        // hides the row and starts no timer.
        if (TextUtils.isEmpty(time) || LOCKED.equals(time)) {
            counterTime = access == null ? 0 : access.getTimed() * 1000L;
            if (counterTime == 0) {
                PersistentManager.setFeedUnLockedTime(cta.getIdentifier(), LOCKED);
                time_view_layout.setVisibility(View.GONE);
                return;
            }
            PersistentManager.setFeedUnLockedTime(cta.getIdentifier(), String.valueOf(counterTime));
        } else if (EXPIRED.equals(time)) {
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());
            return;
        } else {
            // A stored count such as "45000" resumes at 45 seconds left.
            counterTime = Long.parseLong(time);
        }
        // The time is shown before the timer starts, so the first second is not blank.
        showRemainingTime(counterTime);
        // Cancelling before counterMenu is replaced stores the previous feed's time under its own
        // menu.
        cancelFeedLockedCounter();
        counterMenu = cta;
        mPersistTime = counterTime;
        feedCountDown = new FeedCountDown(counterTime, menu);
        feedCountDown.start();
        GoogleAnalyaticHandler.meteringStartLogEvent(cta, menu);
    }

    private void showRemainingTime(long millis) {
        SplitterBean splitterBean = getRemainingTextData();
        if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);
                tv_time_view_left.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                tv_time_view_right.setText(splitterBean.getRightContentPart());
            }
        }
        tv_time_view_price_text.setVisibility(View.VISIBLE);
        tv_time_view_price_text.setText(AppUtils.convertSecondsToMinutes(millis));
        // The last minute is shown in red.
        tv_time_view_price_text.setTextColor(millis <= 60000 ? Color.RED : getCtaTextColor());
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    /**
     * Stops the countdown and keeps the time left for the next visit.
     */
    public void persistTimeOnSharedPreference() {
        // The time left is stored inside cancelFeedLockedCounter.
        cancelFeedLockedCounter();
    }

    public void cancelFeedLockedCounter() {
        // Only a running timer is stored. Its time is not written back when isExpired reports the
        // menu as expired, or when Expired is already stored, so an expired feed does not get time
        // back.
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
            if (counterMenu != null && !isExpired(counterMenu)
                    && !EXPIRED.equals(PersistentManager.getFeedUnLockedTime(counterMenu.getIdentifier()))) {
                PersistentManager.setFeedUnLockedTime(counterMenu.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    private class FeedCountDown extends CountDownTimer {
        private final Menu item;

        FeedCountDown(long millisInFuture, Menu item) {
            // Ticks once per second.
            super(millisInFuture, 1000);
            this.item = item;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updated on each tick, so a cancel stores the time left to within about a second.
            mPersistTime = millisUntilFinished;
            showRemainingTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Cleared first, so a later cancelFeedLockedCounter does nothing and cannot overwrite
            // the Expired marker.
            feedCountDown = null;
            if (counterMenu == null) {
                return;
            }
            PersistentManager.setFeedUnLockedTime(counterMenu.getIdentifier(), EXPIRED);
            GoogleAnalyaticHandler.meteringExpiredLogEvent(item != null ? item : counterMenu);
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());
            refreshCurrentScreen();
        }
    }

    /**
     * Rebuilds the view of the screen on top of the selected tab, so it reads the lock state
     * again.
     */
    private void refreshCurrentScreen() {
        Stack<Fragment> stack = mStacks.get(viewPager.getCurrentItem());
        if (stack == null || stack.isEmpty()) {
            return;
        }
        Fragment fragment = stack.peek();
        if (fragment.isAdded()) {
            // Detaching and attaching rebuilds the view. State loss is allowed because the timer
            // can finish after the activity has saved its state.
            fragment.getParentFragmentManager().beginTransaction().detach(fragment).attach(fragment)
                    .commitAllowingStateLoss();
        }
    }

    // ---------------------------------------------------------------- analytics

    public void screenLogEvent(Menu parent, int sectionIdentifier) {
        if (parent == null || !isTabSelectedIsSame(sectionIdentifier)) {
            return;
        }
        // The parent's title is kept in AppFeedManager.sectionTitle before the screen event is
        // logged with the lock state.
        AppFeedManager.sectionTitle = parent.getTitle();
        GoogleAnalyaticHandler.screenNameLogEvent(parent, isLocked(parent));
    }

    public void logFeedOpenedEvent(Menu parent, int sectionIdentifier) {
        if (parent == null || !isTabSelectedIsSame(sectionIdentifier)) {
            return;
        }
        // The event name tells locked feeds from unlocked ones.
        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent,
                isLocked(parent) ? "Time in Feed (locked)" : "Time in Feed (unlocked)");
    }

    public void logScreenView(String screenName, int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) {
            GoogleAnalyaticHandler.logScreenView(screenName, "");
        }
    }

    // ---------------------------------------------------------------- audio

    public boolean isPlayerFragmentPresent() {
        return getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) != null;
    }

    /**
     * Plays the audio in the mini player: a new player is slid in, or the one on show loads the
     * new playlist.
     */
    public void loadPlayerFragment(String identifier, int position, String key, String mazIdFeedIdentifier, boolean showBottomCta) {
        // Set first, so isCtaSame() already sees the new audio.
        audioIdentifier = identifier;
        int selectedTab = viewPager.getCurrentItem();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            // A player already on show is reused and given the new playlist and the selected tab;
            // a new one is built only when none is present.
            playerFragment.updatePlaylist(identifier, position, key, selectedTab, mazIdFeedIdentifier);
        } else {
            playerFragment = PlayerFragment.newInstance(identifier, position, key, selectedTab, mazIdFeedIdentifier, showBottomCta);
            // A new player slides in from the bottom over 300 ms; state loss is allowed on the
            // commit.
            Transition enterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            enterTransition.setDuration(300);
            playerFragment.setEnterTransition(enterTransition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment)
                    .commitAllowingStateLoss();
        }
        MyApplication.setAudioPlay(true);
        setPlayerSpace(true);
    }

    /**
     * Keeps the bottom of the sections and the CTA bar clear of the small player bar.
     */
    private void setPlayerSpace(boolean isPlayerShown) {
        if (mainContent != null) {
            // The padding equals the small player's height, and the CTA bar is moved up by the
            // same amount so it sits above the player.
            int bottom = isPlayerShown ? (int) getResources().getDimension(R.dimen.player_small_height) : 0;
            mainContent.setPadding(0, 0, 0, bottom);
            mRootCtaLayout.setTranslationY(-bottom);
        }
    }

    public void removePlayerFragment() {
        // The space is removed before the player is released and told to pause.
        setPlayerSpace(false);
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            GlobalPlayerManager.sendPausePlayer(this);
            // The removal transaction is skipped while the activity is finishing.
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * A tap on the play button of the audio already loaded toggles it; any other tap has already
     * loaded its audio through handleClickEvent.
     */
    public void handlePlayPause(String identifier, boolean isPlayPauseClicked) {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // Acts only for a play/pause tap on the audio already loaded into a player on show.
        if (playerFragment == null || !isPlayPauseClicked || !TextUtils.equals(identifier, audioIdentifier)) {
            return;
        }
        if (playerFragment.isPlaying()) {
            playerFragment.pause(true);
        } else {
            playerFragment.play(true);
        }
    }

    /**
     * Play on an interstitial page: the video itself opens, without showing the interstitial
     * again.
     */
    public void handleInterstitialPlay(String identifier, int position) {
        Menu menu = AppFeedManager.getItem(identifier);
        Menu parent = AppFeedManager.getParent(identifier);
        if (menu == null || parent == null) {
            return;
        }
        ArrayList<Menu> menus = AppFeedManager.getMenus(parent.getIdentifier());
        // The row click is made as if from the current tab's host fragment, with the parent's full
        // item list.
        int sectionIdentifier = viewPager.getCurrentItem();
        Fragment host = sectionFragment.get(sectionIdentifier);
        ThemeClickUtils.onRowClickedEvent(this, menu, position, menus, null, false, true, false, "",
                sectionIdentifier, host, false, true);
    }

    // ---------------------------------------------------------------- results

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 65 and 85 record their outcome even when cancelled: 1 for OK, 2 otherwise.
        if (requestCode == 65 || requestCode == 85) {
            AppConstants.onActivityResult = resultCode == RESULT_OK ? 1 : 2;
        }
        // Everything below runs only on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 5001) {
            // An article page asked to open a link of its contents menu.
            String contentDeepLinkUrl = AppFeedManager.contentDeepLinkUrl;
            // The link is cleared before use, so it is handled once.
            AppFeedManager.contentDeepLinkUrl = null;
            if (!TextUtils.isEmpty(contentDeepLinkUrl)) {
                DeepLinkUtils.handleDeeplink(this, contentDeepLinkUrl);
            }
        } else if (requestCode == 60 || requestCode == 65 || requestCode == 80 || requestCode == 10003) {
            isActiveSubscription = mPurchaseHelper.checkSubscriber();
            invalidateOptionsMenu();
            if (data != null && data.getExtras() != null) {
                resumeWalledAction(data.getExtras());
            }
        } else if (requestCode == 70 && data != null && data.getBooleanExtra("countryChanged", false)) {
            // The feed is loaded again for the new country: the splash screen loads it and opens
            // the main screen anew.
            CachingManager.setAppFeed(null);
            startActivity(new Intent(this, SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (requestCode == 95 && data != null) {
            String identifier = data.getStringExtra("identifier");
            if (!TextUtils.isEmpty(identifier)) {
                handleInterstitialPlay(identifier, data.getIntExtra("position", 0));
            }
        }
    }

    /**
     * After a login or subscription wall, the tap that opened it is carried out by the screen on
     * show in the selected tab.
     */
    private void resumeWalledAction(Bundle extras) {
        Stack<Fragment> stack = mStacks.get(viewPager.getCurrentItem());
        // Nothing is resumed unless the top of the selected tab is an AbstractBaseFragment.
        if (stack == null || stack.isEmpty() || !(stack.peek() instanceof AbstractBaseFragment)) {
            return;
        }
        AbstractBaseFragment fragment = (AbstractBaseFragment) stack.peek();
        int position = extras.getInt("position", -1);
        String eventType = extras.getString("event_type", "");
        String identifier = extras.getString("identifier");
        String contentUrl = extras.getString("deep_link_content_url");
        boolean isSkipped = extras.getBoolean("is_skipped_pressed", false);
        // Event types are matched without regard to case. An unknown type that has a content URL
        // falls back to onDeepLinkEventType, and one without a URL does nothing.
        if ("shave_click".equalsIgnoreCase(eventType)) {
            fragment.onSaveMenuItemClick(position, identifier, isSkipped);
        } else if ("row_click".equalsIgnoreCase(eventType) || "audio_click".equalsIgnoreCase(eventType)) {
            fragment.onClickMenuItem(position, identifier, false);
        } else if ("deep_link_event_for_hpub_type".equalsIgnoreCase(eventType)) {
            fragment.onDeepLinkForHPub(contentUrl);
        } else if ("deep_link_other_event_type".equalsIgnoreCase(eventType)) {
            fragment.onDeepLinkTypeForOther(identifier, position);
        } else if ("articleNotExistEvent".equalsIgnoreCase(eventType)) {
            fragment.articleDoesNotExistOpenContentUrl(contentUrl, identifier);
        } else if (!TextUtils.isEmpty(contentUrl)) {
            fragment.onDeepLinkEventType(contentUrl);
        }
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        // No pager means onCreate went back to the splash screen, so there is nothing to refresh.
        if (viewPager == null) {
            return;
        }
        isActiveSubscription = mPurchaseHelper.checkSubscriber();
        specialHandlingInCaseOfBloomberg();
        showNewItems();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the countdown and stores the time left.
        cancelFeedLockedCounter();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops any countdown still running before the receivers are dropped.
        cancelFeedLockedCounter();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateUsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncCompleteReceiver);
        super.onDestroy();
    }

    /**
     * The first IP address of the device's network interfaces, IPv4 or IPv6; "" when there is
     * none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are walked in enumeration order, skipping loopback. The
            // first one of the asked-for family is returned, and any exception gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    } else if (!useIPv4 && !isIPv4) {
                        // The IPv6 zone after '%' is dropped and the rest uppercased, so
                        // "fe80::1%wlan0" gives "FE80::1".
                        int zoneIndex = hostAddress.indexOf('%');
                        return (zoneIndex < 0 ? hostAddress : hostAddress.substring(0, zoneIndex)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The pager of the sections. The fragments are built once in setUpSections and the pager
     * tells them when they are on show (setUserVisibleHint), which the sections rely on.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The prebuilt instances are returned; FragmentPagerAdapter asks for a page only when
            // no fragment for that position is already in the manager.
            return sectionFragment.get(position);
        }

        @Override
        public int getCount() {
            return sectionFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the feed sections, that is the static saved tab, take their title
            // from sectionTitles.
            if (position < sections.size()) {
                return sections.get(position).getTitle();
            }
            return sectionTitles.get(position);
        }
    }
}
