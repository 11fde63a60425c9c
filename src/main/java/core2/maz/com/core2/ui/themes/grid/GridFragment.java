/*
 * Shows a list of Menu entries in a two-column RecyclerView grid whose first item spans both
 * columns. The entries come from the fragment arguments. A serialized list under "list" is
 * replaced by AppFeedManager's children of the "parentId" item when that item exists, and if no
 * entries result but a parent does, a refresh starts at once. Pull-to-refresh hands the parent to
 * PullToRefreshFeed, whose RefreshFeed callback reloads menus and rebuilds the adapter. setAdapter
 * sizes cells from screen metrics and the image aspect ratio stored by getFromArguments, so
 * arguments must be read first. On resume it also adjusts the host activity's toolbar and app bar
 * and logs screen and feed events through MainActivity.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class GridFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener,DefaultSectionCallback {
    
    /**
     * Stays null until setAdapter runs; notifyAdapter and openDefaultSection skip their work while
     * it is null.
     */
    GridFragmentAdapter adapter = null;

    @BindView(R.id.gridRecycler)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Aspect ratio read from AppUtils.getGridHeightWidth in getFromArguments. Both stay 0 when
     * there are no entries, and then every computed cell height equals its width.
     */
    private int imageWidth,imageHeight;
    private String title;
    public ArrayList<Menu> menus;
    /**
     * Index of this section in the host ViewPager, copied from the parent fragment and compared
     * with viewPager.getCurrentItem(). It stays 0 when the parent fragment is neither BaseFragment
     * nor SaveFragment.
     */
    private int sectionIdentifier;
    private GridLayoutManager gridLayoutManager;
    private boolean isComingFromSave;
    /**
     * Raw "parentId" argument, kept even when no feed item matches it; used by the MazId check in
     * onResume and passed to the adapter.
     */
    private String mazIdIdentifier;
    private Menu parent = null;
    private RefreshFeed refreshFeed;
    /**
     * Cached root so a repeated onCreateView reuses the inflated layout instead of inflating it
     * again.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view==null){
            view = inflater.inflate(R.layout.grid_layout, container, false);
        }
        // Binding must come before getFromArguments, which may post work to swipeRefreshLayout.
        ButterKnife.bind(this, view);
        getFromArguments();

        if(menus!=null && !menus.isEmpty()){
            // Whenever entries exist, the feed parent of the first entry replaces any parent found
            // from the "parentId" argument.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }

        // Both helpers look views up through getActivity(), so they are skipped while the fragment
        // is detached.
        if(getActivity()!=null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        // Shared with PullToRefreshFeed and exposed through getDisplayedItems. It stops the
        // spinner and reloads the children of the refreshed menu. A null menu or empty identifier
        // leaves menus unchanged.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {

                if(GridFragment.this.swipeRefreshLayout != null)
                    GridFragment.this.swipeRefreshLayout.setRefreshing(false);

                if(menu!=null && !TextUtils.isEmpty(menu.getIdentifier())){
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    // setAdapter reads the parent fragment's activity, so the adapter is only
                    // rebuilt while the fragment is still attached.
                    if (GridFragment.this.isAdded())
                        setAdapter();
                }
            }
        };



        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns, with the lookup below giving position 0 both spans; for example, five
        // entries lay out as one full-width row followed by two rows of two.
        gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // menus is read only when it holds an entry for this position; the value is not
                // used to decide the span.
                if (menus != null && position < menus.size())
                    menus.get(position).getType();
                // The first item spans the full row
                if (position == 0){
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With no entries yet, the adapter is set later by the refresh callback.
        if(menus!=null && !menus.isEmpty()){
            setAdapter();
        }
    }

    /**
     * Fills sectionIdentifier, menus, mazIdIdentifier, parent, isComingFromSave and title, then
     * the image aspect ratio. When there is nothing to show but a parent exists, it queues an
     * initial refresh.
     */
    private void getFromArguments() {
        if (getParentFragment() instanceof BaseFragment)
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        if (getParentFragment() instanceof SaveFragment)
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;

        Bundle bundle = getArguments();
        if (bundle != null) {
            menus = (ArrayList<Menu>) bundle.getSerializable("list");
            mazIdIdentifier = getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            // Live feed children take precedence over the serialized list whenever the "parentId"
            // item exists.
            if (parent!=null) {
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            }

            title = getArguments().getString("title");
        }

        if(menus!=null && !menus.isEmpty()){
            // sizes[0] is the image width and sizes[1] the height.
            int[] sizes = AppUtils.getGridHeightWidth(menus);
            imageHeight = sizes[1];
            imageWidth = sizes[0];
        } else if (parent!=null){

            // View.post queues the runnable on the UI thread, so the spinner and onRefresh run
            // after the current setup finishes; parent is non-null at that point.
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
     * Only when this section is the current ViewPager page does it make the toolbar scroll away on
     * scroll-down and come back on any scroll-up (SCROLL plus ENTER_ALWAYS); other pages leave the
     * flags alone.
     */
    public void setScrollableFlags() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = getActivity().findViewById(R.id.viewpager);
        if (viewPager.getCurrentItem()==sectionIdentifier) {
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(toolbarParams);
            // Requests a new layout so the changed scroll flags take effect.
            appBarLayout.requestLayout();
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior whose drag callback always returns true, so the app
     * bar can be dragged by touching it directly.
     */
    public void fixedCoordinatorLayout(){
        AppBarLayout mAppBarLayout = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

        layoutParams.setBehavior( new AppBarLayout.Behavior() );
        mAppBarLayout.requestLayout();

        // The behavior is read back from the layout params so the drag callback goes on the
        // instance just installed.
        AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout
                        .getLayoutParams())
                        .getBehavior();

        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

    }

    @Override
    public void onResume() {

        // Steps run in order: toolbar and app bar setup, adapter refresh, screen log, back-button
        // handling, feed-open log, then banner and CTA display, with super.onResume last.
        if(getActivity()!=null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        notifyAdapter();
        if(parent!=null && getParentFragment() != null && getParentFragment().getActivity()!=null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        // Back-button handling is only set up when the "parentId" item is not a MazId feed as
        // judged by isMazIdFeedType with false.
        if(!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier),false)&& getParentFragment() != null && getParentFragment().getActivity()!=null)
            ((MainActivity)getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);

        if(menus!=null && !menus.isEmpty()) {

            // The feed-opened event is logged only when no metering category info is stored in
            // PersistentManager.
            if (isFeedOpen(menus) && parent != null && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            // Banner and CTA use the feed parent of the first entry, looked up again here rather
            // than taken from the parent field.
            Menu parentMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());
            displayBannerHandling(parentMenu, sectionIdentifier);
            displayCtaHandling(menus,parentMenu,sectionIdentifier,true,false);
        }
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if(menus!=null && !menus.isEmpty()) {
            if(menus!=null && menus.size()>0 ) {
                displayBannerHandling(AppFeedManager.getParent(menus.get(0).getIdentifier()), sectionIdentifier);
            }
            // Rebuilding the adapter recomputes cell sizes from the new screen width after
            // rotation.
            setAdapter();

        }



    }

    /**
     * Builds a new adapter on each call. Regular cells use phone or tablet widths, the first cell
     * uses the single-view size, and heights keep the image aspect ratio.
     */
    public void setAdapter(){

        if(menus==null || menus.isEmpty())
            return;

        int contentType = AppUtils.getContentType(menus);
        // Getting width height of screen
        DisplayMetrics size = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
        int screenHeight = size.heightPixels;
        int newViewWidth;
        int newViewHeight;
        int screenWidth = size.widthPixels;

        // Example on a phone 1080 px wide where 60dp is 180 px: regular width (1080-180)*50/100 =
        // 450; with a 300x200 image, height 450*200/300 = 300.
        if(AppUtils.isSmartPhone(getParentFragment().getContext())) {
            newViewWidth = getRegularViewWidth(screenWidth, screenHeight);
            newViewHeight = getRegularViewHeight(newViewWidth);
        }
        else {
            newViewWidth = getRegularViewWidthTab(screenWidth, screenHeight);
            newViewHeight = getRegularViewHeightTab(newViewWidth);
        }
        int newSingleViewWidth = getSingleViewWidth(screenWidth,screenHeight);
        int newSingleViewHeight= getSingleViewHeight(newSingleViewWidth);




        adapter = new GridFragmentAdapter(getContext(), newViewWidth, newViewHeight, newSingleViewWidth, newSingleViewHeight,this.menus, sectionIdentifier, this, contentType,gridLayoutManager,recyclerView,isComingFromSave,mazIdIdentifier);

       recyclerView.setAdapter(adapter);

        // openDefaultSectionHandlingMenu gets this fragment as its callback and may call
        // openDefaultSection, which needs the adapter just set.
        if (adapter!=null)
            DefaultSectionUtils.openDefaultSectionHandlingMenu( getContext(),menus,this);

    }

    /**
     * Subtracts 60dp from the screen width and gives each of the two columns half of the rest.
     */
    private int getRegularViewWidth(int screenWidth, int screenHeight) {
        int screenConsumedWidth = Math.round(AppUtils.dipToPixels(getParentFragment().getContext(), 60.0f));
        return (screenWidth - screenConsumedWidth) * 50 / 100;
    }

    private int getRegularViewHeight(int newRegularViewWidth) {
        // A zero imageWidth would divide by zero, so the cell falls back to square.
        return (imageWidth != 0) ? (newRegularViewWidth * imageHeight) / imageWidth : newRegularViewWidth;
    }

    private int getSingleViewWidth(int screenWidth, int screenHeight) {
        // The full-width first cell uses 40% of the screen width, e.g. 1080 px gives 432.
        return screenWidth * 40 / 100;
    }

    private int getSingleViewHeight(int newSingleViewWidth) {
        return (imageWidth != 0) ? (newSingleViewWidth * imageHeight) / imageWidth : newSingleViewWidth;
    }

    private int getRegularViewWidthTab(int screenWidth, int screenHeight) {

        // Tablet cells are 40% of the phone width, e.g. 450 becomes 180.
        int value = getRegularViewWidth(screenWidth, screenHeight) * 40/100;

        return value;
    }

    private int getRegularViewHeightTab(int newRegularViewWidthTab) {
        return (imageWidth != 0) ? (newRegularViewWidthTab * imageHeight) / imageWidth : newRegularViewWidthTab;
    }

    /**
     * Rebinds only visible entries that have an entry in progressMap, passing the Menu as payload
     * so the adapter can apply a partial update. It does nothing while the list is scrolling or
     * settling, and any exception is only logged.
     */
    public void onProgressUpdate() {

        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int first = gridLayoutManager.findFirstVisibleItemPosition();
                int last = gridLayoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    Menu e = menus.get(i);
                    if (AppFeedManager.progressMap != null) {
                        if (AppFeedManager.progressMap.containsKey(e.getIdentifier())) {
                            recyclerView.getAdapter().notifyItemChanged(i, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }
    }

    public void notifyAdapter() {
        if (adapter != null) {
            // A full refresh runs only when no progress is tracked; while progress entries exist,
            // item updates are left to onProgressUpdate.
            if (AppFeedManager.progressMap.isEmpty())
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickMenuItem(int position, String identifier,boolean isFromInterstitial) {
        try {
            if (menus != null && menus.size() > 0) {

                // A result of -1 means the identifier is not among the entries, and the click is
                // ignored.
                final int currentMenuPosition = AppUtils.getPositionByIdentifierForMenus(menus, identifier);

                if (currentMenuPosition > -1) {
                    // Position 0 is the full-width single view and uses its own click handler, the
                    // same split as openDefaultSection.
                    if (currentMenuPosition == 0) {
                        adapter.singleViewClickEvent(menus.get(currentMenuPosition), currentMenuPosition,isFromInterstitial);
                    } else {
                        adapter.regularViewClickEvent(menus.get(currentMenuPosition), currentMenuPosition,isFromInterstitial);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeepLinkForHPub(String deepLinkMenuContentUrl) {
        // Empty URLs are ignored; the context is cast to MainActivity for handling.
        if (!TextUtils.isEmpty(deepLinkMenuContentUrl))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deepLinkMenuContentUrl);
    }

    @Override
    public void onDeepLinkTypeForOther(String identifier, int position) {

    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier,boolean isSkip) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible only resets the toolbar scroll flags, not the app bar behavior.
        if(isVisibleToUser) {
            if(getActivity()!=null) {
                setScrollableFlags();
            }



        }
    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics event when isFeedOpen reports these entries as an open
        // feed.
        if(isFeedOpen(menus))
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        super.onDestroy();
    }


    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleId) {
        // Opens the content URL in the internal web activity when the article is missing, provided
        // the fragment is attached and the URL is non-empty.
        if(getActivity()!=null && !TextUtils.isEmpty(contentUrl))
            MainActivity.callInternalWebActivity(contentUrl,(MainActivity)getActivity(),articleId);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Packs the current entries, parent and refresh callback, with null as the first argument.
        return new RefreshModel(null,menus,parent,refreshFeed);
    }

    @Override
    public void onRefresh() {
        // Uses the known parent, or else derives and caches one from the first entry. When neither
        // exists, no refresh is started.
        if (parent!=null){
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else if(menus!=null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        }

    }

    @Override
    public void openDefaultSection(Menu menu,int pos) {
        if (adapter!=null)
        {
            // Uses the same index split as onClickMenuItem: position 0 goes to the single-view
            // handler and every other position to the regular one.
            if(pos == 0){
                adapter.singleViewClickEvent(menu,pos,false);
            }else {
                adapter.regularViewClickEvent(menu,pos,false);

            }
        }

    }

    @Override
    public void onDeepLinkEventType(String deepLinkMenuContentUrl) {

    }

}
