/*
 * Saves feed content for offline use. autoCacheFeed checks connectivity and the user's settings,
 * then either runs an AutoCache task over the menu identifiers or only downloads subscribed
 * podcast items. autoCacheArticlesForOffline walks a menu's children and saves the cover image
 * plus the article, video or image file for cacheable entries, up to
 * AppConfig.kAutoCacheItemLimitCount of them. isAutoCacheAvailable later checks, while offline,
 * whether such a saved file exists.
 */
package core2.maz.com.core2.features.autocache;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class AutoCacheUtils {


    /**
     * Without internet nothing runs. With auto-caching off in settings, the feed is skipped and
     * only subscribed podcast items are fetched.
     */
    public static void autoCacheFeed(ArrayList<String> menuList) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }
        if (!isAutoCachingEnabledInSettings()) {
            PodCastUtils.downloadSubscribedPodCastItems();
            return;
        }
        new AutoCache(menuList).execute();

    }

    protected static boolean isNotLocked(Menu menu) {
        return !PurchaseHelper.getInstance().isLocked(menu);
    }

    protected static void autoCacheArticlesForOffline(Menu menu) {
        ArrayList<Menu> menusCouldAutoCache;
        // Menus whose layout is "module" list their children through the modular menu list, and
        // all other layouts use the plain menu list.
        if (!menu.getLayout().equalsIgnoreCase("module")) {
            menusCouldAutoCache = AppFeedManager.getMenus(menu.getIdentifier());
        } else {
            menusCouldAutoCache = AppFeedManager.getModularMenuList(menu.getIdentifier());
        }
        if (menusCouldAutoCache == null || menusCouldAutoCache.isEmpty()) {
            return;
        }
        ArrayList<String> autoCachedIdentifiers = new ArrayList<>();
        for (Menu imIterator : menusCouldAutoCache) {
            if (imIterator != null) {
                // Only article, video and image entries count toward the limit, and null entries
                // and other types are skipped without counting.
                if (isAutoCacheType(imIterator)) {
                    autoCachedIdentifiers.add(imIterator.getIdentifier());
                    AppUtils.saveCoverImageForOffline(imIterator, menu);
                    autoCacheItems(imIterator);
                    // The identifier is added before this check, so the count includes the entry
                    // just handled. With a limit of 3, the third cacheable entry is cached and
                    // then the loop returns.
                    if (autoCachedIdentifiers.size() == AppConfig.kAutoCacheItemLimitCount) {
                        return;
                    }
                }
            }
        }


    }

    private static void autoCacheItems(Menu imIterator) {
        if ("article".equalsIgnoreCase(imIterator.getType()) || "video".equalsIgnoreCase(imIterator.getType())) {
            if (!AppUtils.getAutoCachedArticleFile(imIterator).exists()) {
                AppUtils.savedArticleForOffline(imIterator, false);
            }
        } else if ("image".equalsIgnoreCase(imIterator.getType())) {
            File kAutoCacheImageFile = AppUtils.getAutoCachedImageFile(imIterator);
            if (!kAutoCacheImageFile.exists()) {
                AppUtils.saveImageForOffline(imIterator);
            }
        }
    }


    public static boolean isAutoCacheAvailable(Menu menu, boolean isOffLineAvaliable) {
        if (menu != null) {
            // Files are checked only when the device is offline, the menu is a cacheable type and
            // the caller's flag is false. In every other case, including a null menu, the flag
            // comes back unchanged.
            if (!AppUtils.isInternetAvailableOnDevice() && isAutoCacheType(menu)) {
                if (!isOffLineAvaliable) {
                    File kAutoCacheFile = AppUtils.getAutoCachedArticleFile(menu);
                    File kAutoCacheImageFile = AppUtils.getAutoCachedImageFile(menu);
                    isOffLineAvaliable = kAutoCacheFile.exists() || kAutoCacheImageFile.exists();
                }
            }
        }
        return isOffLineAvaliable;
    }

    private static boolean isAutoCachingEnabledInSettings() {
        // Returns true unless isAutoCacheUserEnabled is true while isAutoCacheEnabled is false.
        return !PersistentManager.isAutoCacheUserEnabled() || PersistentManager.isAutoCacheEnabled();
    }

    private static boolean isAutoCacheType(Menu imIterator) {
        return "article".equalsIgnoreCase(imIterator.getType()) ||
                "video".equalsIgnoreCase(imIterator.getType()) ||
                "image".equalsIgnoreCase(imIterator.getType());
    }
}
