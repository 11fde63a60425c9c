/*
 * Shows a feed section's child menu items as a vertical image list in a RecyclerView, hosted as a
 * child fragment whose parent is a BaseFragment or SaveFragment inside MainActivity. The list
 * comes from the "list" argument, or from AppFeedManager's children of the "parentId" item when
 * that item resolves, with header-type and empty entries removed. Comparing the list size with a
 * screen-dependent "fill screen" count decides instance retention and the shared toolbar's scroll
 * flags. Pull-to-refresh runs PullToRefreshFeed with the refreshFeed callback, which reloads the
 * children and rebuilds the adapter, while lifecycle hooks keep the toolbar, back button,
 * analytics, banner and CTA in step.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class ImageChooserFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Context of the parent fragment, captured in onCreate; it feeds the layout manager and is
     * cast to Activity when clicks are forwarded to ThemeClickUtils.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    private ArrayList<Menu> menus;
    /**
     * Feed item whose children are listed; null when "parentId" does not resolve, in which case
     * onRefresh may later derive it from the first menu.
     */
    private Menu parent = null;
    private RecyclerView.Adapter adapter;
    /**
     * Page index of this section, copied from the parent fragment and compared with the activity
     * ViewPager's current item before toolbar flags are changed.
     */
    private int sectionIdentifier;
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Raw "parentId" argument, kept even when it does not resolve, for the MazId feed check and
     * for click handling.
     */
    private String mazIdIdentifier;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private RefreshFeed refreshFeed;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParentFragment() is dereferenced without a check, so this fragment must be attached
        // as a child of another fragment.
        mContext = getParentFragment().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        // When the parent item resolves, its cached children replace the "list" argument.
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));

        if(parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }

        if(menus != null) {
            menus = getFilteredMenuList(menus);
        }

        // Both checks run in turn, so a parent that is both a BaseFragment and a SaveFragment ends
        // with the SaveFragment value.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }

        // Empty lists and lists longer than the fill count are retained across recreation.
        // Example: landscape phone, count 3; 4 items are retained, 3 items are not.
        if (AppUtils.isEmpty(menus) || menus.size() > getFillScreenCount())
            setRetainInstance(true);
        else
            setRetainInstance(false);
        // The activity is cast to MainActivity without a type check, as in every other activity
        // call in this class.
        if (getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        setChooserToolbarFlag();

        // Refresh completion: always stops the spinner; only a returned object with a non-empty
        // identifier triggers reloading, filtering and a rebuilt list, and a null argument only
        // stops the spinner.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu failedFeedObject) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (failedFeedObject != null && !TextUtils.isEmpty(failedFeedObject.getIdentifier())) {
                    menus = AppFeedManager.getMenus(failedFeedObject.getIdentifier());
                    if (menus != null) {
                        menus = getFilteredMenuList(menus);
                    }
                    // setAdapter reads the parent fragment and the RecyclerView, so it runs only
                    // while this fragment is still added.
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout is looked up here, after onCreateView, which is why refreshFeed
        // null-checks it.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Items present are shown at once; an empty list with a known parent starts a refresh,
        // posted so the spinner is set after the layout is attached; with neither, the list stays
        // empty.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        } else if (parent != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }

    /**
     * Returns a new list holding only non-empty entries whose type is not "header", ignoring case;
     * the input list is left unchanged.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus){
        ArrayList<Menu> finalList = new ArrayList<>();
        for(Menu menu : menus){
            if(!AppUtils.isEmpty(menu) && !"header".equalsIgnoreCase(menu.getType())){
                finalList.add(menu);
            }
        }
        return finalList;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume(), and only when the list is non-empty.
        if(getParentFragment() != null && getParentFragment().getActivity() != null && !AppUtils.isEmpty(menus)){
            setChooserToolbarFlag();
            ((MainActivity)getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            recyclerView.requestLayout();
            // The existing adapter is notified, then refreshAdapter reattaches it, or builds one
            // if none exists yet.
            notifyAdapter();
            refreshAdapter();
        }

        super.onResume();
        if(parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        // Back-button handling is applied only when the "parentId" item is not a MazId feed.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false) && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only while no metering category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())
                    && getParentFragment() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayBannerHandling(parent, sectionIdentifier);
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }

        recyclerView.requestLayout();

        // Default-section handling runs only once an adapter exists, since opening a section goes
        // through row click handling.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(getParentFragment() != null && getParentFragment().getActivity() != null){
                ((MainActivity)getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            }
            if(menus != null && !menus.isEmpty()){
                setChooserToolbarFlag();
            }
            if(getActivity() != null) {
                setAdapter();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menus != null && menus.size() > 0) {
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }
        if (parent != null) {
            displayBannerHandling(parent, sectionIdentifier);
        }
        reloadFragment();

        if(getParentFragment() != null && getParentFragment().getActivity() != null){
            ((MainActivity)getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        recyclerView.requestLayout();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });
    }

    /**
     * Detaching and reattaching this fragment with commitNow rebuilds its view hierarchy; without
     * a FragmentManager nothing happens, and any exception is printed and swallowed.
     */
    public void reloadFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.beginTransaction().detach(this).attach(this).commitNow();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long or empty lists let the toolbar scroll away and re-enter on any downward scroll; short
     * lists keep only enter-always, set only when this section is the current page, and otherwise
     * the flags are left as they were.
     */
    private void setChooserToolbarFlag(){
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (AppUtils.isEmpty(menus) || menus.size() > getFillScreenCount()) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            if(viewpager.getCurrentItem() == sectionIdentifier)
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        toolbar.setLayoutParams(params);
        appBarLayout.requestLayout();
    }

    /**
     * True for 1 up to the fill count items. Example: portrait, count 5; 5 items gives true, 6
     * gives false, 0 gives false.
     */
    public boolean isFillScreen() {
        return !AppUtils.isEmpty(menus) && menus.size() <= getFillScreenCount();
    }

    /**
     * Each call creates a new layout manager and adapter, so scroll position is not kept across
     * rebuilds.
     */
    private void setAdapter(){
        linearLayoutManager = new LinearLayoutManager(mContext);


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        recyclerView.requestLayout();
        // The app's primary color is applied as background only when the cached app feed is
        // present.
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            recyclerView.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
        adapter = new ImageChooserAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this,
                getScreenWidth(), getFillScreenCount(), getFixedHeight());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the activity's real pixel width, otherwise a width of 360dp converted to pixels.
     */
    private int getScreenWidth() {
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            return AppUtils.getDisplayMetrics(getParentFragment().getActivity()).widthPixels;
        }
        return Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(),  360));
    }

    /**
     * Portrait means height strictly greater than width, so a square display counts as landscape;
     * defaults to portrait without an activity.
     */
    private boolean isPortraitMode() {
        boolean isPortrait = true;
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            isPortrait = metrics.heightPixels > metrics.widthPixels;
        }
        return isPortrait;
    }

    /**
     * 3 only for a smartphone in landscape; portrait phones, tablets and a missing activity give
     * 5.
     */
    private int getFillScreenCount() {
        if (!AppUtils.isEmpty(getParentFragment()) && !AppUtils.isEmpty(getParentFragment().getActivity())) {
            boolean isPortraitMode = isPortraitMode();
            if (AppUtils.isSmartPhone(getParentFragment().getActivity())) {
                if (!isPortraitMode)
                    return 3;
            }
        }
        return 5;
    }

    /**
     * Row height in dp, converted to pixels: phone 120 portrait or 100 landscape, tablet 190
     * portrait or 140 landscape, 120 when no activity is available.
     */
    private int getFixedHeight() {
        boolean isPortraitMode = isPortraitMode();
        int fixedHeight = 120;  //default height
        if (!AppUtils.isEmpty(getParentFragment()) && !AppUtils.isEmpty(getParentFragment().getActivity())) {
            if (AppUtils.isSmartPhone(getParentFragment().getActivity())) {
                if (isPortraitMode)
                    fixedHeight = 120;
                else
                    fixedHeight = 100;
            } else {
                if (isPortraitMode)
                    fixedHeight = 190;
                else
                    fixedHeight = 140;
            }
        }
        return Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(), fixedHeight));
    }

    /**
     * Unlike setAdapter, keeps an existing adapter and only reattaches it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ImageChooserAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this,
                    getScreenWidth(), getFillScreenCount(), getFixedHeight());
        }
        recyclerView.setAdapter(adapter);
    }

    public void notifyAdapter(){
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Turning off nested scrolling stops this list from driving the app bar's collapse.
     */
    public void fixedRecyclerView() {
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Replaces the app bar's behavior with a fresh AppBarLayout.Behavior whose drag callback
     * allows dragging the app bar only when fixedAppbar is true.
     */
    public void fixedCoordinatorLayout(boolean fixedAppbar) {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        AppBarLayout.Behavior behaviorForRecyclerView = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        ((AppBarLayout.Behavior) behaviorForRecyclerView).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return fixedAppbar;
            }
        });
    }

    /**
     * Pins the toolbar to enter-always only when this section is the ViewPager's current page.
     */
    public void fixToolbar() {
        ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        if(viewpager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }

    @Override
    public void onRefresh() {
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String value, int pos) {
        if (pos > -1 && adapter != null && menus != null && menus.size() > 0) {
            ThemeClickUtils.finalEndCaseHandling((Activity) mContext, menus.get(pos), menus, itemNAds, false,
                    true, false,false,mazIdIdentifier,
                    sectionIdentifier, getParentFragment(), false);
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleId) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), articleId);
        }
    }
    @Override
    public void onDestroy() {
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Forwards the row click with this fragment's list, MazId identifier and section index to the
     * shared click handling.
     */
    public void onRowClickedEvent(Menu menu, int pos, boolean isFromInterstitial) {

            ThemeClickUtils.onRowClickedEvent((Activity) mContext, menu, pos, menus, itemNAds, false, true,
                    false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false,isFromInterstitial);


    }

    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    @Override
    public void openDefaultSection(Menu defaultMenu, int pos) {
        onRowClickedEvent(defaultMenu,pos,false);
    }
}
