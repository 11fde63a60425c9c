/*
 * Keeps the progress, history and saved lists of the MazID feed sections in the ApplicationCache
 * singleton and decides which menus belong to those sections. Adding or removing an item updates
 * the cache and then writes the whole resulting list through PersistentManager, so the stored list
 * follows the cache. A menu counts as such a section when its section type is non-empty, and the
 * values "progress", "history" and "saved" pick the cached list it shows. callMazIdFeedApis and
 * preCacheProgressHistory start the server fetches that fill these lists.
 */
package core2.maz.com.core2.features.mazidfeeds;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class MazIdUtils {
    /**
     * Static, so it is shared by every caller in the process; resetMazIdFeedValues puts it back to
     * false.
     */
    public static boolean isMazIdFeedSaved = false;

    public static void resetMazIdFeedValues()
    {
        isMazIdFeedSaved = false;
    }
    /**
     * When the cached list is absent or empty, the cache gets a fresh one-item list plus a
     * matching one-id list, so both lists start in step. Otherwise the cache's own addProgressItem
     * does the adding. The whole list is then persisted, so each call rewrites the stored progress
     * list.
     */
    public static void addProgressItem(Menu progressItem) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();

        LinkedList<Menu> progressItemList = applicationCache.getProgressItemList();
        if (progressItemList == null || progressItemList.isEmpty()) {
            LinkedList<Menu> progressList = new LinkedList<>();
            LinkedList<String> progressIds = new LinkedList<>();
            progressList.add(progressItem);
            progressIds.add(progressItem.getIdentifier());
            applicationCache.setProgressItemList(progressList);
            applicationCache.setProgressList(progressIds);
        }else{
            applicationCache.addProgressItem(progressItem);
        }
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    /**
     * Removal reaches the cache only when there is something to remove. Persisting happens either
     * way, so an absent or empty cache list is written back as it is.
     */
    public static void removeProgressItem(Menu progressItem) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();

        LinkedList<Menu> progressItemList = applicationCache.getProgressItemList();
        if (progressItemList != null && !progressItemList.isEmpty()) {
            applicationCache.removeProgressItem(progressItem);
        }
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    /**
     * Same seeding rule as addProgressItem, applied to the history list and its id list.
     */
    public static void addHistoryItem(Menu progressItem) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();

        LinkedList<Menu> historyItemList = applicationCache.getHistoryItemList();
        if (historyItemList == null || historyItemList.isEmpty()) {
            LinkedList<Menu> historyList = new LinkedList<>();
            LinkedList<String> historyIds = new LinkedList<>();
            historyList.add(progressItem);
            historyIds.add(progressItem.getIdentifier());
            applicationCache.setHistoryItemList(historyList);
            applicationCache.setHistoryList(historyIds);
        }else{
            applicationCache.addHistoryItem(progressItem);
        }
        PersistentManager.historyItems(applicationCache.getHistoryItemList());
    }

    /**
     * The progress and history fetches run only when the cached app feed reports a MazID feed. The
     * saved-articles fetch and the RememberSpot sync run in every case. The order true then false
     * matches preCacheProgressHistory, which passes true for the progress list and false for the
     * history list.
     */
    public static void callMazIdFeedApis() {
        if (hasMazIdFeed()) {
            ApiManager.getProgressHistoryFromServer(true, null);
            ApiManager.getProgressHistoryFromServer(false, null);
        }
        ApiManager.getSaveArticlesFromServer(null, null);
        RememberSpot.getInstance(MyApplication.getAppContext()).syncData();
    }

    /**
     * Requests only the lists that are still absent or empty, so a cached list is not re-requested
     * here; both may be requested in one call.
     */
    public static void preCacheProgressHistory()
    {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressItemList = applicationCache.getProgressItemList();
        LinkedList<Menu> historyItemList = applicationCache.getHistoryItemList();
        if (progressItemList == null || progressItemList.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(true);
        }

        if (historyItemList == null || historyItemList.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(false);
        }
    }

    /**
     * True when the menu itself has a non-empty section type. On app resume only, a menu of type
     * "menu" (any case) also counts when one of its first three child menus has such a type.
     * Example: children typed null, "", "history" return true at the third child; if "history"
     * were the fourth child, the loop stops after three and the result is false. A null menu gives
     * false.
     */
    public static boolean isMazIdFeedType(Menu menu, boolean isAppResume){
        if (menu != null) {
            String mazIdFeedSecType = menu.getMazIDSectionType();
            if ((mazIdFeedSecType != null) && (!mazIdFeedSecType.isEmpty())) {
                return true;
            }

            if (isAppResume && "menu".equalsIgnoreCase(menu.getType())) {
                ArrayList<Menu> childMenus = AppFeedManager.getMenus(menu.getIdentifier());
                if (childMenus != null && !childMenus.isEmpty()) {
                    // Only the first three child menus are inspected
                    int count = 0;
                    for (Menu m : childMenus) {
                        count++;
                        mazIdFeedSecType = m.getMazIDSectionType();
                        if ((mazIdFeedSecType != null) && (!mazIdFeedSecType.isEmpty())) {
                            return true;
                        }
                        if (count == 3)
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The comparison ignores case, so "Saved" and "SAVED" both count; a null or empty type gives
     * false.
     */
    public static boolean isMazIdFeedTypeSave(Menu menu){
        if (menu != null) {
            String mazIdFeedSecType = menu.getMazIDSectionType();
            if ((mazIdFeedSecType != null) && (!mazIdFeedSecType.isEmpty())) {
                if (mazIdFeedSecType.equalsIgnoreCase("saved")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The String switch compares with equals, so unlike isMazIdFeedTypeSave the match is
     * case-sensitive. "Saved", an unknown type or a null menu all fall through to false.
     */
    public static boolean isMazIdFeedItemsAvailable(Menu menu){
        if ((menu != null)){
            String mazIdFeedSecType = menu.getMazIDSectionType();
            if ((mazIdFeedSecType != null) && (!mazIdFeedSecType.isEmpty())) {
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                switch (mazIdFeedSecType) {
                    case "progress":
                        LinkedList<Menu> progressItemList = applicationCache.getProgressItemList();
                        if (progressItemList != null && !progressItemList.isEmpty()) {
                            return true;
                        }

                        break;
                    case "history":
                        LinkedList<Menu> historyItemList = applicationCache.getHistoryItemList();
                        if (historyItemList != null && !historyItemList.isEmpty()) {
                            return true;
                        }
                        break;
                    case "saved":
                        ArrayList<Menu> saveItemList = applicationCache.getSaveItemList();
                        if (saveItemList != null && !saveItemList.isEmpty()) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the matching list is absent or empty or the type is
     * unknown. Progress and history come back as new ArrayList copies of the cached LinkedLists.
     * The saved list is returned as the cache hands it over, without a copy.
     */
    public static ArrayList<Menu> getMazIdFeedItems(Menu menu){

        if ((menu != null)){
            String mazIdFeedSecType = menu.getMazIDSectionType();
            if ((mazIdFeedSecType != null) && (!mazIdFeedSecType.isEmpty())) {
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                switch (mazIdFeedSecType) {
                    case "progress":
                        LinkedList<Menu> progressItemList = applicationCache.getProgressItemList();
                        if (progressItemList != null && !progressItemList.isEmpty()) {
                            return new ArrayList<>(progressItemList);
                        }
                        break;
                    case "history":
                        LinkedList<Menu> historyItemList = applicationCache.getHistoryItemList();
                        if (historyItemList != null && !historyItemList.isEmpty()) {
                            return new ArrayList<>(historyItemList);
                        }
                        break;
                    case "saved":
                        ArrayList<Menu> saveItemList = applicationCache.getSaveItemList();
                        if (saveItemList != null && !saveItemList.isEmpty()) {
                            return saveItemList;
                        }
                        break;
                }
            }
        }

        return null;
    }

    /**
     * With no app feed cached yet this is false, which also skips the progress and history fetches
     * in callMazIdFeedApis.
     */
    public static boolean hasMazIdFeed(){
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            return appFeed.isHasMazIdFeed();
        }
        return false;
    }
}
