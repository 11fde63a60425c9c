package core2.maz.com.core2.features.feedrefresh;

import android.text.TextUtils;

import com.google.gson.Gson;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.KeyListModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes one parent menu feed and then fetches child menu feeds whose modified date is newer,
 * tracking outstanding requests in apiCallCount. Each refresh has its own counter and auto-cache
 * list, so overlapping refreshes do not reset each other's.
 */
public class PullToRefreshFeed {
    private ArrayList<String> autoCacheList = new ArrayList<>();
    private int apiCallCount = 0;
    private RefreshFeed refreshFeed;
    private Menu parentMenu;

    /**
     * Refresh menu feed and notify the changes to the @RecyclerFragment and other corresponding modules.
     *
     * @param refreshFeed
     */
    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;
    }

    /**
     * Start refreshing the feed of the given parent menu, using the MazId feed when it has a section type.
     */
    public void startPullToRefresh(Menu parent) {
        if (!AppUtils.isEmpty(parent)) {
            parentMenu = parent;

            String sectionType = parent.getMazIDSectionType();

            // Sections with a MazId section type are refreshed through AppFeedManager instead of
            // the content URL.
            if (sectionType != null && !sectionType.isEmpty()) {
                AppFeedManager.handleMazIdFeeds(sectionType, new RefreshMazIdFeed() {
                    @Override
                    public void finishMazIdFeedRefresh() {
                        callFinishRefresh();
                    }
                });
            } else {
                String SIGNATURE = AppFeedManager.getSignature();
                Menu mMenu = AppFeedManager.getItem(parent.getIdentifier());

                // Uses the cached copy of the menu for the URL; throws if the identifier is not
                // cached.
                getRefreshedItemFeed(mMenu, mMenu.getContentUrl() + SIGNATURE, parent.getIdentifier());
            }
        }
    }

    /**
     * Get the refreshed feed.
     *
     * @param parent               instance of the new parent.
     * @param url                  URL of the end point.
     * @param localMenuIdentifier  Key for the feed that is getting refreshed.
     */
    private void getRefreshedItemFeed(final Menu parent, String url, final String localMenuIdentifier) {
        MazConnectAPIClient.getRequest().getItemFeed(url).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onSuccess(List<ItemResponseModel> itemListResponseModel) {
                if (!AppUtils.isEmpty(itemListResponseModel)) {
                    try {
                        apiCallCount = 0;

                        if (autoCacheList != null)
                            autoCacheList.clear();
                        else
                            autoCacheList = new ArrayList<>();

                        ItemListResponseModel responseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) itemListResponseModel);
                        saveRefreshItemResponse(parent, localMenuIdentifier, responseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If saving started child requests, apiCallCount is above zero and
                // checkIfFeedParsingDone finishes the refresh instead. Otherwise, including an
                // empty response or a caught exception, it finishes now.
                if (apiCallCount == 0)
                    callFinishRefresh();
            }

            @Override
            public void onError(String throwable) {
                callFinishRefresh();
            }
        });
    }

    /**
     * Notify the respective fragments about the process done.
     */
    private void callFinishRefresh() {
        if (refreshFeed != null)
            refreshFeed.finishRefresh(parentMenu);
    }

    /**
     * Check if all the API are finished and call method to finish and refresh views.
     */
    private void checkIfFeedParsingDone() {
        // Each child request calls this exactly once on success or error, so the count returns to
        // zero after the last reply. Example: three child feeds start at 3; the third reply takes
        // it to 0 and finishes.
        apiCallCount--;

        if (apiCallCount == 0) {
            callFinishRefresh();

            // Auto caching takes precedence; subscribed podcasts are only downloaded when nothing
            // is queued for auto caching.
            if (autoCacheList != null && autoCacheList.size() > 0)
                AutoCacheUtils.autoCacheFeed(autoCacheList);
            else
                PodCastUtils.downloadSubscribedPodCastItems();
        }
    }

    /**
     * Save the refreshed response to the cache.
     *
     * @param parent               instance of the parent menu
     * @param localMenuIdentifier  menu identifier
     * @param itemListResponseModel
     */
    private void saveRefreshItemResponse(final Menu parent, String localMenuIdentifier, ItemListResponseModel itemListResponseModel) {
        // Module layouts are skipped entirely, so neither the cache nor the maps are updated for
        // them here.
        if (!parent.getLayout().equalsIgnoreCase("module")) {
            //Store the response to the cache.
            Gson gson = new Gson();
            String menuData = gson.toJson(itemListResponseModel);

            //Fetch and refresh only the updated/modified item.
            ArrayList<Menu> mModifiedList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);
            ArrayList<ItemResponseModel> oldList = itemListResponseModel.getItems();

            for (Menu menu : mModifiedList) {
                if (!TextUtils.isEmpty(menu.getModified())) {
                    // Every item is compared against the first item of the same response, not
                    // against an earlier cached copy.
                    if (isModifiedDate(menu, oldList.get(0))) {
                        ArrayList<Menu> mMenuModifiedList = new ArrayList<>();
                        mMenuModifiedList.add(menu);

                        // Child feeds are requested one menu at a time, each raising apiCallCount
                        // before its request starts.
                        handleItemFeed(mMenuModifiedList);
                    }
                }
            }

            KeyListModel keyListModel = new KeyListModel();
            ArrayList<String> keyList = new ArrayList<>();

            for (Menu menu : mModifiedList) {
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);
                AppFeedManager.parentMap.put(menu.getIdentifier(), localMenuIdentifier);
                keyList.add(menu.getIdentifier());

                // Only locked menu or fake entries with a non-empty IAP identifier are recorded;
                // entries may repeat across refreshes.
                if (("menu".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) && menu.isLocked()) {
                    if (menu.getMenuAccess() != null) {
                        if (menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                            AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                        }
                    }
                }
            }

            keyListModel.setKeyList(keyList);
            AppFeedManager.keyHashMap.put(localMenuIdentifier, keyListModel);

            // The raw response JSON replaces the cached feed for this identifier after the
            // in-memory maps are updated.
            AppFeedManager.writeMenu(localMenuIdentifier, menuData);
        }
    }

    /**
     * Handle the refreshed feed for the Menu and save the same to cache.
     * Items marked for auto caching are queued for the auto cache.
     *
     * @param menuList
     */
    private void handleItemFeed(ArrayList<Menu> menuList) {
        String SIGNATURE = AppFeedManager.getSignature();

        String url;

        for (Menu menu : menuList) {
            if (menu.getType() != null) {
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);

                if (menu.isAutoCaching())
                    autoCacheList.add(menu.getIdentifier());

                // Compared case-insensitively for "menu" but exactly for "fake".
                if (menu.getType().equalsIgnoreCase("menu") || menu.getType().equals("fake")) {
                    try {
                        url = menu.getContentUrl() + SIGNATURE;
                        // Incremented before the request so a quick reply cannot drop the count to
                        // zero early; an exception thrown after this takes the count back down.
                        apiCallCount++;

                        if (!menu.getLayout().equalsIgnoreCase("module")) {
                            getItemFeed(menu, url); //get refreshed menu item.
                        } else {
                            getModuleItemFeed(menu, url); //get modules item.
                        }
                    } catch (Exception e) {
                        apiCallCount--;
                    }
                }
            }
        }
    }

    /**
     * Fetch the refreshed item feed from the REST call.
     *
     * @param menu
     * @param url  URL of the end point.
     */
    private void getItemFeed(final Menu menu, String url) {
        MazConnectAPIClient.getRequest().getItemFeed(url).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onSuccess(List<ItemResponseModel> itemListResponseModels) {
                if (!AppUtils.isEmpty(itemListResponseModels)) {
                    try {
                        ItemListResponseModel menuListResponseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) itemListResponseModels);
                        saveItemFeedResponse(menu, menuListResponseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                checkIfFeedParsingDone();
            }

            @Override
            public void onError(String throwable) {
                checkIfFeedParsingDone();
            }
        });
    }

    /**
     * Save the refreshed response from the item feed to the cache.
     *
     * @param menu
     * @param itemListResponseModel
     */
    private void saveItemFeedResponse(Menu menu, ItemListResponseModel itemListResponseModel) {
        Gson gson = new Gson();
        String data = gson.toJson(itemListResponseModel);

        ArrayList<Menu> mMenuList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);

        for (Menu myMenu : mMenuList) {
            // Nested menu entries recurse through handleItemFeed, adding more requests to the same
            // counter before this reply's own decrement runs.
            if (myMenu != null && (myMenu.getType().equalsIgnoreCase("menu") || myMenu.getType().equalsIgnoreCase("fake"))) {
                ArrayList<Menu> mMenuSubHomeList = new ArrayList<>();
                mMenuSubHomeList.add(myMenu);

                handleItemFeed(mMenuSubHomeList);
            } else {
                // Reached when myMenu is null too, which then throws and is caught by the caller.
                AppFeedManager.myMap.put(myMenu.getIdentifier(), myMenu);
                if (myMenu.isLocked()) {
                    if (myMenu.getMenuAccess() != null) {
                        if (myMenu.getMenuAccess().getIap() != null && myMenu.getMenuAccess().getIap().getIdentifier() != null && !myMenu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                            AppFeedManager.lockedItemList.add(myMenu.getMenuAccess().getIap().getIdentifier());
                        }
                    }
                }
            }
        }

        KeyListModel keyListModel = new KeyListModel();
        ArrayList<String> keyList = new ArrayList<>();

        for (Menu myMenu : mMenuList) {
            // Every entry, including nested menus, is mapped to this menu as parent and listed in
            // its key list.
            AppFeedManager.parentMap.put(myMenu.getIdentifier(), menu.getIdentifier());
            keyList.add(myMenu.getIdentifier());
        }

        keyListModel.setKeyList(keyList);
        AppFeedManager.keyHashMap.put(menu.getIdentifier(), keyListModel);
        AppFeedManager.writeMenu(menu.getIdentifier(), data);

        if (menu.isLocked()) {
            if (menu.getMenuAccess() != null) {
                if (menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                    AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                }
            }
        }
    }

    /**
     * Get the refreshed the modular item.
     *
     * @param menu
     * @param url  URL of the end point.
     */
    private void getModuleItemFeed(final Menu menu, String url) {
        MazConnectAPIClient.getRequest().getModuleItemFeed(url).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> itemListResponseModels) {
                if (!AppUtils.isEmpty(itemListResponseModels)) {
                    try {
                        ModulesResponseModel modulesResponseModels = new ModulesResponseModel((ArrayList<ModuleResponseModel>) itemListResponseModels);
                        saveModuleItemFeedResponse(menu, modulesResponseModels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                checkIfFeedParsingDone();
            }

            @Override
            public void onError(String throwable) {
                checkIfFeedParsingDone();
            }
        });
    }

    /**
     * Save the refreshed response from the modular item feed to the cache.
     *
     * @param menu
     * @param modulesResponseModel
     */
    private static void saveModuleItemFeedResponse(Menu menu, ModulesResponseModel modulesResponseModel) {
        Gson gson = new Gson();
        String data = gson.toJson(modulesResponseModel);
        ArrayList<ModuleResponseModel> modulesResponseModels = new ArrayList<>();
        modulesResponseModels.addAll(modulesResponseModel.getModulesResponseModels());

        // An empty module list still writes the JSON to the cache but leaves the in-memory module
        // map unchanged.
        if (!modulesResponseModels.isEmpty()) {
            AppFeedManager.modulesResponseModelHashMap.put(menu.getIdentifier(), modulesResponseModel);

            for (ModuleResponseModel moduleResponseModel : modulesResponseModels) {
                if (moduleResponseModel != null) {
                    ArrayList<StoryResponseModel> storyResponseModelArrayList = moduleResponseModel.getStories();

                    if (storyResponseModelArrayList != null && !storyResponseModelArrayList.isEmpty()) {
                        for (StoryResponseModel storyResponseModel : storyResponseModelArrayList) {
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), menu.getIdentifier());

                            // A "2up" story also maps its paired story to the same parent; a null
                            // pair throws.
                            if ("2up".equalsIgnoreCase(storyResponseModel.getaType()))
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), menu.getIdentifier());
                        }
                    }
                }
            }
        }

        AppFeedManager.writeMenu(menu.getIdentifier(), data);
    }

    /**
     * Checks the modified date of the menu and item to see if the item is modified since the last refreshed feed.
     *
     * @param menu
     * @param menuListModel
     * @return true if the feed is modified else false.
     */
    private boolean isModifiedDate(Menu menu, ItemResponseModel menuListModel) {
        // With no item to compare against, the menu is treated as modified.
        if (menuListModel == null)
            return true;

        // Pattern uses "HH", a 24-hour field.
        return DateUtils.getDateWithTimeZoneObject(menu.getModified(), "yyyy-MM-dd HH:mm:ss").after(DateUtils.getDateWithTimeZoneObject(menuListModel.getModified(), "yyyy-MM-dd HH:mm:ss"));
    }
}
