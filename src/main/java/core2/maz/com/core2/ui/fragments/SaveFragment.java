/*
 * Shows the user's saved articles for one section, either in a RecyclerView or in a child
 * fragment. When the view is created, it picks a layout name (fixed to "edge" for a static saved
 * section, otherwise the section's layout from the cached feed), sets the background, and asks
 * ApiManager for saved articles when the user is authenticated or a saved list is already cached.
 * Becoming visible, resuming, receiving the local "update_save_ui" broadcast and configuration
 * changes all reload the shared `menus` list from CachingManager and render it through setAdapter.
 * setAdapter either installs an adapter and layout manager on the RecyclerView, or swaps a child
 * fragment into fragment_container through replaceFragment. The receiver is registered in onResume
 * and unregistered in onPause, so updates arrive only while the fragment is resumed.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.MoasicViewLayoutManager;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

public class SaveFragment extends ParentBaseFragment {
    /**
     * Holds the adapter built by setAdapter for recycler layouts. The module, grid, detail and
     * carousel cases never assign it, so it keeps whatever an earlier call set (null at first),
     * and the end of setAdapter branches on that.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Assigned only in the Bloomberg branch of setAdapter, which ignores the layout name.
     */
    ListViewAdapter listViewAdapter = null;

    /**
     * Layout name matched case-sensitively by setAdapter's switch. Without fragment arguments it
     * stays "", and no case matches. On staging, setAdapter can overwrite it permanently with the
     * stored theme.
     */
    private String layout = "";
    private RecyclerView recyclerView;
    /**
     * Built from the saved list only for the "mosaic" layout and passed to MosaicFragmentAdapter.
     */
    private ArrayList<MosaicArticleModel> mosaicArticles;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created once in getView and reattached on every configuration change before setAdapter runs
     * again.
     */
    private EdgeViewCenterLayoutManager edgeViewCenterLayoutManager;
    private TextView textNoItem;
    /**
     * Index into the cached feed's sections and the key passed to adapters and MainActivity calls.
     * It stays 0 when no arguments are given.
     */
    public int sectionIdentifier;
    private RelativeLayout rootLayout;
    private FragmentManager fragmentManager;
    /**
     * Current saved list, replaced from CachingManager.getSaveItemList on visibility, resume,
     * broadcast and a successful server refresh. Null or empty means the empty text is shown.
     */
    private ArrayList<Menu> menus;
    /**
     * Written only by replaceFragment. setAdapter passes this field back in as the title, so child
     * fragments receive the previous value, which is null until some call supplies one.
     */
    private String title;
    /**
     * Kept from onCreateView alongside the container and the root view.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private View view;
    public static boolean isLaunchLoginActivity;
    /**
     * Single-column vertical grid used only by the "fullTile" layout.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    //Receives update for UI
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or an empty saved list clears every child fragment from the back stack
            // and shows the latest saved list in the view on show; otherwise the current layout is
            // rebuilt with the list it holds.
            if (intent == null || AppUtils.isEmpty(menus)) {
                // The count is read once. popBackStack() only enqueues a pop, so the loop
                // schedules one pop per existing entry, which together empty the child stack.
                int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < backStackEntryCount; i++) {
                    getChildFragmentManager().popBackStack();
                }
                menus = CachingManager.getSaveItemList();
                showSaveList();
            } else {
                // A non-empty list with an intent re-renders the list already held, without
                // re-reading the cache.
                setAdapter();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // getView does all setup, including the optional server refresh, before the view is
        // returned.
        view = getView(inflater, container);
        return view;
    }

    private View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.save_fragment_layout, container, false);
        rootLayout = view.findViewById(R.id.rootLayout);
        // Without arguments, sectionIdentifier stays 0 and layout stays "", so setAdapter builds
        // no adapter.
        if (getArguments() != null) {
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            // A static saved section always uses "edge". Otherwise the layout comes from the
            // section at index sectionIdentifier of the cached feed.
            if (AppConfig.isStaticSavedSection) {
                layout = "edge";
            } else {
                layout = CachingManager.getAppFeed().getSections().get(sectionIdentifier).getLayout();
            }
        }
        // Background precedence: the feed's saved background color if set, else the feed's primary
        // color, else (no feed at all) CachingManager.getPrimaryColor with this context.
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSavedBgColor()));
        } else if (CachingManager.getAppFeed() != null && TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        } else {
            rootLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), getContext()));
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        textNoItem = view.findViewById(R.id.textNoItem);
        // Not attached here; onConfigurationChanged installs it.
        edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());

        // A server refresh starts only for an authenticated user or when a saved list is already
        // cached. Otherwise the view waits for visibility or resume to read the cache.
        if (PersistentManager.isUserAuthenticationDone() || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty())) {
            refreshSaveArticle();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards the MainActivity casts, since the hint can be set while the fragment is
        // detached.
        if (isVisibleToUser && isAdded()) {
            // The screen view is logged only for authenticated users; the banner is hidden either
            // way.
            if (PersistentManager.isUserAuthenticationDone()) {
                ((MainActivity) getActivity()).logScreenView("Saved Section", sectionIdentifier);
            }
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            // The cache is read only when the user is authenticated or sync is off. Otherwise the
            // list and view stay as they are, and only the CTA is updated.
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                menus = CachingManager.getSaveItemList();
                if (menus != null && !menus.isEmpty()) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else {
                    if (textNoItem != null) {
                        displayEmptyTextHandling();
                    }
                }
                // The hint can arrive before onCreateView, when recyclerView and textNoItem are
                // still null.
                if (recyclerView != null) {
                    showSaveList();
                }
            }

            // Runs on every visible hint, whatever the authentication state.
            displayCtaHandling();
        }

    }

    /**
     * Sets the adapter or child fragment for the current layout with the saved items.
     */
    private void setAdapter() {
        // Nothing is rendered without a list or while detached.
        if (menus == null || getActivity() == null) return;
        // Recycler adapters take this ItemNAd copy; the coverList adapter and replaceFragment get
        // `menus` itself.
        ArrayList<ItemNAd> list = new ArrayList<>(menus);
        // On staging, a stored theme replaces the layout unless it is empty, equal to the default
        // theme string, or the current layout is "module".
        if (AppConfig.IS_STAGING) {
            String layoutThemeOnStaging = PersistentManager.getLayoutThemeOnStaging();
            if (!(TextUtils.isEmpty(layoutThemeOnStaging)) && !(layoutThemeOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme))) && !("module".equalsIgnoreCase(layout))) {
                layout = new String(layoutThemeOnStaging);
            }
        }
        // Bloomberg always uses a plain list adapter, whatever the layout. This branch skips the
        // empty-text handling below.
        if (AppConstants.isBloomberg()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listViewAdapter = new ListViewAdapter(list, getActivity(), this, sectionIdentifier, true, "");
            recyclerView.setAdapter(listViewAdapter);
        } else {
            switch (layout) {
                case "list":
                    adapter = new ListViewAdapter(list, getActivity(), this, sectionIdentifier, true, "");
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    break;

                case "module":
                    // Child-fragment layouts leave `adapter` untouched; the fragment is placed in
                    // fragment_container instead.
                    replaceFragment(title, sectionIdentifier, menus, "module", "");
                    break;
                case "grid":
                    replaceFragment(title, sectionIdentifier, menus, "grid", "");
                    break;
                case "detail":
                    replaceFragment(title, sectionIdentifier, menus, "detail", "");
                    break;
                case "carousel":
                    replaceFragment(title, sectionIdentifier, menus, "carousel", "");
                    break;
                case "edge":
                    // The edge layout manager supplies the item width and image height that size
                    // the adapter's cells.
                    linearLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    int widthOfItemView = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView();
                    int heightOfImageView = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();
                    adapter = new EdgeViewAdapter(getActivity(), list, widthOfItemView, heightOfImageView, this, sectionIdentifier, true, "");
                    break;

                case "mosaic":
                    // The mosaic model is derived from the list, and the device height is passed
                    // to the adapter for sizing.
                    mosaicArticles = AppUtils.prepareModel(list);
                    int heightOfMosaicDevice = AppUtils.getHeightOfDevice(getActivity());
                    adapter = new MosaicFragmentAdapter(getActivity(), list, mosaicArticles, sectionIdentifier, heightOfMosaicDevice, this, true, "");
                    int margin = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                    linearLayoutManager = new MoasicViewLayoutManager(getActivity(), margin);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    break;
                case "cards":
                    adapter = new CardFragmentAdapter(getActivity(), list, this, sectionIdentifier, true, "");
                    linearLayoutManager = new CardViewCenterLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    break;

                case "fullTile":
                    // fullTile uses a gray background and a one-span vertical staggered grid.
                    recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                    adapter = new FullTileFragmentAdapter(getActivity(), list, this, sectionIdentifier, 1, true, "");
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                    break;
                case "coverList":
                    // The content type is derived from the saved menus. The item width comes from
                    // getNewWidth, which is 0 when there is no parent fragment.
                    int contentType = AppUtils.getContentType(menus);
                    linearLayoutManager = new LinearLayoutManager(getContext());
                    adapter = new CoverListFragmentAdapter(getActivity(), menus, sectionIdentifier, this, contentType, getNewWidth(), true, "");
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setBackgroundColor(Color.WHITE);
                    break;

            }
            // Any non-null adapter, including one left from an earlier call, is attached, and the
            // empty text is hidden.
            if (adapter != null) {
                if (textNoItem != null) {
                    textNoItem.setVisibility(View.GONE);
                }

                recyclerView.setAdapter(adapter);
            } else {
                // With no adapter, only the list size decides between hiding the empty text and
                // showing it.
                if (menus != null && menus.size() > 0) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else {
                    displayEmptyTextHandling();
                }
            }
        }
    }

    /**
     * Every call clears the back stack and adds one entry under the title. commitAllowingStateLoss
     * lets it run from callbacks that may fire after state has been saved.
     */
    public void replaceFragment(String title, int sectionIdentifier, ArrayList<Menu> menus, String fragmentIdentifier, String parentId) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // The title is stored and pushed to MainActivity whenever an activity is attached.
        this.title = title;
        if (!AppUtils.isEmpty(getActivity()))
            ((MainActivity) getActivity()).setTitle(title, sectionIdentifier);

        // The arguments carry the list, title, parent id and a flag marking the saved section as
        // the origin.
        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putString("parentId", parentId);
        bundle.putBoolean("isComingFromSave", true);
        // inflateFragment may swap the identifier on staging before choosing the class.
        fragment = inflateFragment(fragmentIdentifier, menus);
        fragment.setArguments(bundle);
        fragmentManager = getChildFragmentManager();
        // Popping after state is saved would throw IllegalStateException, so in that case the old
        // entries stay and the new one is stacked on top.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // The child is placed in fragment_container and added to the back stack under the title.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(title).commitAllowingStateLoss();
    }

    /**
     * Creates the child fragment for the given layout.
     */
    private Fragment inflateFragment(String layout, ArrayList<Menu> menus) {
        Fragment fragment;
        // The same staging override as setAdapter, but applied only to the local parameter, so the
        // layout field is unchanged here.
        if (AppConfig.IS_STAGING) {
            String layoutThemeOnStaging = PersistentManager.getLayoutThemeOnStaging();
            if (!(TextUtils.isEmpty(layoutThemeOnStaging)) && !(layoutThemeOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme))) && !("module".equalsIgnoreCase(layout))) {
                layout = new String(layoutThemeOnStaging);
            }
        }
        // "module" has no case, so it falls to the default and gets a DetailViewFragment, as does
        // any unknown name.
        switch (layout) {
            case "grid":
                fragment = new GridFragment();
                break;
            case "detail":
                fragment = new DetailViewFragment();
                break;
            case "carousel":
                fragment = new CarouselFragment();
                break;
            case "mosaic":
            case "edge":
            case "list":
            case "cards":
            case "bigcards":
            case "fullTile":
            case "coverList":
                // Choosing "bigcards" resets the section's big-card count to 0 before the
                // RecyclerFragment is created.
                if (layout.equalsIgnoreCase("bigcards"))
                    ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                fragment = new RecyclerFragment();
                break;
            default:
                fragment = new DetailViewFragment();
                break;
        }
        return fragment;
    }

    /**
     * Method used from CoverListView Layout to get item width
     *
     * @return Int value
     */
    private int getNewWidth() {
        if ((getParentFragment() != null) && (getActivity() != null)) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int heightDisplay = displayMetrics.heightPixels;
            int widthDisplay = displayMetrics.widthPixels;
            // Returns 70% of the shorter screen side. For example, 1080x1920 in portrait gives
            // 1080*70/100 = 756, and 1920x1080 in landscape also gives 756.
            if (heightDisplay > widthDisplay) {
                return (widthDisplay * 70) / 100;
            } else
                return (heightDisplay * 70) / 100;
        }
        // Returns 0 when there is no parent fragment or no activity.
        return 0;
    }


    /**
     * Shows the list in the layout's adapter, or the empty text for an empty list, as onResume
     * does: setAdapter would build the adapter for an empty list too and hide the text.
     */
    private void showSaveList() {
        if (AppUtils.isEmpty(menus)) {
            refreshAdapter();
        } else {
            setAdapter();
        }
    }

    public void refreshAdapter() {
        // Skipped before the view exists. Otherwise the adapter is detached so stale rows
        // disappear, and the empty text is shown.
        if (!AppUtils.isEmpty(recyclerView)) {
            recyclerView.setAdapter(null);
            displayEmptyTextHandling();
        }
    }

    /**
     * Refreshes save article data
     */
    public void refreshSaveArticle() {
        // The second argument is passed as null; results are read back from CachingManager in
        // onSuccess.
        ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                // Only a non-empty cached list replaces `menus`. An empty result keeps the current
                // list and view unchanged.
                if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
                    menus = CachingManager.getSaveItemList();
                    if (menus != null && !menus.isEmpty()) {
                        if (textNoItem != null) {
                            textNoItem.setVisibility(View.GONE);
                        }
                    } else {
                        if (textNoItem != null) {
                            displayEmptyTextHandling();
                        }
                    }
                    setAdapter();
                }
            }

            // Errors are ignored, and the view keeps its current state.
            @Override
            public void onError() {

            }
        }, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The edge manager is attached first. setAdapter then installs its own manager for
        // recycler layouts; for child-fragment layouts the edge manager stays on the RecyclerView.
        recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
        if (AppUtils.isDeviceInPortraitView()) {
            setAdapter();
        } else {
            setAdapter();
        }
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume, so broadcasts reach the receiver only while
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Listens for the local "update_save_ui" action that drives uiUpdateReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_save_ui"));
        ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, new ArrayList<>());
        super.onResume();
        // The MainActivity calls after super.onResume need an attached fragment.
        if (!isAdded())
            return;
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        // A non-empty cache is re-rendered on every resume. This branch reads textNoItem directly,
        // so it relies on the view having been created.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            menus = CachingManager.getSaveItemList();
            textNoItem.setVisibility(View.GONE);
            setAdapter();
        } else {
            // With an empty cache, the adapter is cleared and the empty text is set and shown.
            refreshAdapter();
            displayEmptyTextHandling();
        }
        displayCtaHandling();
    }

    /**
     * Shows empty text when saved article list is empty
     */
    private void displayEmptyTextHandling() {
        // Resources and context are needed below, so a detached fragment does nothing.
        if (!isAdded())
            return;
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            // Text and color fall back separately: the default string when the feed's empty text
            // is blank, and the default color resource when its text color is empty.
            textNoItem.setText(TextUtils.isEmpty(appFeed.getSavedEmptyText()) ? getResources().getString(R.string.default_saved_text) : appFeed.getSavedEmptyText());
            final int savedTextColor = AppUtils.isEmpty(appFeed.getSavedTextColor()) ? ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color) : CachingManager.getColor(appFeed.getSavedTextColor());
            textNoItem.setTextColor(savedTextColor);
        } else {
            textNoItem.setText(getResources().getString(R.string.default_saved_text));
            textNoItem.setTextColor(ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color));
        }
        textNoItem.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the clicked saved item.
     */
    public void onClickMenuItem(Activity activity, int position, String identifier, boolean isFromInterstitial) {
        // The item is looked up by identifier in the app feed, and the full cached saved list is
        // passed as the surrounding list.
        Menu menuModel = AppFeedManager.getItem(identifier);
        ThemeClickUtils.onRowClickedEvent(activity, menuModel, position
                , CachingManager.getSaveItemList(), null,
                true, true, false, "", 0, null, false, isFromInterstitial);
    }

    @Override
    public void onSaveMenuItemClick(int position, String menuID, boolean isAutomaticallyClicked) {
        // Negative positions are ignored.
        if ((position > -1)) {
            // Saving must also be allowed by metering for this item before anything is clicked.
            boolean isAllowedSavedAndSharingInCaseOfMetereing = MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menuID);
            if (isAllowedSavedAndSharingInCaseOfMetereing) {
                // The holder is null when the row is not laid out, and then nothing happens.
                // Otherwise the row's save icon is clicked so the normal tap handling runs.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View itemView = holder.itemView;
                    ImageView imageView = itemView.findViewById(R.id.imageViewSave);
                    imageView.performClick();
                }
            }
        }
    }

    /**
     * The deep-link callbacks here do nothing for the saved section.
     */
    @Override
    public void onDeepLinkEventType(String contentFromDeepLink) {

    }

    @Override
    public void onDeepLinkTypeForOther(String menuItemId, int position) {

    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentFromDeepLink, String longId) {

    }

    @Override
    public void onDeepLinkForHPub(String contentFromDeepLink) {

    }

    /**
     * Reports no displayed items for feed refresh.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    private void displayCtaHandling() {
        if (!isAdded())
            return;
        // The saved-section CTA appears only when metering allows it and the fragment's menu is
        // visible; otherwise the section's CTA is hidden.
        if (MeteringManager.isCtaVisbleInSavedSection() && isMenuVisible()) {
            ((MainActivity) getActivity()).showCtaForSaveSection();
        } else {
            ((MainActivity) getActivity()).hideCta(sectionIdentifier);
        }
    }
}
