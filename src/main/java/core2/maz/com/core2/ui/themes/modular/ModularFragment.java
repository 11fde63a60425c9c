/*
 * Shows one menu's modules as a vertical list with pull-to-refresh, and reports to the hosting
 * MainActivity. onCreateView reads the section index from the parent fragment and the cached
 * modules for the "menuIdentifier" argument. onViewCreated then builds the adapter from them. When
 * no modules are cached, setAdapter starts a refresh that downloads the feed, stores it in
 * AppFeedManager's maps and rebuilds. onResume sets toolbar scrolling, analytics, banner and CTA,
 * and starts a 70-second timer that rebuilds the list from the cache; onPause stops that timer.
 * moduleList, menuList, parent and ctaMenu are shared across these steps, and each rebuild derives
 * menuList from moduleList.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModularFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by a new adapter on every setAdapter call; refreshAdapter checks it before
     * restoring the scroll position.
     */
    public ModularFragmentAdapter modularFragmentAdapter;
    @BindView(R.id.themeListRecycler)
    RecyclerView recyclerView;
    @BindView(R.id.swip)
    MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken from the "menuIdentifier" argument; it keys both the module cache lookup and the
     * network refresh.
     */
    private String menuIdentifier;
    /**
     * Index of this page in the activity's ViewPager, copied from the parent fragment and compared
     * with the pager's current item.
     */
    private int sectionIdentifier;
    private LinearLayoutManager layoutManager;
    /**
     * Taken from the "parentId" argument and passed on to the adapter and to click handling.
     */
    private String mazIdIdentifier;
    /**
     * Null means no timer is running: onResume schedules one only when this is null, and onPause
     * cancels it and resets it.
     */
    Timer timer = null;
    /**
     * Kept so that a repeated onCreateView reuses the inflated hierarchy instead of inflating
     * again.
     */
    private View view;
    /**
     * Handed out through getDisplayedItems so the shared refresh logic can report back through
     * finishRefresh.
     */
    private RefreshFeed refreshFeed;

    private ArrayList<Menu> menuList ;
    private ArrayList<ModuleResponseModel> moduleList ;
    /**
     * parent is the feed parent found in onResume, or null after getFromArguments resets it;
     * ctaMenu is the parent of the first story of the first module.
     */
    private Menu parent, ctaMenu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only once, but binding runs every time so the bound fields point at
        // the current view.
        if (view == null) {
            view = inflater.inflate(R.layout.theme_list_layout, container, false);
        }
        ButterKnife.bind(this, view);
        // Both helpers look views up through getActivity(), so they run only while attached.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Must run before onViewCreated, because setAdapter there reads moduleList and
        // sectionIdentifier.
        getFromArguments();
        // The callback stops the spinner and reloads menus for the given parent. Modules are
        // reloaded for this fragment's own menuIdentifier, not the parent's. The list is rebuilt
        // only while the fragment is attached.
        refreshFeed=new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parentMenu) {
                if(swipeRefreshLayout!=null)
                    swipeRefreshLayout.setRefreshing(false);
                if(parentMenu!=null && !TextUtils.isEmpty(parentMenu.getIdentifier())){
                    menuList= AppFeedManager.getMenus(parentMenu.getIdentifier());
                    moduleList = AppFeedManager.getModuleList(menuIdentifier);
                    if(isAdded())
                        setAdapter();
                }

            }
        };

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because refreshAdapter reads the first visible position from it.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setAdapter();
    }


    /**
     * If the parent fragment matches both types, the SaveFragment value overwrites the
     * BaseFragment one. When menuIdentifier is null or empty, moduleList and menuList keep their
     * earlier values. The cast assumes AppFeedManager returns an ArrayList.
     */
    private void getFromArguments() {
        parent = null;
        if (getParentFragment() instanceof BaseFragment) {
            this.sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;

        }
        if (getParentFragment() instanceof SaveFragment) {
            this.sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;

        }

        if (getArguments() != null) {
            menuIdentifier = getArguments().getString("menuIdentifier");
            mazIdIdentifier = getArguments().getString("parentId");
        }
        if (menuIdentifier != null && !menuIdentifier.isEmpty()) {
            moduleList= (ArrayList<ModuleResponseModel>) AppFeedManager.getModuleList(menuIdentifier);
            menuList = CachingManager.getMenuList(moduleList);

        }
    }
    /**
     * Acts only when this page is the pager's current item. The toolbar then scrolls off with the
     * content and comes back on any downward scroll. requestLayout makes the app bar apply the new
     * flags.
     */
    public void setScrollableFlags(){
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = getActivity().findViewById(R.id.viewpager);
        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }
    /**
     * A fresh AppBarLayout.Behavior is installed on every call. Its drag callback always returns
     * true, so the app bar can be dragged by touch. The second read of the layout params returns
     * the behavior just set, which makes the cast hold.
     */
    public void fixedCoordinatorLayout(){
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        lp.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // menuList is re-derived from moduleList on each resume, so it reflects any refresh made
        // while paused.
        menuList = (ArrayList<Menu>) CachingManager.getMenuList(moduleList);
        if (menuList != null && !menuList.isEmpty()) {
            parent = AppFeedManager.getParent(menuList.get(0).getIdentifier());

            // The feed-opened event is logged only when a parent was found and the stored metering
            // category string is empty.
            if (this.isFeedOpen(menuList)) {
                if (parent != null)
                    if(TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()))
                        ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
        }

        if (parent != null && getActivity() != null) {
            ((MainActivity) getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, CachingManager.getMenuList(moduleList));
        // The timer is scheduled only when the global module cache has entries and no timer is
        // running. Its first run is after 70000 ms, and it repeats every 70000 ms. TimerTask runs
        // on the timer's own thread, so the rebuild is posted to the UI thread. isAdded is checked
        // again there because the fragment may detach in between.
        if (AppFeedManager.modulesResponseModelHashMap != null && !AppFeedManager.modulesResponseModelHashMap.isEmpty() && timer == null) {
            final long updateTime = 70000;
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && getActivity() != null) {
                                    refreshAdapter();
                                }
                            }
                        });
                    }
                }
            };
            timer.schedule(timerTask, updateTime, updateTime);
        }
        // Banner and CTA are decided from the parent of the first story of the first module. The
        // banner shows when that menu has a banner id, and the CTA shows when the purchase helper
        // reports it locked.
        if (moduleList != null && !moduleList.isEmpty() && !moduleList.get(0).getStories().isEmpty()) {
            ctaMenu = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            if(ctaMenu!=null&&ctaMenu.getBannerId()!=null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, ctaMenu);
            }else{
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);}
            if (((MainActivity) getParentFragment().getActivity()).mPurchaseHelper.isLocked(ctaMenu))
                ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
            else
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
        }

            super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the ctaMenu from the last onResume. Rebuilding the adapter recomputes the item
        // widths from the new display metrics.
        displayBannerHandling(ctaMenu, sectionIdentifier);
        setAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppFeedManager.getItem(menuIdentifier);
        if (isVisibleToUser && this.getActivity() != null) {
            setScrollableFlags();
        }

    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed measurement that pairs with the feed-opened logging in onResume.
        if (this.isFeedOpen(menuList)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Chooses the list handed to the adapter by stopping at the first module whose first story has
     * a parent of a type other than "ad". Without a DFP ad, or when the first module's parent
     * disallows ads, that list is a copy of moduleList; otherwise AppUtils builds it. For example,
     * with modules [A (ad parent), B (article parent)], the loop skips A and decides at B. If no
     * module qualifies, the adapter gets null.
     */
    private void setAdapter() {
        if(moduleList!=null&&!moduleList.isEmpty()){
        Menu parent = null;
        if (!moduleList.get(0).getStories().isEmpty()) {
            parent = AppFeedManager.getParent(moduleList.get(0)
                    .getStories().get(0).getIdentifier());
        }
        // Defaults to true when the first module has no stories or its parent is unknown.
        boolean isShowAd = true;
        if (parent != null) {
            isShowAd = parent.isShowAd();
        }
        ArrayList<ModuleAd> moduleResponseModelsAdded = null;
        for (ModuleResponseModel moduleResp : moduleList) {
            Menu parnt = null;

            if (!moduleResp.getStories().isEmpty()) {
                parnt = AppFeedManager.getParent(moduleResp
                        .getStories().get(0).getIdentifier());
            }
            if (parnt != null && !"ad".equalsIgnoreCase(parnt.getType())) {
                if (!DfpAdUtils.hasDfpAd())
                    moduleResponseModelsAdded = new ArrayList<>(moduleList);
                else {
                    if (isShowAd)
                        moduleResponseModelsAdded = AppUtils.getModuleAdList(moduleList);
                    else
                        moduleResponseModelsAdded = new ArrayList<>(moduleList);

                }
                break;
            }

        }
            DisplayMetrics displaymetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            menuList = CachingManager.getMenuList(moduleList);
            modularFragmentAdapter = new ModularFragmentAdapter(getContext(), moduleResponseModelsAdded, menuList, sectionIdentifier, this,
                    1, getFeatureWidth(displaymetrics), getNewsWidth(displaymetrics),
                    getNewsSummaryWidth(displaymetrics), get2UpPairWidth(displaymetrics), mazIdIdentifier);
            recyclerView.setAdapter(modularFragmentAdapter);
            deepLinkingHandling();

        }else if(parent!=null){
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                   onRefresh();
                }
            });
        }
    }

    /**
     * Feature items span the full screen width in pixels.
     */
    private int getFeatureWidth(DisplayMetrics displaymetrics) {
        return displaymetrics.widthPixels;
    }

    private int getNewsWidth(DisplayMetrics displaymetrics) {
        int width;
        // The cast applies before the doubling, so the padding is truncated first: a padding of
        // 7.5 px counts as 14, not 15.
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        width = (displaymetrics.widthPixels - padding);
        return width;
    }

    private int getNewsSummaryWidth(DisplayMetrics displaymetrics) {
        int width;
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int width_margin = (int) getResources().getDimension(R.dimen.dp10);
        // Half of the padded width minus one margin. With a 1080 px screen, 16 px padding and a 10
        // px margin: (1080 − 32) / 2 − 10 = 514.
        width = ((displaymetrics.widthPixels - padding) / 2 - width_margin);
        return width;
    }

    private int get2UpPairWidth(DisplayMetrics displaymetrics) {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int margin = (int) getResources().getDimension(R.dimen.dp20);
        // Two items share the padded width minus one margin. With a 1080 px screen, 16 px padding
        // and a 20 px margin: (1080 − 32 − 20) / 2 = 514.
        return (displaymetrics.widthPixels - padding - margin) / 2;
    }

    @Override
    public void onClickMenuItem(int position, String identifier, boolean isFromInterstitial) {
        // A position of -1 means no item. Otherwise the passed position only gates the call: the
        // real index is looked up again from the identifier in menuList.
        if(position!=-1) {
            if (menuList != null && menuList.size() >= position) {
                position = MeteringManager.getPositionForMenu(menuList, identifier);
                String acType = "row_click";
                ((MainActivity) getContext()).handleClickEvent(menuList.get(position).getIdentifier(),
                        ((MainActivity) getContext()), menuList, position, 10, "",
                        false, true, true, null, acType, false, mazIdIdentifier, false, null,null);
            }
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isFromInterstitial) {

    }

    @Override
    public void onDeepLinkTypeForOther(String menuIdentifier, int menuPosition) {

    }

    @Override
    public void onDeepLinkEventType(String identifier) {
    }

    @Override
    public void onDeepLinkForHPub(String identifier) {

    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String url, String withIdentifier) {
        // Opens the URL in the in-app web screen only while attached and only when the URL is
        // non-empty.
        if(getActivity()!=null&& !TextUtils.isEmpty(url)){

            MainActivity.callInternalWebActivity(url,(MainActivity)getActivity(),withIdentifier
            );
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Lets the refresh machinery read the current menus and parent and call back into
        // refreshFeed. The first slot is left null.
        return new RefreshModel(null,menuList,parent,refreshFeed);
    }

    /**
     * Runs only when an "articleId" argument exists, the static DeepLinkUtils.isArticle flag is
     * set, the id is non-empty and menus are loaded. The flag is cleared before the lookup, so a
     * deep link is used at most once, even when the article is then not found.
     */
    private void deepLinkingHandling() {
        if (getArguments() != null && getArguments().containsKey("articleId")) {
            String articleIdentifier = getArguments().getString("articleId");
            boolean isArticle = DeepLinkUtils.isArticle;
            if (!isArticle )
                return ;
            if(TextUtils.isEmpty(articleIdentifier))
                return;
            if (menuList == null || menuList.size() == 0) {
                return;
            }
            DeepLinkUtils.isArticle = false;
            ArrayList<Menu> itemList = menuList;
            int position = CachingManager.getMenuPositionInCaseModularData(itemList, articleIdentifier);
            if (position == -1) {
                return;
            }
            Menu menu = menuList.get(position);
            if (menu == null) {
                return;
            }
            int menuType = ThemeUtils.getMenuType(menu);
            boolean isExpired = false;
            // When metering exists, the article opens only if it is unlocked or it passes the
            // metering check. Without metering, it opens when its parent has not expired.
            if (MeteringManager.isMeteringExist()) {
                menuType = ThemeUtils.getMenuType(menu);
                boolean locked = ((MainActivity) getActivity()).isLocked(menu);
                if (locked) {
                    isExpired = ((MainActivity) getActivity()).isMeteringConditionVerify(null, articleIdentifier, position, menu.getType(), "row_click", "",false);
                } else {
                    isExpired = true;
                }
            } else {
                // true here means the parent has not expired, so in both branches isExpired ends
                // up meaning the article may open.
                isExpired = !((MainActivity) getParentFragment().getActivity()).isExpired(AppFeedManager.getParent(menu.getIdentifier()));
            }
            // A menu type of 0 never launches.
            if (menuType != 0 && isExpired) {
                ((MainActivity) getActivity()).launchActivity(menu.getIdentifier(), itemList, position, menuType, "", false, true,false, "", false,null,null,null);
            }
        }

    }
    @Override
    public void onRefresh() {
        getModuleItemFeed();
    }


    /**
     * The request URL is the menu item's content URL with the current signature string appended.
     * The call is asynchronous, and the spinner is stopped on both success and error. parent is a
     * final copy so the callback can use it.
     */
    private void getModuleItemFeed() {


        String signatureType = AppFeedManager.getSignature();
        Menu menu = AppFeedManager.getItem(menuIdentifier);
        final Menu parent=menu;
        String moduleUrl = menu.getContentUrl() + signatureType;
        MazConnectAPIClient.getRequest().getModuleItemFeed(moduleUrl).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> modulesResponseModels) {
                if (!AppUtils.isEmpty(modulesResponseModels)) {
                    try {
                        // An empty or null response leaves the cache untouched. Any exception
                        // while saving or rebuilding is printed and swallowed, so the spinner
                        // still stops.
                        saveModuleItemFeedResponse(parent, new ModulesResponseModel((ArrayList<ModuleResponseModel>) modulesResponseModels));
                        updateAdapterAfterFeedRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(swipeRefreshLayout!=null)
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String errorMessage) {
                if(swipeRefreshLayout!=null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Serializes the response before touching the maps. For a non-empty list, it caches the
     * response under the menu's identifier and maps every story id to that identifier in
     * parentMap. A "2up" story's pair id is mapped too: a 2up story s1 with pair p1 under menu M
     * gives s1→M and p1→M. Null modules and modules without stories are skipped. The JSON is
     * written even when the list is empty.
     */
    private void saveModuleItemFeedResponse(Menu menu, ModulesResponseModel modulesResponseModel) {
        String json = new Gson().toJson(modulesResponseModel);
        List<ModuleResponseModel> list = new ArrayList<>();
        list.addAll(modulesResponseModel.getModulesResponseModels());
        if (!list.isEmpty()) {
            AppFeedManager.modulesResponseModelHashMap.put(menu.getIdentifier(), modulesResponseModel);
            for (ModuleResponseModel moduleResponseModel : list) {
                if (moduleResponseModel == null)
                    continue;
                ArrayList<StoryResponseModel> storyResponseModels = moduleResponseModel.getStories();
                if (storyResponseModels == null || storyResponseModels.isEmpty())
                    continue;
                for (StoryResponseModel storyResponseModel : storyResponseModels) {
                    AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), menu.getIdentifier());
                    if ("2up".equalsIgnoreCase(storyResponseModel.getaType())) {
                        AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), menu.getIdentifier());
                    }
                }
            }
        }
        AppFeedManager.writeMenu(menu.getIdentifier(), json);
    }

    private void updateAdapterAfterFeedRefresh() {
        // Skipped when detached, because setAdapter needs resources and the parent fragment's
        // activity.
        if (isAdded()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            setAdapter();
        }
    }

    /**
     * Reloads modules from the cache on each timer tick. Replacing the adapter resets the scroll,
     * so the first fully visible position is read before setAdapter and restored afterwards.
     */
    private void refreshAdapter() {

        moduleList = AppFeedManager.getModuleList(menuIdentifier);
        if (moduleList != null && !moduleList.isEmpty()) {
            Menu parent = null;
            if(! moduleList.get(0).getStories().isEmpty()){
                parent = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            }
            boolean isShowAd = true;
            if (parent != null){
                 isShowAd = parent.isShowAd();
            }
            List<ModuleAd> moduleResponseModelsAdded = null;
            for (ModuleResponseModel moduleResp : moduleList) {
                Menu parnt = null;
                if(!moduleResp.getStories().isEmpty()){
                    parnt = AppFeedManager.getParent(moduleResp
                            .getStories().get(0).getIdentifier());
                }
                if (parnt != null && !"ad".equalsIgnoreCase(parnt.getType())) {
                    if (!DfpAdUtils.hasDfpAd())
                        moduleResponseModelsAdded = new ArrayList<>(moduleList);
                    else {
                        if (isShowAd)
                            moduleResponseModelsAdded = AppUtils.getModuleAdList(moduleList);
                        else
                            moduleResponseModelsAdded = new ArrayList<>(moduleList);
                    }
                    break;
                }
            }

            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            setAdapter();
            if (modularFragmentAdapter != null)
                layoutManager.scrollToPosition(pos);

        }
    }



}
