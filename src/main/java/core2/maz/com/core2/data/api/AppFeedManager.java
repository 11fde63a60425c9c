package core2.maz.com.core2.data.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.KeyListModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The app feed as the screens use it. refreshFeed loads the feed (the setting kFeedUrl) and the
 * child feeds of its menus (each menu's contentUrl: a list of items, or of modules for the
 * "module" layout), and keeps them:
 * <ul>
 * <li>myMap: every item by identifier; parentMap: the identifier of each item's parent menu;
 * keyHashMap: the identifiers of each menu's children, in feed order;</li>
 * <li>modulesResponseModelHashMap: the modules of each modular menu;</li>
 * <li>a copy of each feed file (writeMenu), read back when the feed can't be reached at start.</li>
 * </ul>
 * The rest of the state here is shared by the screens: download progress per item (progressMap:
 * percent, 404 when the download failed), the title of the section being shown, a deep link waiting
 * to be opened.
 */
public class AppFeedManager {

    private static final String TAG = "AppFeedManager";
    private static final String FEED_KEY = "feed";
    private static final String FEED_FOLDER = "feeds";

    /**
     * loadFeed replaces these maps with new ones instead of filling them. A reference held across
     * a refresh keeps pointing at the old map, so read through the field each time.
     */
    public static HashMap<String, Menu> myMap = new HashMap<>();
    public static HashMap<String, String> parentMap = new HashMap<>();
    public static HashMap<String, KeyListModel> keyHashMap = new HashMap<>();
    public static HashMap<String, ModulesResponseModel> modulesResponseModelHashMap = new HashMap<>();
    // IAP identifiers of the locked items of the feed
    public static List<String> lockedItemList = new ArrayList<>();
    // identifiers of the menus the feed marks for auto caching
    public static ArrayList<String> autoCacheFeedList = new ArrayList<>();
    public static HashMap<String, Integer> progressMap = new HashMap<>();

    public static String sectionTitle;
    public static String contentDeepLinkUrl;

    // menus whose default section was already opened in this run
    private static final Set<String> defaultStateOpened = new HashSet<>();

    private static final Gson gson = new Gson();

    // ---- loading ----

    /**
     * Loads the feed and all its child feeds again, and returns when they are in place. On the
     * main thread the work is moved to a background thread. At launch, when the feed can't be
     * reached, the copy kept from the last load is used.
     */
    public static void refreshFeed(final boolean isLaunch) {
        // execute() below blocks on the network, and Android forbids network calls on the main
        // thread. From the main thread this call returns at once, before the feed is in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshFeed(isLaunch);
                }
            }).start();
            return;
        }

        Context context = MyApplication.getAppContext();
        String feedJson = null;
        try {
            Response<JsonObject> response = MazConnectAPIClient.getRequest()
                    .getFeed(context.getString(R.string.kFeedUrl) + getSignature()).execute();
            if (response.isSuccessful() && response.body() != null) {
                feedJson = response.body().toString();
            } else {
                Log.d(TAG, "refreshFeed: " + response.code());
            }
        } catch (Exception e) {
            Log.d(TAG, "refreshFeed: " + e);
        }

        // Any failure above (an exception, an error code or an empty body) counts as offline.
        boolean online = feedJson != null;
        if (!online) {
            // a background refresh keeps what is shown; a launch falls back to the stored copy
            if (!isLaunch || CachingManager.getAppFeed() != null)
                return;
            // When there is no stored copy, as on a first launch with no network, nothing is
            // loaded and the maps stay empty.
            feedJson = readMenu(FEED_KEY);
            if (feedJson == null)
                return;
        }

        try {
            // Parsing comes before storing, so a feed that fails to load never replaces the last
            // copy that loaded.
            loadFeed(feedJson, online);
            if (online)
                writeMenu(FEED_KEY, feedJson);
        } catch (Exception e) {
            Log.e(TAG, "refreshFeed: feed not readable", e);
            return;
        }

        // Auto caching and podcast downloads never run in the same refresh. Podcasts are fetched
        // only when no menu is marked for auto caching.
        if (autoCacheFeedList.size() > 0)
            AutoCacheUtils.autoCacheFeed(autoCacheFeedList);
        else
            PodCastUtils.downloadSubscribedPodCastItems();
    }

    /**
     * Reads the feed, loads the child feeds of its menus (from the network when online, else from
     * the stored copies) and puts everything in place at once.
     */
    private static void loadFeed(String feedJson, boolean online) {
        // Malformed JSON, or JSON that is not an object, throws here. refreshFeed catches it and
        // keeps the current feed.
        JsonObject root = JsonParser.parseString(feedJson).getAsJsonObject();
        Feed feed = gson.fromJson(root, Feed.class);

        FeedMaps maps = new FeedMaps();
        ArrayList<Menu> sections = feed.getSections() != null ? feed.getSections() : new ArrayList<Menu>();
        for (Menu section : sections) {
            // Sections are registered with no parent, so they get no parentMap entry; getParent
            // relies on that to return null for a section. All sections are registered before any
            // child feed is read.
            maps.register(section, null);
        }
        for (Menu section : sections) {
            maps.loadChildren(section, online);
        }

        // Each map is switched to a complete new one, never filled in place. The fields are
        // switched one after another, though, not all at once.
        myMap = maps.myMap;
        parentMap = maps.parentMap;
        keyHashMap = maps.keyHashMap;
        modulesResponseModelHashMap = maps.modules;
        lockedItemList = maps.lockedItems;
        autoCacheFeedList = maps.autoCacheItems;

        // Missing font files are downloaded here, on this background thread, before the load
        // finishes.
        CachingManager.setFontsMap(loadFonts(feed.getFonts(), online));
        CachingManager.setLoginUiMetaData(part(root, "loginUiMetaData", LoginUiMetaData.class));
        CachingManager.setRestorePasswordMetaData(part(root, "resetPassword", ResetPasswordResponse.class));
        CachingManager.setSubscriptionUiMetaData(part(root, "subscriptionUiMetaData", SubscriptionUiMetaData.class));
        CachingManager.setSubscriberTypeMeatData(part(root, "subscriberTypeMetaData", SubscriberTypeMetaData.class));
        CachingManager.setGdprData(part(root, "gdpr", GdprData.class));
        CachingManager.setCcpa(part(root, "ccpa", Ccpa.class));
        CachingManager.setLegal(part(root, "legal", Legal.class));
        CachingManager.setSpotxKeys(stringList(root, "spotxKeys"));
        CachingManager.setGoogleAdsKeys(stringList(root, "googleAdsKeys"));
        CachingManager.setVideoAdsKeys(stringList(root, "videoAdsKeys"));
        CachingManager.setCcMenu(feed.isCcMenu());
        CachingManager.setSingleSignOn(feed.isSingleSignOn());
        CachingManager.setSections(sections);
        // This is set last. refreshFeed treats a non-null app feed as a feed already shown, so a
        // load that throws before this line leaves a later launch free to use the stored copy.
        CachingManager.setAppFeed(feed);

        // the saved list survives restarts in the preferences
        if (CachingManager.getSaveItemList() == null) {
            ArrayList<Menu> savedItems = PersistentManager.getSavedItemList();
            if (savedItems != null) {
                ArrayList<String> savedIds = new ArrayList<>();
                for (Menu savedItem : savedItems) {
                    savedIds.add(savedItem.getIdentifier());
                }
                CachingManager.setSaveItemList(savedItems);
                CachingManager.setSaveList(savedIds);
            }
        }
    }

    private static <T> T part(JsonObject root, String key, Class<T> type) {
        JsonElement element = root.get(key);
        // A missing key or JSON null gives null. A value of the wrong shape makes Gson throw, and
        // the whole load is dropped.
        return element == null || element.isJsonNull() ? null : gson.fromJson(element, type);
    }

    private static List<String> stringList(JsonObject root, String key) {
        JsonElement element = root.get(key);
        // A missing key, null or a non-array value all give an empty list.
        if (element == null || !element.isJsonArray())
            return new ArrayList<>();
        return gson.fromJson(element, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Maps each font name of the feed to its file in "Archive" (FontManger reads it from there),
     * downloading the files that are not there yet.
     */
    private static HashMap<String, String> loadFonts(ArrayList<FontItemModel> fonts, boolean online) {
        HashMap<String, String> fontsMap = new HashMap<>();
        if (fonts == null)
            return fontsMap;
        for (FontItemModel font : fonts) {
            if (TextUtils.isEmpty(font.getName()) || TextUtils.isEmpty(font.getUrl()))
                continue;
            // Fonts whose URLs end in the same file name share one file.
            String fileName = fileNameOf(font.getUrl());
            fontsMap.put(font.getName(), fileName);
            // Offline, the name is still mapped even if its file is absent. A file already present
            // is never fetched again, even when the font behind the URL changes.
            if (online && !FileManager.checkIfFolderExistsOnExternalDirectory("Archive" + "/" + fileName)) {
                try {
                    Response<ResponseBody> response = MazConnectAPIClient.getRequest().downloadFile(font.getUrl()).execute();
                    if (response.isSuccessful() && response.body() != null)
                        FileManager.saveFont(response.body(), fileName);
                } catch (IOException e) {
                    Log.d(TAG, "loadFonts: " + font.getUrl() + " " + e);
                }
            }
        }
        return fontsMap;
    }

    // the last path segment of a URL, without its query
    private static String fileNameOf(String url) {
        // "a/b/Font.ttf?v=2" gives "Font.ttf". A URL with no "/" is returned whole, without its
        // query.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The maps of a feed being loaded; they replace the current ones once the whole feed is in.
     */
    private static class FeedMaps {
        final HashMap<String, Menu> myMap = new HashMap<>();
        final HashMap<String, String> parentMap = new HashMap<>();
        final HashMap<String, KeyListModel> keyHashMap = new HashMap<>();
        final HashMap<String, ModulesResponseModel> modules = new HashMap<>();
        final List<String> lockedItems = new ArrayList<>();
        final ArrayList<String> autoCacheItems = new ArrayList<>();
        /**
         * Identifiers whose children were already read. Each menu is walked once, even if the feed
         * names it twice or in a cycle.
         */
        final Set<String> loaded = new HashSet<>();

        void register(Menu menu, Menu parent) {
            // Entries without an identifier are left out of every map.
            if (menu == null || menu.getIdentifier() == null)
                return;
            // A repeated identifier replaces the earlier entry in myMap and parentMap.
            myMap.put(menu.getIdentifier(), menu);
            if (parent != null) {
                parentMap.put(menu.getIdentifier(), parent.getIdentifier());
                KeyListModel keys = keyHashMap.get(parent.getIdentifier());
                if (keys == null) {
                    keys = new KeyListModel();
                    keys.setKeyList(new ArrayList<String>());
                    keyHashMap.put(parent.getIdentifier(), keys);
                }
                // A child listed twice under the same parent keeps only its first place.
                if (!keys.getKeyList().contains(menu.getIdentifier()))
                    keys.getKeyList().add(menu.getIdentifier());
            }
            // A locked item with no IAP identifier is not listed.
            if (menu.isLocked() && isIapAvail(menu))
                lockedItems.add(menu.getMenuAccess().getIap().getIdentifier());
            if (menu.isAutoCaching())
                autoCacheItems.add(menu.getIdentifier());
        }

        /**
         * The children of a menu: given in the feed itself, or in the child feed of its
         * contentUrl; menus among them are loaded in turn.
         */
        void loadChildren(Menu menu, boolean online) {
            // Set.add returns false for an identifier already seen.
            if (menu == null || menu.getIdentifier() == null || !loaded.add(menu.getIdentifier()))
                return;

            ArrayList<Menu> children = new ArrayList<>();
            // Menus embedded in the feed take precedence. The contentUrl is read only when there
            // are none.
            if (menu.getMenus() != null && !menu.getMenus().isEmpty()) {
                children.addAll(menu.getMenus());
            } else if (hasChildFeed(menu)) {
                if ("module".equalsIgnoreCase(menu.getLayout())) {
                    loadModules(menu, online);
                    // A modular menu gets its children only from its modules, and menus among its
                    // stories are not walked further.
                    return;
                }
                ArrayList<ItemResponseModel> items = fetchItems(menu, online);
                // When neither the network nor a stored copy gives items, the menu has no key list
                // and getMenus returns it empty.
                if (items != null)
                    children.addAll(prepareMenuList(items, null, false, false));
            }

            // All children of this level are registered before any is walked, so the key list
            // keeps this level's feed order.
            for (Menu child : children) {
                register(child, menu);
            }
            for (Menu child : children) {
                if (isMenuType(child))
                    loadChildren(child, online);
            }
        }

        private ArrayList<ItemResponseModel> fetchItems(Menu menu, boolean online) {
            if (online) {
                try {
                    Response<List<ItemResponseModel>> response = MazConnectAPIClient.getRequest()
                            .getItemFeed(menu.getContentUrl() + getSignature()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // The copy is stored as an ItemListResponseModel, so it reads back with
                        // the same class below.
                        ItemListResponseModel itemList = new ItemListResponseModel(new ArrayList<>(response.body()));
                        // The stored copy changes only after a successful fetch. A failed fetch
                        // falls back to the older copy below.
                        writeMenu(menu.getIdentifier(), gson.toJson(itemList));
                        return itemList.getItems();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "fetchItems: " + menu.getContentUrl() + " " + e);
                }
            }
            String cached = readMenu(menu.getIdentifier());
            if (cached == null)
                return null;
            // A stored copy that cannot be parsed throws here and drops the whole load.
            ItemListResponseModel itemList = gson.fromJson(cached, ItemListResponseModel.class);
            return itemList != null ? itemList.getItems() : null;
        }

        private void loadModules(Menu menu, boolean online) {
            ModulesResponseModel modulesResponse = null;
            if (online) {
                try {
                    Response<List<ModuleResponseModel>> response = MazConnectAPIClient.getRequest()
                            .getModuleItemFeed(menu.getContentUrl() + getSignature()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        modulesResponse = new ModulesResponseModel(new ArrayList<>(response.body()));
                        writeMenu(menu.getIdentifier(), gson.toJson(modulesResponse));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "loadModules: " + menu.getContentUrl() + " " + e);
                }
            }
            if (modulesResponse == null) {
                String cached = readMenu(menu.getIdentifier());
                if (cached != null)
                    modulesResponse = gson.fromJson(cached, ModulesResponseModel.class);
            }
            if (modulesResponse == null || modulesResponse.getModulesResponseModels() == null)
                return;

            modules.put(menu.getIdentifier(), modulesResponse);
            // the stories are items of the modular menu
            ArrayList<ItemResponseModel> stories = new ArrayList<>();
            for (ModuleResponseModel module : modulesResponse.getModulesResponseModels()) {
                if (module == null || module.getStories() == null)
                    continue;
                for (StoryResponseModel story : module.getStories()) {
                    if (story == null)
                        continue;
                    stories.add(story);
                    // A "2up" story carries a second story. Both become children, the pair right
                    // after its story.
                    if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null)
                        stories.add(story.getPair());
                }
            }
            for (Menu story : prepareMenuList(stories, null, false, true)) {
                register(story, menu);
            }
        }
    }

    private static boolean isMenuType(Menu menu) {
        // "fake" is walked like "menu".
        return "menu".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType());
    }

    private static boolean hasChildFeed(Menu menu) {
        return isMenuType(menu) && !TextUtils.isEmpty(menu.getContentUrl());
    }

    /**
     * Turns entries of a child feed into Menus. With a parent, the menus are also put in the maps
     * as its children. Stories of modules take their cover as image.
     */
    public static ArrayList<Menu> prepareMenuList(ArrayList<ItemResponseModel> items, Menu parent, boolean putInMaps, boolean isStory) {
        ArrayList<Menu> menus = new ArrayList<>();
        if (items == null)
            return menus;

        for (ItemResponseModel item : items) {
            if (item == null)
                continue;
            // The item goes through a JSON tree, so fields are matched by their JSON names and
            // those Menu lacks are dropped.
            Menu menu = gson.fromJson(gson.toJsonTree(item), Menu.class);
            if (isStory && item instanceof StoryResponseModel) {
                StoryResponseModel story = (StoryResponseModel) item;
                // The cover is used only when the story has no image of its own.
                if (story.getArticleCoverModel() != null && TextUtils.isEmpty(menu.getImage())) {
                    menu.setImage(story.getArticleCoverModel().getUrl());
                    menu.setSizes(story.getArticleCoverModel().getSizes());
                    menu.setWidth(story.getArticleCoverModel().getWidth());
                    menu.setHeight(story.getArticleCoverModel().getHeight());
                }
            }
            menus.add(menu);
        }

        // This writes the live maps directly and replaces the parent's whole key list instead of
        // merging. Children dropped from the list stay in myMap.
        if (putInMaps && parent != null) {
            KeyListModel keyListModel = new KeyListModel();
            ArrayList<String> keyList = new ArrayList<>();
            for (Menu menu : menus) {
                myMap.put(menu.getIdentifier(), menu);
                parentMap.put(menu.getIdentifier(), parent.getIdentifier());
                keyList.add(menu.getIdentifier());
            }
            keyListModel.setKeyList(keyList);
            keyHashMap.put(parent.getIdentifier(), keyListModel);
        }
        return menus;
    }

    // ---- reading the feed ----

    public static Menu getItem(String identifier) {
        return identifier == null ? null : myMap.get(identifier);
    }

    /**
     * The menu an item belongs to; null for the sections themselves.
     */
    public static Menu getParent(String identifier) {
        String parentId = identifier == null ? null : parentMap.get(identifier);
        return parentId == null ? null : myMap.get(parentId);
    }

    /**
     * The children of a menu in feed order, or what MazIdUtils holds for a MazId section; empty
     * when it has none (or is not loaded).
     */
    public static ArrayList<Menu> getMenus(String identifier) {
        ArrayList<Menu> menus = new ArrayList<>();
        // MazId sections take their children from MazIdUtils, never from keyHashMap.
        if (MazIdUtils.isMazIdFeedType(getItem(identifier), false)) {
            ArrayList<Menu> mazIdFeedItems = MazIdUtils.getMazIdFeedItems(getItem(identifier));
            // Returns a new list, so changes by the caller do not reach the list MazIdUtils
            // returned.
            return mazIdFeedItems == null ? menus : new ArrayList<>(mazIdFeedItems);
        }
        KeyListModel keyListModel = identifier == null ? null : keyHashMap.get(identifier);
        if (keyListModel != null && keyListModel.getKeyList() != null) {
            for (String key : keyListModel.getKeyList()) {
                Menu menu = myMap.get(key);
                // Identifiers with no menu in myMap are skipped.
                if (menu != null)
                    menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * The modules of a modular menu; empty when it has none.
     */
    public static ArrayList<ModuleResponseModel> getModuleList(String identifier) {
        ModulesResponseModel modules = identifier == null ? null : modulesResponseModelHashMap.get(identifier);
        if (modules == null || modules.getModulesResponseModels() == null)
            return new ArrayList<>();
        return modules.getModulesResponseModels();
    }

    /**
     * The stories of a modular menu as one list of items.
     */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        return CachingManager.getMenuList(getModuleList(identifier));
    }

    /**
     * Whether the item is bought on its own (it names an in-app product).
     */
    public static boolean isIapAvail(Menu menu) {
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && !TextUtils.isEmpty(menu.getMenuAccess().getIap().getIdentifier());
    }

    /**
     * Whether the item is content placed directly as a section, not inside a menu.
     */
    public static boolean isContentAsSection(String identifier) {
        Menu menu = getItem(identifier);
        // Only an item that is neither "menu" nor "fake" and has no parent counts.
        return menu != null && !isMenuType(menu) && getParent(identifier) == null;
    }

    /**
     * Whether the item can be saved: it is not a header, ad or deep link (a menu is saved with
     * all its items) and the app has a saved section.
     */
    public static boolean showSaveIcon(String identifier) {
        Menu menu = getItem(identifier);
        if (menu == null || menu.getType() == null)
            return false;
        String type = menu.getType();
        if ("header".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type))
            return false;
        Feed feed = CachingManager.getAppFeed();
        // Any one of the feed flag, a saved MazId feed or the static saved-section setting enables
        // saving.
        return (feed != null && feed.isHasSavedSection()) || MazIdUtils.isMazIdFeedSaved
                || AppConfig.isStaticSavedSection;
    }

    /**
     * The query the feed host wants after every feed URL ("" when none is set).
     */
    public static String getSignature() {
        String signature = PersistentManager.getSignature();
        return signature == null ? "" : signature;
    }

    // ---- default sections ----

    public static boolean isDefaultStateGetForSpecificTheme(String identifier) {
        // Held in memory only. It is emptied when the process restarts and kept across feed
        // refreshes.
        return defaultStateOpened.contains(identifier);
    }

    public static void setIsDefaultStateGetForSpecificTheme(String identifier) {
        defaultStateOpened.add(identifier);
    }

    // ---- MazId feeds ----

    /**
     * Fetches a MazId feed again ("saved", "progress" or "history") and tells the caller when done.
     */
    public static void handleMazIdFeeds(String sectionType, RefreshMazIdFeed refreshMazIdFeed) {
        if ("saved".equalsIgnoreCase(sectionType)) {
            ApiManager.getSaveArticlesFromServer(null, refreshMazIdFeed);
        } else if ("progress".equalsIgnoreCase(sectionType)) {
            ApiManager.getProgressHistoryFromServer(true, refreshMazIdFeed);
        } else if ("history".equalsIgnoreCase(sectionType)) {
            ApiManager.getProgressHistoryFromServer(false, refreshMazIdFeed);
        } else if (refreshMazIdFeed != null) {
            refreshMazIdFeed.finishMazIdFeedRefresh();
        }
    }

    // ---- stored copies of the feed files ----

    /**
     * Keeps a copy of a feed file (the feed, or the child feed of the menu with this identifier).
     */
    public static void writeMenu(String identifier, String json) {
        // Null input writes nothing and leaves any earlier copy in place.
        if (identifier == null || json == null)
            return;
        OutputStream out = null;
        try {
            // FileOutputStream replaces the whole file.
            out = new FileOutputStream(menuFile(identifier));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.d(TAG, "writeMenu: " + identifier + " " + e);
        } finally {
            closeQuietly(out);
        }
    }

    private static String readMenu(String identifier) {
        File file = menuFile(identifier);
        if (!file.exists())
            return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // One buffer the size of the file. read() may return fewer bytes than asked, hence the
            // loop.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                // If the file ends early, only the bytes read so far are kept.
                if (count < 0)
                    break;
                read += count;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.d(TAG, "readMenu: " + identifier + " " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static File menuFile(String identifier) {
        File folder = new File(MyApplication.getAppContext().getFilesDir(), FEED_FOLDER);
        if (!folder.exists())
            folder.mkdirs();
        // Characters other than letters, digits, ".", "_" and "-" become "_". For example, "a/b:c"
        // is stored as "a_b_c.json".
        return new File(folder, identifier.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
