/*
 * Lists the child items of one podcast section in a RecyclerView under a CustomPodCastHeader,
 * inside a parent fragment that supplies the section identifier and the hosting MainActivity.
 * Items come from the fragment arguments or, when "parentId" resolves to a feed item, from
 * AppFeedManager's children of that item, with header and ad entries removed. Pull-to-refresh
 * reloads through PullToRefreshFeed, and the refreshFeed callback rebuilds the adapter. Row,
 * audio, save and default-section taps are dispatched by item type to MainActivity or the parent
 * BaseFragment. A local broadcast receiver, registered in onResume and unregistered in onPause,
 * forwards player events to the adapter.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Acts as the swipe-refresh listener and as the DefaultSectionCallback. It is also handed to
 * PodCastAdapter as its listener, so adapter positions index the same filtered menus list held
 * here.
 */
public class PodCastFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Static, so it is shared by every instance. onResume passes it to displayCtaHandling, and
     * onDestroy reads it to decide whether to end the time-in-feed event before resetting it to
     * false.
     */
    public static boolean isPodCastDetailOpen = false;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Context mContext;
    private PodCastAdapter podCastAdapter;
    private View view;
    /**
     * Starts null and is passed as-is to MainActivity.handleClickEvent, to default-section
     * handling and to the position lookup in finalEndCaseHandling.
     */
    ArrayList<ItemNAd> itemNAds =  null;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.customPodCastHeader)
    CustomPodCastHeader customPodCastHeader;
    private ArrayList<Menu> menus;
    /**
     * Feed item whose children are shown. It comes from the "parentId" argument, or onRefresh
     * derives it from the first item's parent.
     */
    private Menu parent = null;
    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;
    private RefreshFeed refreshFeed;
    /**
     * Copied from the parent fragment in onViewCreated. It stays 0 when the parent is neither a
     * BaseFragment nor a SaveFragment.
     */
    private int sectionIdentifier;
    /**
     * Raw "parentId" argument, kept even when AppFeedManager finds no item for it, and forwarded
     * to every handleClickEvent call.
     */
    private String mazIdIdentifier;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The portrait lock is requested before super.onCreate, so the fragment starts in
        // portrait.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Context is taken from the parent fragment and later cast to MainActivity, so the parent
        // must be attached to a MainActivity. The same context registers and unregisters the
        // broadcast receiver.
        this.mContext = getParentFragment().getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field and reused when onCreateView runs again on this
        // instance, so ButterKnife rebinds the same views.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_podcast_fragment, container, false);
        }
        ButterKnife.bind(this, view);

        // Refresh callback: it stops the spinner, reloads and filters the refreshed parent's
        // children, and rebuilds the adapter only while the fragment is added, because setAdapter
        // reads the parent fragment's context.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parent) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // This parameter shadows the parent field, so a refresh does not change the stored
                // parent.
                if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                    if (menus != null) {
                        menus = getFilteredMenuList(menus);
                    }
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both checks run; if the parent matched both types, the SaveFragment value would be the
        // one kept.
        if(getParentFragment() instanceof BaseFragment){
            sectionIdentifier = ((BaseFragment)getParentFragment()).sectionIdentifier;
        }

        if(getParentFragment() instanceof SaveFragment){
            sectionIdentifier = ((SaveFragment)getParentFragment()).sectionIdentifier;
        }

        // The "list" argument is only a fallback: when "parentId" resolves to a feed item, the
        // list is replaced by that item's current children.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        if (menus != null) {
            menus = getFilteredMenuList(menus);
        }
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The first filtered item is given to the header as its default; it is null when nothing
        // remains after filtering.
        Menu defaultMenu = (menus != null && !menus.isEmpty()) ?
                menus.get(0) : null;

        customPodCastHeader.setData(getParentFragment(), parent,
                defaultMenu);
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // With no items but a known parent, a refresh starts at once. The post defers it until the
        // layout is attached, so the spinner is visible while the feed loads.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        } else if (parent != null) {
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }
                                    }
            );
        }
    }

    /**
     * A new adapter is built on every call, replacing the old one, so notifyAdapter and the
     * receiver always reach the newest instance.
     */
    private void setAdapter() {
        podCastAdapter = new PodCastAdapter(getParentFragment().getContext(), menus, this);
        recyclerView.setAdapter(podCastAdapter);
    }

    public void notifyAdapter() {
        if (podCastAdapter != null) {
            podCastAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only items that are not empty per AppUtils.isEmpty and whose type is neither "header"
     * nor "ad", ignoring case. Example: types [article, header, Ad, audio] give [article, audio],
     * and position 1 then means the audio item.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menuList) {
        ArrayList<Menu> newMenuList = new ArrayList<>();
        for (Menu menu : menuList) {
            if (!AppUtils.isEmpty(menu) && !"header".equalsIgnoreCase(menu.getType()) && !"ad".equalsIgnoreCase(menu.getType())) {
                newMenuList.add(menu);
            }
        }
        return newMenuList;
    }

    /**
     * Hides the section banner on every visibility change. When visible the screen is locked to
     * portrait; when hidden, full-sensor rotation is restored only if system auto-rotate is on.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Order on resume: portrait lock, row refresh, receiver registration, screen log, banner hide,
     * then feed analytics and CTA handling only when items exist.
     */
    @Override
    public void onResume() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        notifyAdapter();
        super.onResume();
        registerReceiver();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        if (getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);

        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when isFeedOpen holds and no metering category
            // info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayCtaHandling(menus, parent, sectionIdentifier, true, isPodCastDetailOpen);
        }
        // Default-section handling waits until an adapter exists, so it never runs for an empty
        // screen.
        if(podCastAdapter!=null){
            DefaultSectionUtils.openDefaultSectionHandling(getContext(),itemNAds,this);
        }
    }

    /**
     * Orientation is restored the same way as when the fragment is hidden.
     */
    @Override
    public void onPause() {
        if (getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Pairs with registerReceiver in onResume, so the receiver is never registered twice
        // across resume cycles.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The time-in-feed event ends only if no podcast detail screen is open. The flag is then
        // cleared so the next instance starts from false.
        if (isFeedOpen(menus) && !isPodCastDetailOpen) GoogleAnalyaticHandler.endTimeInFeedEvent();
        isPodCastDetailOpen = false;
        super.onDestroy();
    }

    /**
     * When parent is unknown, it is derived from the first item and stored in the field, so later
     * refreshes use it directly. With neither a parent nor items, no refresh is started.
     */
    @Override
    public void onRefresh() {
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }
    }

    /**
     * Subscribes to the four player actions that the receiver below handles.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_play");
        filter.addAction("player_pause");
        filter.addAction("player_progress");
        filter.addAction("player_complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * Intents that arrive before an adapter exists are dropped. Play stores the identifier in the
     * static MainActivity.audioIdentifier and marks that row; pause clears both to an empty
     * string. Progress reads its two ints with 0 as the default, and complete updates the row that
     * had been playing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || podCastAdapter == null)
                return;
            switch (action) {
                case "player_play":
                    String playerIdentifier = intent.getStringExtra("keyIdentifier");
                    MainActivity.audioIdentifier = playerIdentifier;
                    podCastAdapter.updatePlayerItem(playerIdentifier);
                    break;
                case "player_pause":
                    MainActivity.audioIdentifier = "";
                    podCastAdapter.updatePlayerItem("");
                    break;
                case "player_progress":
                    String progressIdentifier = intent.getStringExtra("keyIdentifier");
                    int progress = intent.getIntExtra("keyProgress", 0);
                    int remaining = intent.getIntExtra("keyRemaining", 0);
                    podCastAdapter.updatePlayerItemProgress(progressIdentifier, progress, remaining);
                    break;
                case "player_complete":
                    String previousIdentifier = intent.getStringExtra("keyIdentifier");
                    podCastAdapter.updatePlayerPreviousItem(previousIdentifier);
                    break;
            }
        }
    };

    /**
     * Empty URLs are ignored; otherwise the link is handled with this fragment's context cast to
     * MainActivity.
     */
    @Override
    public void onDeepLinkForHPub(String deepLinkMenuContentUrl) {
        if (!TextUtils.isEmpty(deepLinkMenuContentUrl)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deepLinkMenuContentUrl);
        }
    }

    /**
     * pos indexes the filtered menus list and must be below its size; it is acted on only when
     * non-negative and an adapter exists.
     */
    @Override
    public void onDeepLinkTypeForOther(String identifier, int pos) {
        if (pos > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                finalEndCaseHandling(menus.get(pos));
            }
        }
    }

    /**
     * Opens the content URL in the internal web activity together with the article id, but only
     * while attached and when the URL is not empty.
     */
    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleId) {
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(contentUrl)) {
                MainActivity mainActivity = (MainActivity) getActivity();
                MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), articleId);
            }
        }
    }

    /**
     * Guards match onDeepLinkTypeForOther. The filtered item at pos goes down the normal row-click
     * path.
     */
    @Override
    public void onClickMenuItem(int pos, String identifier, boolean isCtaTap) {
        if (pos > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                onRowClickedEvent(menus.get(pos), pos);
            }
        }
    }

    /**
     * Playback is posted 300 ms later on a Handler for the calling thread's looper. isPlaying is
     * passed as false, so audio items take the start path in onPlayClickedEvent.
     */
    public void onAudioClickMenuItem(int pos, String identifier) {
        if (pos > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                new Handler().postDelayed(() -> onPlayClickedEvent(menus.get(pos), pos, false), 300);
            }
        }
    }

    /**
     * "deeplink" items go to MainActivity. Items with a custom URL open through
     * finalEndCaseHandling; under metering, a locked item opens only if the metering check passes.
     * Example: locked item, metering present, check false: nothing happens. Items without a custom
     * URL go to selectItem.
     */
    public void onRowClickedEvent(Menu menu, int pos) {
        if ("deeplink".equals(menu.getType())) {
            ((MainActivity) mContext).deepLinkHandlingForHPub(menu, pos, mContext);
        } else {
            if (menu.getCustomUrl() != null) {
                if (MeteringManager.isMeteringExist()) {
                    boolean isLocked = ((MainActivity) mContext).isLocked(menu);
                    if (isLocked && ((MainActivity) mContext).isMeteringConditionVerify(null, menu.getIdentifier(), pos, menu.getType(), "deep_link_other_event_type", "", false)) {
                        finalEndCaseHandling(menu);
                    } else if (!isLocked) {
                        finalEndCaseHandling(menu);
                    }
                } else {
                    finalEndCaseHandling(menu);
                }
            } else {
                selectItem(menu, pos);
            }
        }
    }

    /**
     * Wraps the item at pos in a SaveActionItem, with the external-click flag and three false
     * flags, and hands it to SaveUtils.
     */
    @Override
    public void onSaveMenuItemClick(int pos, String identifier, boolean isExternalSaveClick) {
        if (pos > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                SaveActionItem saveActionItem = new SaveActionItem(menus.get(pos), pos,isExternalSaveClick, false,false,false);
                SaveUtils.onSavedIconClickEvent(mContext,this, saveActionItem);
            }
        }
    }

    /**
     * If the item is marked last-viewed and AppUtils.isLastView agrees, the stored last-viewed URL
     * is reopened, falling back to the item's custom URL. Otherwise register-type items and all
     * other items are split below.
     */
    public void finalEndCaseHandling(Menu menu) {
        if (menu.isLastViewed() && AppUtils.isLastView((MainActivity) mContext, menu.getIdentifier())) {

            AppConstants.currDeeplinkMenu = menu;
            String childParentCustomUrl = AppUtils.getLastViewedUrl((Activity) mContext, menu.getIdentifier());

            if (childParentCustomUrl == null) {
                childParentCustomUrl = menu.getCustomUrl();
            }
            DeepLinkUtils.handleDeeplink((MainActivity) mContext, childParentCustomUrl);
        } else {

            // in case of auth sync type register item
            if (((MainActivity) mContext).isRegisterTypeCustomUrl(menu)) {

                // unauthenticated users with user sync on go through the custom url
                if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                    // The position is looked up by identifier in itemNAds, not taken from the
                    // filtered menus list.
                    selectItem(menu, AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menu.getIdentifier()));
                } else {
                    DeepLinkUtils.handleDeeplink((MainActivity) mContext, menu.getCustomUrl());
                }
            } else {
                // The item is recorded in AppConstants.currDeeplinkMenu before its link is
                // handled.
                AppConstants.currDeeplinkMenu = menu;
                DeepLinkUtils.handleDeeplink((MainActivity) mContext, menu.getCustomUrl());
                // Marks the item as viewed under its identifier; commit writes synchronously, so
                // the flag is stored before this method returns.
                if (menu.isLastViewed()) {
                    SharedPreferences pref = mContext.getSharedPreferences("LastViewed", 0); // 0 - for private mode
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(menu.getIdentifier(), true);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Dispatches by type. Gallery, article, video and hpub pass 10 to handleClickEvent, image
     * passes 40 and pdf/apdf pass 20. Menu items open a child screen, and vid, live, fake and
     * audio open "podcastdetail" at the tapped position.
     */
    private void selectItem(Menu menu, int position) {
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) || "hpub".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 10, "", false, false, true,itemNAds, "row_click", false, mazIdIdentifier,false,null,null);
        } else if ("image".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 40, "", false, false, true,itemNAds, "row_click", false, mazIdIdentifier,false,null,null);
        } else if (menu.getType() != null && "menu".equals(menu.getType())) {
            // Returns early only when a stored last-viewed URL exists; otherwise it falls through
            // to normal navigation.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                String childParentCustomUrl = AppUtils.getLastViewedUrl((Activity) mContext, menu.getIdentifier());
                if (childParentCustomUrl != null) {
                    DeepLinkUtils.handleDeeplink((MainActivity) mContext, childParentCustomUrl);
                    return;
                }
            }
            String title = menu.getTitle();
            String viewType = menu.getLayout();
            // This local list shadows the field and holds the tapped item's children, not this
            // screen's items.
            ArrayList<Menu> menus = AppFeedManager.getMenus(menu.getIdentifier());
            // getLayout must not be null here. The "module" layout passes the menu itself to the
            // parent BaseFragment; other layouts pass its identifier.
            if (menu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menus, viewType, null, null, menu, (MainActivity) mContext, null,null);
            } else {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menus, viewType, menu.getIdentifier(), null, null, null, null,null);
            }
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 20, "", false, false, true,itemNAds, "row_click", false, mazIdIdentifier,false,null,null);
        } else if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            // The detail screen gets the tapped item's siblings, fetched fresh from the feed;
            // getParent must not return null for this item.
            ArrayList<Menu> menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            String title = menu.getTitle();
            ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menus, "podcastdetail", menu.getIdentifier(), position, null, null, null,null);
        } else if ("audio".equals(menu.getType())) {
            ArrayList<Menu> menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            String title = menu.getTitle();
            ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menus, "podcastdetail", menu.getIdentifier(), position, null, null, null,null);
        }
    }

    /**
     * The local parent shadows the field. Vid passes 30 to handleClickEvent, and live or fake go
     * to ThemeClickUtils. For audio, a start logs an "audio_click" event with 70.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isPlaying) {
        Menu parent = null;
        if ("vid".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 30, "", false, false, true,itemNAds, "row_click", false, mazIdIdentifier,false,null,null);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ThemeClickUtils.handleLiveSimLiveClick(mContext, menu, sectionIdentifier, (BaseFragment) getParentFragment());
        } else if ("audio".equals(menu.getType())) {
            if (!isPlaying) {
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false, false, true,itemNAds, "audio_click", false, mazIdIdentifier,false,null,null);
            }
            parent = AppFeedManager.getParent(menu.getIdentifier());
            // A locked parent blocks only starting playback. Example: locked parent with isPlaying
            // false returns after the click is logged; isPlaying true still reaches
            // handlePlayPause, so pausing is always allowed.
            if (PurchaseHelper.getInstance().isLocked(parent) && !isPlaying) {
                return;
            }
            ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isPlaying);
        }
    }

    /**
     * Runs only while the list is idle and rebinds each visible row whose identifier has an entry
     * in AppFeedManager.progressMap, passing the menu as a payload. Any exception, such as the
     * layout manager reporting no position on an empty list, is logged and ignored.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisible; i <= lastVisible; i++) {
                    Menu menu = menus.get(i);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        recyclerView.getAdapter().notifyItemChanged(i, menu);
                    }
                }
            }
        } catch (Exception ec) {
            Log.d("Exception: ", ec.toString());
        }
    }

    /**
     * Packages the current items, parent and refresh callback for the refresh feature, with null
     * as the first argument.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(null, menus,parent, refreshFeed);
    }

    /**
     * A default section opens the same way as a row tap.
     */
    @Override
    public void openDefaultSection(Menu menu, int pos) {
        onRowClickedEvent(menu,pos);
    }
}
