package core2.maz.com.core2.managers;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.utills.Utils;

/**
 * Metering of locked content: the feed's CTA metering config allows a number of free views
 * (freeViews), asks for registration after registerAfter views and starts a new period resetAfter
 * days after the first counted view. The viewed items are kept per identifier in the preferences
 * (PersistentManager free viewed count state) with the period's end in the metering reset date.
 */
public class MeteringManager {

    /**
     * The metering config of the cached feed, or null when the feed has none.
     */
    private static ViewModel getMeteringConfig() {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || feed.getCtaModel() == null) {
            return null;
        }
        return feed.getCtaModel().getMetering();
    }

    private static HashMap<String, Integer> getViewedItems() {
        HashMap<String, Integer> viewedItems = PersistentManager.getFreeViewedCountState();
        // Stored state may be null. Callers always get a map they can size and put into; changes
        // are kept only through setFreeViewedCountState.
        return viewedItems == null ? new HashMap<String, Integer>() : viewedItems;
    }

    /**
     * True when the feed configures metering.
     */
    public static boolean isMeteringExist() {
        return getMeteringConfig() != null;
    }

    /**
     * Free views per period; 0 without metering.
     */
    public static int getFreeViewsCount() {
        ViewModel metering = getMeteringConfig();
        return metering == null ? 0 : metering.getFreeViews();
    }

    /**
     * Number of views after which registration is asked for; 0 without metering.
     */
    public static int getRegisterAfterCount() {
        ViewModel metering = getMeteringConfig();
        return metering == null ? 0 : metering.getRegisterAfter();
    }

    /**
     * Number of different items viewed in this period.
     */
    public static int getViewedCount() {
        // This counts distinct identifiers, not views. The stored Integer repeat counts never
        // affect the limit.
        return getViewedItems().size();
    }

    /**
     * Free views left in this period.
     */
    public static int getRemaningFreeAccessCount() {
        // Clamped at 0. For example, if freeViews drops from 5 to 3 after 4 items were counted,
        // the result is 0, not -1.
        return Math.max(0, getFreeViewsCount() - getViewedCount());
    }

    /**
     * True when the item was already counted in this period; it may be opened again for free.
     */
    public static boolean isAlreadyContentViewed(String identifier) {
        // An empty or null identifier is never treated as counted.
        return !TextUtils.isEmpty(identifier) && getViewedItems().containsKey(identifier);
    }

    /**
     * Identifiers of the items counted in this period.
     */
    public static ArrayList<String> getViewedIdentifierList() {
        // A copy, so changing the list leaves the stored items alone.
        return new ArrayList<>(getViewedItems().keySet());
    }

    /**
     * Counts a view of the item. An item counts once per period against the free views; the first
     * counted view of a period fixes the period's end date. A new count is sent to the server.
     */
    public static void updateViewCount(String identifier) {
        if (TextUtils.isEmpty(identifier) || !isMeteringExist()) {
            return;
        }
        HashMap<String, Integer> viewedItems = getViewedItems();
        Integer views = viewedItems.get(identifier);
        boolean isNewView = views == null;
        // Only new items are refused once the limit is reached. For example, with freeViews 3 and
        // 3 items stored, a fourth item is not counted, while a repeat of a stored item still
        // raises its count.
        if (isNewView && viewedItems.size() >= getFreeViewsCount()) {
            // the free views are used up: nothing more to count
            return;
        }
        viewedItems.put(identifier, isNewView ? 1 : views + 1);
        PersistentManager.setFreeViewedCountState(viewedItems);

        // A reset date of 0 means no period is running, so the first counted view starts one.
        if (PersistentManager.getResetDate() == 0) {
            startNewPeriod();
        }
        if (isNewView) {
            // True when this view used the last free one, e.g. the 3rd item of 3.
            PersistentManager.setMeterExpiredState(viewedItems.size() >= getFreeViewsCount());
            if (Utils.isAnyTypeUserExist()) {
                // Only new items are reported; repeat views stay local.
                MeterSynUtils.sendRequestForSaveMeter("app_views", "", "");
            }
        }
    }

    /**
     * Replaces the viewed items with the ones the server reports for this user.
     */
    public static void setViewCountObject(HashMap<String, Integer> viewedItems) {
        PersistentManager.setFreeViewedCountState(viewedItems == null ? new HashMap<String, Integer>() : viewedItems);
        // Server data starts a period when none runs locally; an empty or null map does not.
        if (viewedItems != null && !viewedItems.isEmpty() && PersistentManager.getResetDate() == 0) {
            startNewPeriod();
        }
        // Without metering the expired flag is always false.
        PersistentManager.setMeterExpiredState(isMeteringExist() && getViewedCount() >= getFreeViewsCount());
    }

    /**
     * Starts a new metering period when the current one has ended: the counted views are cleared
     * here and on the server.
     */
    public static void resetDate(Context context) {
        long resetDate = PersistentManager.getResetDate();
        // No period running, or no metering: nothing to reset.
        if (resetDate == 0 || !isMeteringExist()) {
            return;
        }
        // The end is checked only when this is called, so an ended period stays in place until
        // then.
        if (System.currentTimeMillis() >= resetDate) {
            clearCtaCahceLocally(context);
            if (Utils.isAnyTypeUserExist()) {
                MeterSynUtils.sendRequestForResetViewMeterOnServer();
            }
        }
    }

    /**
     * Clears the counted views and the period, here and on the server (e.g. after a purchase).
     */
    public static void clearCtaCahce() {
        clearCtaCahceLocally(null);
        if (Utils.isAnyTypeUserExist()) {
            MeterSynUtils.sendRequestForResetViewMeterOnServer();
        }
    }

    /**
     * Clears the counted views and the period on this device only.
     */
    public static void clearCtaCahceLocally(Context context) {
        PersistentManager.setFreeViewedCountState(new HashMap<String, Integer>());
        PersistentManager.setResetDate(null);
        PersistentManager.setMeterExpiredState(false);
    }

    /**
     * Whether a metered locked item may be saved, shared or clipped: always for unlocked items and
     * for items already counted in this period; from a list (fromList true), also while free views
     * are left.
     */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean fromList, String identifier) {
        if (!isMeteringExist()) {
            return true;
        }
        Menu parent = AppFeedManager.getParent(identifier);
        // An item whose parent is unlocked is free. An item with no known parent falls through to
        // the metering checks.
        if (parent != null && !PurchaseHelper.getInstance().isLocked(parent)) {
            return true;
        }
        if (isAlreadyContentViewed(identifier)) {
            return true;
        }
        // Outside a list, a locked item not yet counted is always refused.
        return fromList && getViewedCount() < getFreeViewsCount();
    }

    /**
     * The saved section shows the call to action while metering runs for a user who is neither a
     * subscriber nor a print subscriber.
     */
    public static boolean isCtaVisbleInSavedSection() {
        if (!isMeteringExist()) {
            return false;
        }
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        // A secret code also hides the call to action, beside subscription and print subscription.
        return !purchaseHelper.checkSubscriber() && !purchaseHelper.isPrintSubActive() && !purchaseHelper.hasSecretCode();
    }

    /**
     * The items a metered user may page through after opening the one at position: that item and,
     * in feed order, every other item that is free or already counted in this period. Locked items
     * not yet counted are left out, so paging never spends a free view.
     */
    public static ArrayList<Menu> getPostListOfMenuItem(ArrayList<Menu> menus, int position) {
        ArrayList<Menu> list = new ArrayList<>();
        if (menus == null) {
            return list;
        }
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            // The item at position is always kept, even when locked and not counted. With a
            // position outside the list, no item is forced in.
            if (i != position) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                boolean isLocked = parent != null && purchaseHelper.isLocked(parent);
                if (isLocked && !isAlreadyContentViewed(menu.getIdentifier())) {
                    continue;
                }
            }
            list.add(menu);
        }
        return list;
    }

    /**
     * Index of the item with the identifier in the list, or 0 when it is not there.
     */
    public static int getPositionForMenu(ArrayList<Menu> menus, String identifier) {
        // The 0 fallback means an unknown identifier selects the first item, which looks the same
        // as a match at index 0.
        if (menus != null && identifier != null) {
            for (int i = 0; i < menus.size(); i++) {
                if (identifier.equals(menus.get(i).getIdentifier())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Fixes the end of the metering period that starts now.
     */
    private static void startNewPeriod() {
        ViewModel metering = getMeteringConfig();
        // With resetAfter 0 or below no end date is fixed, so resetDate never clears the views and
        // each new count tries again.
        if (metering == null || metering.getResetAfter() <= 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Adding days rolls over month and year ends and keeps the time of day. For example,
        // resetAfter 7 from a Monday 10:00 ends the next Monday 10:00.
        calendar.add(Calendar.DAY_OF_YEAR, metering.getResetAfter());
        PersistentManager.setResetDate(new Date(calendar.getTimeInMillis()));
    }
}
