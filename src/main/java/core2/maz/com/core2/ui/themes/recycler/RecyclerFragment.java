/*
 * Shows one feed section's child items in a RecyclerView, picking the adapter and layout manager
 * from the parent Menu's layout string. onCreateView reads the "list" and "parentId" arguments and
 * resolves the parent Menu. It then either builds the adapter at once or starts a pull-to-refresh,
 * whose refreshFeed callback reloads menus and rebuilds. The fields menus, itemNAds, adapter and
 * the layout managers are shared by every path: onResume refreshes MazId feed items and CTA and
 * banner state, click callbacks send items to ThemeClickUtils, and onProgressUpdate rebinds
 * visible rows that have progress entries.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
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
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

/**
 * Fragment showing a feed section in a RecyclerView based layout.
 */
public class RecyclerFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChildClickedInterface, DefaultSectionCallback {
    /**
     * Built by Utils.prepareListForAdapter from menus and parent inside setAdapter, and null until
     * the first call. Click, save and default-section handlers index into it by position.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Taken from the parent fragment in onCreate and later cast to Activity or MainActivity, so
     * the parent fragment's context must be a MainActivity.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Replaced on each setAdapter call. Its concrete class is tested with instanceof in
     * updateMazIdFeedItems and onProgressUpdate to decide how to update it.
     */
    private RecyclerView.Adapter adapter;
    private TextView textNoItem;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Child menus of parent. They are reloaded from AppFeedManager on refresh, on resume and in
     * updateMazIdFeedItems.
     */
    private ArrayList<Menu> menus;
    private ArrayList<MosaicArticleModel> mosaicArticles;
    /**
     * Section Menu resolved from the "parentId" argument; null when the lookup fails. onRefresh
     * may later fill it from the first menu's parent.
     */
    private Menu parent = null;
    /**
     * Copied from the parent BaseFragment and compared with the ViewPager's current page in
     * setScrollableFlags.
     */
    private int sectionIdentifier;
    /**
     * onProgressUpdate reads visible positions from it for every layout except fullTile.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in onCreateView and handed both to PullToRefreshFeed and, through getDisplayedItems,
     * to RefreshModel.
     */
    private RefreshFeed refreshFeed;
    //MazId Feed
    private String mazIdIdentifier = "";
    /**
     * Public and not assigned anywhere in this class.
     */
    public Menu ctaMenu;
    /**
     * Set only by the fullTile case, which is the one case where onProgressUpdate uses it.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that this fragment is nested, because getParentFragment() is dereferenced
        // directly.
        mContext = getParentFragment().getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        textNoItem = (TextView) view.findViewById(R.id.textNoItem);
        // The "list" argument is only the initial value; it is replaced below whenever the parent
        // identifier resolves to a Menu.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        // The parent fragment must be a BaseFragment, otherwise this cast throws.
        sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // With items, the adapter is built immediately. With no items but a known parent, a
        // refresh starts, posted so the spinner shows once the view is attached. With neither, no
        // adapter is set.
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
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();

        }
        // Assigned after the post call above; the posted runnable runs only after this method
        // returns, so onRefresh already sees a non-null refreshFeed.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parent) {
                // The spinner stops whatever the result. The reload runs only for a parent with a
                // non-empty identifier, and the rebuild runs only while the fragment is attached,
                // because setAdapter needs the parent fragment and resources.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                    if (isAdded()) {
                        // Resets the big-cards counter for this section to 0 before rebuilding, so
                        // the bigcards layout starts counting again for the new list.
                        ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                        setAdapter();
                    }
                }

            }
        };

        return view;
    }

    /**
     * Only the page currently shown in the ViewPager changes the toolbar. Scroll plus enterAlways
     * makes the toolbar leave as content scrolls up and come back on any downward scroll. The
     * activity must contain the appBar, toolbar and viewpager views.
     */
    public void setScrollableFlags() {
        if (getActivity() != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            ViewPager viewPager = getActivity().findViewById(R.id.viewpager);
            if (viewPager.getCurrentItem() == sectionIdentifier) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags((AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS));
                toolbar.setLayoutParams(params);
                appBarLayout.requestLayout();
            }
        }
    }

    /**
     * Sets a fresh AppBarLayout.Behavior whose drag callback always allows dragging, so the app
     * bar can be dragged even when the list content is short. Both callers check
     * getActivity() first, because this method does not.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A new Behavior replaces whatever was attached, and is then read back so the drag
        // callback lands on the instance that is actually installed.
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    /**
     * When a mosaic parent is given, its identifier replaces mazIdIdentifier, and that value
     * persists for later clicks. The list passed on is mosaicItems when present, otherwise
     * itemNAds.
     */
    public void onRowClickedEvent(Menu menuObject, int position,
                                  ArrayList<ItemNAd> mosaicItems, boolean isFromMosaic, Menu mosaicParent, boolean isClickEvent) {
        if (mosaicParent != null) {
            mazIdIdentifier = mosaicParent.getIdentifier();
        }
        ArrayList<ItemNAd> clickedItems = mosaicItems != null ? mosaicItems : itemNAds;
        ThemeClickUtils.onRowClickedEvent((Activity) mContext, menuObject, position, null, clickedItems,
                false, false, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), isFromMosaic, isClickEvent);
    }

    @Override
    public void onSaveMenuItemClick(int position, String menuIdentifier, boolean isFromMozaic) {
        SaveUtils.onSaveMenuItemClick(mContext, this, itemNAds, menuIdentifier, isFromMozaic);
    }

    @Override
    public void onClickMenuItem(int position, String menuIdentifier, boolean isFromMozaic) {
        try {
            boolean isDeepDiveStory = false;
            /*Deep Dive Story*/
            Menu menuItem = null;
            ArrayList<Menu> menuDeepDive = null;

            if (itemNAds!= null && itemNAds.size() > 0) {

                int pos = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuIdentifier);
                Menu deepParent = AppFeedManager.getParent(((Menu) itemNAds.get(0)).getIdentifier());

                if (pos == -1

                        && (((Menu) itemNAds.get(0)).getLayout().equals("videoGrid")
                        || (!AppUtils.isEmpty(deepParent) && !AppUtils.isEmpty(deepParent.getLayout()) && deepParent.getLayout().equals("videoGrid")))
                        && isFromMozaic
                ) {
                    isDeepDiveStory = true;

                    // When no child list contains the identifier, pos stays -1 after the loop and
                    // the click is ignored.
                    for (ItemNAd itemNAd : itemNAds) {
                        menuItem = (Menu) itemNAd;
                        menuDeepDive = AppFeedManager.getMenus(menuItem.getIdentifier());
                        pos = AppUtils.getPositionByIdentifierForMenus(menuDeepDive, menuIdentifier);
                        if (pos != -1)
                            break;
                    }

                }
                /*Deep Dive Story*/

                if (pos > -1) {
                    // For a deep dive, pos indexes the child list and not itemNAds, so the Menu is
                    // fetched by identifier. The row list is rebuilt from that child list, and the
                    // video grid is then scrolled to the child inside the parent row.
                    Menu parentPostion = isDeepDiveStory ? AppFeedManager.getItem(menuIdentifier) : (Menu) itemNAds.get(pos);
                    onRowClickedEvent(parentPostion, pos, isDeepDiveStory ? Utils.prepareListForAdapter(menuDeepDive, menuItem) : null, isDeepDiveStory, isDeepDiveStory ? menuItem : null, isFromMozaic);
                    if (isDeepDiveStory)
                        childPosition(menuItem, pos);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Snapshot used by the refresh feature: the current rows, menus, parent and the callback
        // that rebuilds after a refresh finishes.
        return new RefreshModel(itemNAds, menus, parent, refreshFeed);
    }

    private void setAdapter() {
        // Shows the empty-state text when menus is null or empty, and colours it for a light or
        // dark theme.
        if (menus != null && !menus.isEmpty()) {
            textNoItem.setVisibility(View.GONE);
        } else
            textNoItem.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            if (ColorUtils.isLightColorTheme()) {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
            } else {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        }
        // itemNAds is rebuilt even when parent is missing. In that case the method returns below
        // and any earlier adapter stays attached.
        itemNAds = Utils.prepareListForAdapter(menus, parent);

        if (AppUtils.isEmpty(parent))
            return;

        String layout = parent.getLayout();

        // FOR DEVELOPER LAYOUT TEST
        if (AppConfig.IS_STAGING) {
            String selectedLayoutTheme = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(selectedLayoutTheme) &&
                    !selectedLayoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme))) {
                if (!"module".equalsIgnoreCase(layout)) {
                    layout = new String(selectedLayoutTheme);
                }
            }
        }
        // FOR DEVELOPER LAYOUT TEST
        switch (layout) {
            case "list":
                adapter = new core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter(itemNAds, getParentFragment().getActivity(), this, sectionIdentifier, false, mazIdIdentifier);
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                break;

            case "mosaic":
                // Mosaic rows are grouped into MosaicArticleModel entries from itemNAds and sized
                // with the device height. The layout manager reserves mosaic_view_margin as bottom
                // padding.
                mosaicArticles = AppUtils.prepareModel(itemNAds);
                int heightOfDevice = AppUtils.getHeightOfDevice(getActivity());

                adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, heightOfDevice, this, false, mazIdIdentifier);
                int padding = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                linearLayoutManager = new MoasicViewLayoutManager(getActivity(), padding);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;

            case "edge":
                // The layout manager is installed before the adapter because the adapter is built
                // from its item width and image height.
                linearLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                int widthWithPadding = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView();
                int heightOfImageView = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();
                adapter = new EdgeViewAdapter(getParentFragment().getContext(), itemNAds, widthWithPadding, heightOfImageView, this, sectionIdentifier, false, mazIdIdentifier);
                break;

            case "cards":
                adapter = new CardFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, false, mazIdIdentifier);
                linearLayoutManager = new CardViewCenterLayoutManager(getParentFragment().getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                // After the new manager is attached, a posted full rebind makes rows bind again
                // once the RecyclerView has gone through layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
            case "text":
                if (ColorUtils.isLightColorTheme()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                }
                // The text adapter is given menus, not itemNAds, so its positions index menus;
                // onProgressUpdate relies on this.
                adapter = new TextAdapter(getActivity(), menus, sectionIdentifier, this);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case "bigcards":
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // The layout pattern is computed from itemNAds, and the card width comes from
                // ThemeUtils for the parent fragment.
                adapter = new BigCardsFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(getParentFragment()), sectionIdentifier);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case "fullTile":
                recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));

                // A single-column staggered grid; onProgressUpdate switches to this manager for
                // the fullTile layout.
                adapter = new FullTileFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, 1, false, mazIdIdentifier);
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                break;
            case "videoGrid":
                if (getActivity() != null) {
                    textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
                }
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // When no row is of type "menu", the parent itself is the only row (last flag
                // true). Otherwise its menus are listed. In both branches the CTA is shown again
                // only if it was visible in the previous section.
                if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
                    ArrayList<Menu> list = new ArrayList<>();
                    list.add(parent);
                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), list, this,
                            sectionIdentifier, parent, true);

                    if (MainActivity.wasCtaVisibleInLastSection)
                        ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, true);

                } else {
                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menus, this,
                            sectionIdentifier, parent, false);
                    if (menus != null && !menus.isEmpty()  && MainActivity.wasCtaVisibleInLastSection)
                        ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));
                }

                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Overrides the white set above with the feed's videoGridBgColor, or the white
                // resource when that value is empty.
                Feed appFeed = CachingManager.getAppFeed();
                if (AppUtils.isEmpty(appFeed.getVideoGridBgColor()))
                    recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                else
                    recyclerView.setBackgroundColor(Color.parseColor(appFeed.getVideoGridBgColor()));

                break;
            case "coverList":
                // Cover width comes from getNewWidth, which is 70% of the shorter screen side. The
                // adapter is given menus, not itemNAds.
                int contentType = AppUtils.getContentType(menus);
                linearLayoutManager = new LinearLayoutManager(mContext);
                adapter = new CoverListFragmentAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this, contentType, getNewWidth(), false, mazIdIdentifier);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setBackgroundColor(Color.WHITE);
                break;
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * True when no Menu in itemNAds has type "menu"; non-Menu rows such as ads are ignored, and an
     * empty list yields true.
     */
    private boolean isContentMenu() {
        boolean isContentMenu = true;
        for (ItemNAd itemNAd : itemNAds) {
            if (itemNAd instanceof Menu) {
                Menu menu = (Menu) itemNAd;
                if (menu.getType().equals("menu")) {
                    isContentMenu = false;
                    break;
                }
            }
        }
        return isContentMenu;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                if (getActivity() != null) {
                    setScrollableFlags();
                    setAdapter();

                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stores CTA visibility in a static flag that setAdapter reads for videoGrid sections, so
        // the next section can restore the CTA.
        MainActivity.wasCtaVisibleInLastSection = ((MainActivity) mContext).isCtaVisible();
    }

    @Override
    public void onResume() {
        // The toolbar and app-bar behaviour are reset before super.onResume. Then come the screen
        // log, back-button handling for non-MazId feeds, and, only with items, the feed-open event
        // (when metering info is empty), banner and CTA. The global CTA flag is used only for
        // videoGrid.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();

        }
        super.onResume();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        if (!MazIdUtils.isMazIdFeedType(parent, false) && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
        if (menus != null && !menus.isEmpty()) {
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            displayBannerHandling(parent, sectionIdentifier);
            if (!AppUtils.isEmpty(parent) && parent.getLayout().equals("videoGrid")) {
                if (menus!=null && !menus.isEmpty()) {
                    displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
                }
            } else {
                displayCtaHandling(menus, parent, sectionIdentifier, true, false);

            }
        }
        refreshMazIdFeeds();
        // Default-section handling runs only after an adapter exists, because it opens rows from
        // itemNAds.
        if(adapter != null)
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds,this);
    }

    /**
     * Reloads MazId feed data into the adapter, then forces a full rebind whether or not the data
     * changed.
     */
    private void refreshMazIdFeeds() {
        updateMazIdFeedItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * Update the updated mazId feed items for current cached mazId all feed item list
     */

    private void updateMazIdFeedItems() {
        if (AppUtils.isEmpty(parent)) {
            return;
        }
        if (MazIdUtils.isMazIdFeedType(parent, true)) {
            String layout = parent.getLayout();
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            switch (layout) {
                case "list":
                    if (adapter instanceof ListViewAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((ListViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "mosaic":
                    if (adapter instanceof MosaicFragmentAdapter) {
                        // Only the mosaic branch rebuilds itemNAds and mosaicArticles; the other
                        // branches update menus alone, so itemNAds keeps its earlier rows.
                        itemNAds = Utils.prepareListForAdapter(menus, parent);
                        mosaicArticles = AppUtils.prepareModel(itemNAds);
                        if (mosaicArticles != null && mosaicArticles.size() > 0) {
                            ((MosaicFragmentAdapter) adapter).setUpdatedMazIdItems(menus, mosaicArticles);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "edge":
                    if (adapter instanceof EdgeViewAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((EdgeViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "cards":
                    if (adapter instanceof CardFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((CardFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "text":
                    if (adapter instanceof TextAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((TextAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "bigcards":
                    if (adapter instanceof BigCardsFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((BigCardsFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "fullTile":
                    if (adapter instanceof FullTileFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((FullTileFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "videoGrid":
                    if (adapter instanceof VideoGridFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((VideoGridFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "coverList":
                    if (adapter instanceof CoverListFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((CoverListFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
            }

        } else {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            if (menus == null || menus.isEmpty()) {
                setAdapter();
            }
        }

    }

    @Override
    public void childPosition(Menu parent, int index) {
        ((VideoGridFragmentAdapter) adapter).scrollToPosition(parent, index);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setAdapter();
        if (menus != null && menus.size() > 0)
            displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
        if (parent != null)
            displayBannerHandling(parent, sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDeepLinkForHPub(String deepLinkContentUrl) {
        if (!TextUtils.isEmpty(deepLinkContentUrl)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deepLinkContentUrl);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics timer only for sections that isFeedOpen reports as open
        // feeds.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Uses 70% of the shorter screen side, so the width is the same in both orientations. Example:
     * 1080x2340 gives 1080*70/100 = 756. Returns 0 when the parent activity is unavailable.
     */
    private int getNewWidth() {
        int newWidth = 0;
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if ((height) > width) {
                newWidth = (width * 70) / 100;
            } else {
                newWidth = (height * 70) / 100;
            }
        }
        return newWidth;
    }

    /**
     * Runs only while scrolling is idle (scroll state 0). For each visible row whose Menu
     * identifier has an entry in progressMap, it rebinds that row with the Menu as payload so the
     * adapter can refresh just the progress.
     */
    public void onProgressUpdate() {
        try {


            if (recyclerView.getScrollState() == 0) {
                int firstVisibleItem, lastVisibleItem;
                if (parent.getLayout().equalsIgnoreCase("fullTile")) {
                    // A one-element array, because the fullTile grid has exactly one span.
                    firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[1])[0];
                    lastVisibleItem = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1])[0];
                } else {
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }

                // Positions index the list the adapter was built from: menus for the text,
                // cover-list and video-grid adapters, itemNAds for the others. Rows that are not
                // a Menu (such as ads) are skipped.
                ArrayList<?> rows = (adapter instanceof TextAdapter || adapter instanceof CoverListFragmentAdapter
                        || adapter instanceof VideoGridFragmentAdapter) ? menus : itemNAds;
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {

                    if (rows == null || i < 0 || i >= rows.size() || !(rows.get(i) instanceof Menu))
                        continue;
                    Menu menuItem = (Menu) rows.get(i);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menuItem.getIdentifier())) {
                        // Skip over the item of view type 4 and advance the loop with it
                        if (adapter.getItemViewType(i) == 4)
                            i++;
                        // Because i may have been advanced, the notified row can be the one after
                        // a view-type-4 row. Example: row 3 of type 4 means row 4 is notified with
                        // row 3's Menu, and the loop resumes at 5.
                        recyclerView.getAdapter().notifyItemChanged(i, menuItem);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a missing layout manager, are logged and ignored, so a progress
            // tick never crashes the screen.
            Log.d("Exception: ", e.toString());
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
    public void onDeepLinkTypeForOther(String identifier, int pos) {
        if (pos > -1 && adapter != null &&menus!=null && menus.size() > 0 ) {
            ThemeClickUtils.finalEndCaseHandling((Activity) mContext,
                    menus.get(pos),
                    null,
                    itemNAds,
                    false,
                    false,
                    false,
                    false,
                    mazIdIdentifier,
                    sectionIdentifier,
                    getParentFragment(),
                    false
            );
        }
    }

    /**
     * Public entry so callers outside the fragment can trigger the MazId reload and rebind.
     */
    public void updateMazIdFeeds() {
        refreshMazIdFeeds();
    }

    /**
     * Full rebind without rebuilding data; no-op before the first adapter exists.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleId) {
        if(getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(
                    contentUrl,
                    (MainActivity) getActivity(),
                    articleId
            );
        }
    }

    @Override
    public void openDefaultSection(Menu defaultSectionItem, int pos) {
        onRowClickedEvent(defaultSectionItem,pos,null,false,null,false);
    }


    /**
     * Linear layout manager for mosaic rows that reports a fixed bottom padding. Only the
     * two-argument constructor sets it; the other constructors leave it at 0.
     */
    private class MoasicViewLayoutManager extends LinearLayoutManager {
        Context context;
        private int padding;

        public MoasicViewLayoutManager(Context context, int padding) {
            super(context);
            this.padding = padding;
        }

        public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public int getPaddingBottom() {
            // Returns the stored value instead of the RecyclerView's own padding, so layout space
            // is reduced by this amount at the bottom.
            return padding;
        }

    }


}
