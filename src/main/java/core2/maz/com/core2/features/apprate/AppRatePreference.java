package core2.maz.com.core2.features.apprate;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.application.MyApplication;

/**
 * What the rate-us dialog remembers: how often content was finished, whether a subscription was
 * bought, when the user asked to be reminded later and whether the user rated or declined.
 */
public class AppRatePreference {
    /**
     * The keys live in their own preferences file, apart from other settings.
     */
    private static final String PREF_NAME = "AppRate";
    private static final String KEY_IS_SUBSCRIPTION_PURCHASE = "is_subscription_purchase";
    private static final String KEY_EVENT_COUNT = "event_count";
    private static final String KEY_REMIND_AFTER = "remind_after";
    private static final String KEY_OPT_OUT = "opt_out";

    /**
     * Fetched from the application context on every call, so these helpers work without an
     * activity.
     */
    private static SharedPreferences getPreferences() {
        return MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setIsSubscriptionPurchase(boolean isSubscriptionPurchase) {
        getPreferences().edit().putBoolean(KEY_IS_SUBSCRIPTION_PURCHASE, isSubscriptionPurchase).apply();
    }

    public static boolean isSubscriptionPurchase() {
        return getPreferences().getBoolean(KEY_IS_SUBSCRIPTION_PURCHASE, false);
    }

    /**
     * Counts one more finished article, video or issue and returns the new count.
     */
    public static int incrementEventCount() {
        // Starts from 0 when nothing was stored, so the first call returns 1.
        int count = getPreferences().getInt(KEY_EVENT_COUNT, 0) + 1;
        // apply writes to disk in the background, but the next read already sees the new value in
        // memory.
        getPreferences().edit().putInt(KEY_EVENT_COUNT, count).apply();
        return count;
    }

    public static void resetEventCount() {
        getPreferences().edit().putInt(KEY_EVENT_COUNT, 0).apply();
    }

    public static void setRemindAfter(long timeInMillis) {
        getPreferences().edit().putLong(KEY_REMIND_AFTER, timeInMillis).apply();
    }

    public static long getRemindAfter() {
        // 0 when never set, which is always in the past.
        return getPreferences().getLong(KEY_REMIND_AFTER, 0);
    }

    public static void setOptOut(boolean optOut) {
        getPreferences().edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    public static boolean isOptOut() {
        return getPreferences().getBoolean(KEY_OPT_OUT, false);
    }
}
