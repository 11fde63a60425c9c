/*
 * Keeps the app's settings and saved state as static getters and setters over the default
 * SharedPreferences of the context from MyApplication.getAppContext(). Most pairs go through the
 * two private helpers, which pick a typed put or get from the boxed value or class token and fall
 * back to a type default ("" , false, 0) on read. The other pairs call SharedPreferences directly,
 * and some of them use other defaults such as null or true. Maps, lists and model objects are
 * turned into a JSON string with Gson and parsed back on read, so an unsaved entry decodes to
 * null. All pairs share one preferences file, so a getter returns whatever the matching setter
 * last wrote under the same key. Most writes commit synchronously, and the two string-list savers
 * use apply.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.ViewCoundHashMapHolder;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields of its own, so every method is static and all state lives in SharedPreferences.
 * Each method relies on MyApplication.getAppContext() returning a usable context, except
 * getItemNotificationPayLoad, which takes one as an argument.
 */
public class PersistentManager {

    /**
     * Picks the Editor put that matches the runtime type of value. A String is trimmed first, so "
     * abc " is stored as "abc". A null value, or a type with no branch here such as Double,
     * matches nothing, so the key keeps its earlier value. Autoboxing matters: setUserId passes a
     * long, which arrives as Long and is stored with putLong, and getUserId must then read it as
     * Long.
     */
    public static void writeContentToSharedPreferences(String key, Object value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof String){
            editor.putString(key, ((String) value).trim());
        }
        else if (value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float){
            editor.putFloat(key, (Float) value);
        }
        else if (value instanceof Integer){
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof Long){
            editor.putLong(key, (Long) value);
        }

        // commit() blocks until the change is written and returns a success flag, which is ignored
        // here. The caller's thread pays for the disk write, and the next read anywhere sees the
        // new value.
        editor.commit();
    }

    /**
     * The reverse of the writer: the class token chooses the typed getter and its default, which
     * is "" for String, false, 0, 0.0f and 0L. Callers cast the Object back and often unbox it, so
     * they must pass one of the five listed classes; any other token returns null. The typed
     * getters of SharedPreferences throw ClassCastException when the key was stored under another
     * type, so each key must be read with the type it was written with.
     */
    private static Object getContentFromSharedPreferences(String key, Class<? extends Object> classType){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        if (classType.equals(String.class)){
            return sharedPreferences.getString(key,"");
        }
        else if (classType.equals(Boolean.class)){
            return sharedPreferences.getBoolean(key,false);
        }
        else if (classType.equals(Integer.class)){
            return sharedPreferences.getInt(key,0);
        }
        else if (classType.equals(Float.class)){
            return sharedPreferences.getFloat(key,0.0f);
        }
        else if (classType.equals(Long.class)){
            return sharedPreferences.getLong(key,0);
        }
        else {
            return null;
        }
    }

    /**
     * the signature provided by the user
     *
     * @param signature signature provided by user
     */
    public static void setSignature(String signature) {
        writeContentToSharedPreferences("KEY_SIGNATURE", signature);
    }

    /**
     * @return the signature provide by user
     */
    public static String getSignature() {
        return (String) getContentFromSharedPreferences("KEY_SIGNATURE", String.class);
    }

    /**
     * set the time of the feed was last unlocked.
     *
     * @param feedIdentifier the identifier of the feed.
     * @param timeStamp      the unlock time.
     */
    public static void setFeedUnLockedTime(String feedIdentifier, String timeStamp) {
        // The feed identifier itself is used as the preference key, so every feed gets its own
        // entry in the same file as the fixed keys in this class.
        setFeedUnLockedTime(feedIdentifier, timeStamp, true);
    }

    public static void setFeedUnLockedTime(String feedIdentifier, String timeStamp, boolean setAll) {

        try {

            // Any exception thrown while writing is caught and the method simply returns, so
            // callers see a normal return whether or not the value was saved.
            writeContentToSharedPreferences(feedIdentifier, timeStamp);

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Return time of last unlock for the given feed.
     *
     * @param feedIdentifier
     * @return stored time stamp, or an empty string if none.
     */
    public static String getFeedUnLockedTime(String feedIdentifier) {

        // When AppUtils.isEmpty reports the identifier empty, "" is returned before preferences
        // are touched, so nothing is read or written under an empty key.
        if (AppUtils.isEmpty(feedIdentifier)) {

            return "";

        }

        // A feed that was never stored comes back as "", which is the generic reader's String
        // default.
        String time = (String) getContentFromSharedPreferences(feedIdentifier, String.class);

        // On "" the empty string is written back under the feed's key, so the feed then has an
        // explicit empty entry. The returned value is still "", so callers see the same result
        // either way.
        if (time.equals(""))

            setFeedUnLockedTime(feedIdentifier, time);

        return time;

    }


    /**
     * the first name of the user by Facebook
     *
     * @param fbFirstName first name of the user
     */
    public static void setFBFirstName(String fbFirstName) {
        writeContentToSharedPreferences("KEY_FACEBOOK_FIRST_NAME", fbFirstName);
    }

    /**
     * @return the first name of the user provide by Facebook
     */
    public static String getFBFirstName() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_FIRST_NAME", String.class);
    }

    /**
     * the email id of the user by Facebook
     *
     * @param fbEmail fbEmail of the user
     */
    public static void setFBEmail(String fbEmail) {
        writeContentToSharedPreferences("KEY_FACEBOOK_EMAIL", fbEmail);
    }

    /**
     * @return the email id of the user provide by Facebook
     */
    public static String getFBEmail() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_EMAIL", String.class);
    }

    /**
     * Facebook Authentication Token
     *
     * @param fbToken Facebook Authentication Token
     */
    public static void setFBToken(String fbToken) {
        writeContentToSharedPreferences("KEY_FACEBOOK_TOKEN", fbToken);
    }

    /**
     * @return Facebook Authentication Token
     */
    public static String getFBToken() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_TOKEN", String.class);
    }

    /**
     * Google Authentication Token
     *
     * @param googleToken Google Authentication Token
     */
    public static void setGoogleToken(String googleToken) {
        writeContentToSharedPreferences("KEY_TWITTER_TOKEN", googleToken);
    }

    /**
     * @return Google Authentication Token
     */
    public static String getGoogleToken() {
        return (String) getContentFromSharedPreferences("KEY_TWITTER_TOKEN", String.class);
    }

    public static void setFBid(String fbId) {
        writeContentToSharedPreferences("KEY_FACEBOOK_ID", fbId);
    }

    /**
     * The primitive is boxed to Long, so it lands in putLong and matches getUserId's getLong.
     * Storing this key under any other type would make getUserId throw.
     */
    public static void setUserId(long userId) {
        writeContentToSharedPreferences("KEY_LOGIN_USER_ID", userId);
    }

    public static void setAuthToken(String authToken) {
        writeContentToSharedPreferences("KEY_LOGIN_AUTH_TOKEN", authToken);
    }

    public static void setDisplayName(String displayName) {
        writeContentToSharedPreferences("KEY_LOGIN_DISPLAY_NAME", displayName);
    }

    public static String getDisplayName() {
        return (String) getContentFromSharedPreferences("KEY_LOGIN_DISPLAY_NAME", String.class);
    }

    public static void setIsUserAuthenticationDone(boolean isUserAuthenticationDone) {
        // Only a stored flag. isUserAuthenticationDone adds a second check on top of it for one
        // build case.
        writeContentToSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE", isUserAuthenticationDone);
    }

    public static void setIsRefresh(boolean isRefresh) {
        writeContentToSharedPreferences("isRefresh", isRefresh);
    }

    public static boolean getRefresh() {
        // Unboxing is safe because the Boolean token always yields a non-null Boolean; the value
        // is false when the key is unset.
        return (Boolean) getContentFromSharedPreferences("isRefresh", Boolean.class);
    }

    public static void setIsGdprConsent(boolean isConsent) {
        writeContentToSharedPreferences("KEY_IS_USER_GDPR_CONSENT", isConsent);
    }

    public static boolean isGdprConsent() {
        // Reads false until setIsGdprConsent has stored a value, so a missing answer counts the
        // same as no consent.
        return (Boolean) getContentFromSharedPreferences("KEY_IS_USER_GDPR_CONSENT", Boolean.class);
    }

    public static void setIsAppUpdated(boolean isAppUpdate) {
        writeContentToSharedPreferences("isAppUpdate2018Sprint2", isAppUpdate);
    }

    public static boolean isAppUpdated() {
        return (Boolean) getContentFromSharedPreferences("isAppUpdate2018Sprint2", Boolean.class);
    }

    public static void setIsCaptionUserEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyUserCaptions", isEnabled);
    }

    public static boolean isCaptionUserEnabled() {
        // Reads the user-level caption flag, which is stored under its own key apart from
        // keyCaptions, so each of the two can be read on its own.
        return (Boolean) getContentFromSharedPreferences("keyUserCaptions", Boolean.class);
    }

    public static void setIsCaptionsEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyCaptions", isEnabled);
    }

    public static boolean isCaptionsEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyCaptions", Boolean.class);
    }

    public static void setIsCcpaEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyCcpa", isEnabled);
    }

    public static boolean isCcpaEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyCcpa", Boolean.class);
    }

    public static void setIsAutoCacheUserEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyUserAutoCache", isEnabled);
    }

    public static boolean isAutoCacheUserEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyUserAutoCache", Boolean.class);
    }

    public static void setIsAutoCacheEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyAutoCache", isEnabled);
    }

    public static boolean isAutoCacheEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyAutoCache", Boolean.class);
    }

    public static void setIsDownloadVideoUserEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyUserDownloadVideo", isEnabled);
    }

    public static boolean isDownloadVideoUserEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyUserDownloadVideo", Boolean.class);
    }

    public static void setIsDownloadVideoEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyDownloadVideo", isEnabled);
    }

    public static boolean isDownloadVideoEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyDownloadVideo", Boolean.class);
    }

    public static void setIsPrintCredentials(boolean isPrint) {
        writeContentToSharedPreferences("keyPrintCredentials", isPrint);
    }

    public static boolean isPrintCredentials() {
        return (Boolean) getContentFromSharedPreferences("keyPrintCredentials", Boolean.class);
    }

    public static void setIsUnifiedLogin(boolean isUnifiedLogin) {
        writeContentToSharedPreferences("keyUnifiedLogin", isUnifiedLogin);
    }

    public static boolean isUnifiedLogin() {
        return (Boolean) getContentFromSharedPreferences("keyUnifiedLogin", Boolean.class);
    }

    public static void setIsThirdPartyGdprConsent(boolean isConsent) {
        writeContentToSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT", isConsent);
    }

    public static boolean isThirdPartyGdprConsent() {
        return (Boolean) getContentFromSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT", Boolean.class);
    }


    public static long getUserId() {
        // Returns 0 when no user id has been saved, because the Long token falls back to getLong's
        // default.
        return (Long) getContentFromSharedPreferences("KEY_LOGIN_USER_ID", Long.class);
    }

    public static String getAuthToken() {
        return (String) getContentFromSharedPreferences("KEY_LOGIN_AUTH_TOKEN", String.class);
    }

    /**
     * Both conditions must hold. The stored flag must be true, and when AppConstants.isBloomberg()
     * is true, BConnectPreference must also report a login. For example, with the flag true and
     * that check false the result is true. With the flag true, the check true and no BConnect
     * login, the result is false. With the flag false, the result is false and neither
     * AppConstants nor BConnectPreference is consulted.
     */
    public static boolean isUserAuthenticationDone() {
        if (!(boolean)getContentFromSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE", Boolean.class))
            return false;
        else {
            if (AppConstants.isBloomberg())
                return BConnectPreference.get().getBConnectIsLogin();
            else return true;
        }
    }

    /**
     * Sets the login strings to "" and the two flags to false rather than removing the keys, so
     * the getters afterwards return the same values as when nothing was ever stored. User id,
     * display name and the Google token are left as they are. Each setter commits on its own, so
     * this is seven separate writes rather than one atomic edit.
     */
    public static void clearFBData() {
        setFBEmail("");
        setFBFirstName("");
        setFBid("");
        setFBToken("");
        setIsUserAuthenticationDone(false);
        setAuthToken("");
        setIsUnifiedLogin(false);
    }

    public static void setFeedDate(String date) {
        // The date string goes through the generic writer, so it is trimmed and read back by
        // getFeedModifiedDate as "" until first set.
        writeContentToSharedPreferences("modified_date", date);
    }

    public static String getFeedModifiedDate() {
        return (String) getContentFromSharedPreferences("modified_date", String.class);
    }

    public static void setNearestUnlockFeedIdentifiers(String nearestUnlockFeedIdentifiers) {
        // Stored as one string. The code here gives it no structure, and the value is only trimmed
        // and kept as passed.
        writeContentToSharedPreferences("KEY_NEAREST_UNLOCK_FEED", nearestUnlockFeedIdentifiers);
    }

    public static String getNearestUnlockFeedIdentifiers() {
        return (String) getContentFromSharedPreferences("KEY_NEAREST_UNLOCK_FEED", String.class);
    }

    public static void setConsumedFeed(String consumedFeedIdentifier) {
        writeContentToSharedPreferences("consumed_feed_identifier", consumedFeedIdentifier);
    }

    public static String getConsumedFeed() {
        return (String) getContentFromSharedPreferences("consumed_feed_identifier", String.class);
    }

    public static HashMap<String, Integer> getFreeViewedCountState() {
        // Reads the raw JSON directly, with "" when nothing is stored.
        String json = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("free_Viewed_count_state", "");
        Gson gson = new Gson();
        // Gson returns null for empty input, so this yields a null holder and the method returns
        // null, not an empty map, until setFreeViewedCountState has run once.
        ViewCoundHashMapHolder hashMapHolder = gson.fromJson(json, ViewCoundHashMapHolder.class);
        if (null == hashMapHolder)
            return null;
        else
            return hashMapHolder.getList();
    }

    /**
     * Following method set and get free viewed count Information
     */
    public static void setFreeViewedCountState(HashMap<String, Integer> FreeViewedCountList) {

        // The map is wrapped in ViewCoundHashMapHolder before it is serialised, so the JSON has
        // the holder's shape that getFreeViewedCountState decodes. Writing the bare map here would
        // not match that reader.
        Gson gson = new Gson();

        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        viewCoundHashMapHolder.setList(FreeViewedCountList);

        String json = gson.toJson(viewCoundHashMapHolder);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("free_Viewed_count_state", json);
        // Written with its own Editor rather than the generic writer, so the JSON string is stored
        // exactly as Gson produced it.
        editor.commit();
    }

    public static long getResetDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // 0 stands for "never set", and it is also what setResetDate(null) stores, so a cleared
        // date and a missing date look the same to callers.
        long resetTime = prefs.getLong("metering_reset_date", 0);
        return resetTime;
    }

    /**
     * Following method set the metering reset date
     */
    public static void setResetDate(Date date) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stored as epoch milliseconds from Date.getTime(). A Date one second after the epoch is
        // stored as 1000, and a null Date is stored as 0.
        editor.putLong("metering_reset_date", date != null ? date.getTime() : 0);
        editor.commit();
    }

    /**
     * Following method set and get the information of a menu item which is saved by the user.
     */
    public static void setSaveAllMenu(String profileImagePath) {
        // The value is saved as a trimmed string under save_all and read back as "" when never
        // set.
        writeContentToSharedPreferences("save_all", profileImagePath);

    }

    public static String getSaveAllMenu() {
        return (String) getContentFromSharedPreferences("save_all", String.class);

    }

    /**
     * Following method set and get Saved Image local path.
     */
    public static void setSavedImagePath(String savedImagePath) {
        // The key only looks like a file name; the value kept under it is the path string passed
        // in.
        writeContentToSharedPreferences("saved.png", savedImagePath);

    }

    public static String getSavedImagePath() {
        return (String) getContentFromSharedPreferences("saved.png", String.class);

    }

    /**
     * Following method set and get saved fill image local path.
     */
    public static void setSavedFillImagePath(String savedFillImagePath) {
        writeContentToSharedPreferences("saved_filled.png", savedFillImagePath);

    }

    public static String getSavedFillImagePath() {
        return (String) getContentFromSharedPreferences("saved_filled.png", String.class);

    }

    /**
     * Following method set and get the current date in milliseconds.
     */
    public static void setCurrentDateInLong(Long currentTime) {
        // A null Long matches no branch in the generic writer, so passing null leaves the earlier
        // time in place.
        writeContentToSharedPreferences("current_date", currentTime);
    }

    public static Long getCurrentDateInLong() {
        // Never null: getLong returns a primitive that is boxed here, which is 0L when unset.
        return (Long) getContentFromSharedPreferences("current_date", Long.class);

    }

    /**
     * Following method set and get flag 'is app lauched from notification'
     */
    public static void setIsAppLauchedFromNotification(boolean isAppLauchedFromNotification) {
        // Saved through the generic writer as a Boolean, and read back false until first set.
        writeContentToSharedPreferences("app_lauched_from_notification", isAppLauchedFromNotification);

    }

    public static boolean isAppLauchedFromNotification() {
        return (Boolean) getContentFromSharedPreferences("app_lauched_from_notification", Boolean.class);
    }

    public static String getFirstNotificationTypeRequest() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Reads the key directly with "" as default. Its setter further down also writes directly,
        // so this value is not trimmed.
        return prefs.getString("article_type_notification", "");
    }

    /**
     * Save location permission allowance/denial by user
     *
     * @param isEnabled
     */
    public static void setIsLocationPermissionAllowed(boolean isEnabled) {
        // A denial is stored as false, which is also what isLocationPermissionEnabled returns
        // before any answer, so "denied" and "not yet answered" read the same here.
        writeContentToSharedPreferences("keyLocationPermissionAllowed", isEnabled);
    }


    /**
     * Returns value depending on wether location permission is allowed or denied by user
     *
     * @return
     */
    public static boolean isLocationPermissionEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyLocationPermissionAllowed", Boolean.class);
    }

    /**
     * Save ip advertisement permission allowance/denial by user
     *
     * @param isEnabled
     */
    public static void setIsIpPermissionAllowed(boolean isEnabled) {
        writeContentToSharedPreferences("keyIpPermissionAllowed", isEnabled);
    }

    /**
     * Returns value depending on wether ip advertisement permission is allowed or denied by user
     *
     * @return
     */
    public static boolean isIpPermissionEnabled() {
        return (Boolean) getContentFromSharedPreferences("keyIpPermissionAllowed", Boolean.class);
    }

    /**
     * Save if IP ad permission was already asked or not
     *
     * @param isEnabled
     */
    public static void setIsIpPermissionAsked(boolean isEnabled) {
        // Kept apart from keyIpPermissionAllowed, so callers can tell "asked and refused" (asked
        // true, allowed false) from "never asked" (both false).
        writeContentToSharedPreferences("keyIpPermissionAsked", isEnabled);
    }

    /**
     * Returns if IP ad permission was already asked or not
     *
     * @return
     */
    public static boolean isIpPermissionAsked() {
        return (Boolean) getContentFromSharedPreferences("keyIpPermissionAsked", Boolean.class);
    }

    /**
     * Save Latitude
     *
     * @param latitude
     */
    public static void setSavedLatitude(String latitude) {
        // The coordinate is kept as text, trimmed on save, and read back as "" when no location
        // was stored.
        writeContentToSharedPreferences("keyUserLat", latitude);
    }

    /**
     * Fetch SAved Latitude
     *
     * @return
     */
    public static String getSavedLatitude() {
        return (String) getContentFromSharedPreferences("keyUserLat", String.class);
    }

    /**
     * Save Longitude
     *
     * @param longitude
     */
    public static void setSavedLongitude(String longitude) {
        writeContentToSharedPreferences("keyUserLon", longitude);
    }

    /**
     * Fetch SAved Longitude
     *
     * @return
     */
    public static String getSavedLongitude() {
        return (String) getContentFromSharedPreferences("keyUserLon", String.class);
    }

    public static void setFirstNotificationTypeRequest(String request1) {
        // Uses its own Editor, so unlike values passed through writeContentToSharedPreferences the
        // request string is not trimmed.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("article_type_notification", request1);
        editor.commit();

    }

    public static String getLayoutThemeOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // An unset theme falls back to the string resource default_layout_theme rather than "", so
        // the getter always returns a theme name when that resource is defined.
        return prefs.getString("layoutTheme", MyApplication.getAppContext().getResources().getString(R.string.default_layout_theme));
    }

    public static void setLayoutThemeOnStaging(String theme) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("layoutTheme", theme);
        editor.commit();
    }

    /**
     * Following method for any change in layout theme it will true, after changing this flag will be false
     */
    public static boolean isAnyChangeInLayoutTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Defaults to false, so no change is reported until setAnyChangeInLayoutTheme(true) is
        // called.
        return prefs.getBoolean("is_any_change_in_layout_theme", false);
    }

    public static void setAnyChangeInLayoutTheme(boolean isAnyChangeInLayoutTheme) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_any_change_in_layout_theme", isAnyChangeInLayoutTheme);
        editor.commit();
    }

    /**
     * Following method to enable or disable test alerts on staging
     */
    public static boolean isAlertTestEnableOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Off by default; only a stored true enables it.
        return prefs.getBoolean("is_alert_test_enable", false);
    }

    public static void setAlertTestEnableOnStaging(boolean isTestAlertEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_alert_test_enable", isTestAlertEnable);
        editor.commit();
    }

    /**
     * Following method to enable or disable test logs on staging
     */
    public static boolean isLogsTestEnableOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getBoolean("is_logs_test_enable", false);
    }

    public static void setLogsTestEnableOnStaging(boolean isTestLogsEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_logs_test_enable", isTestLogsEnable);
        editor.commit();
    }

    public static boolean isAnalyticsLoggedEnableOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Unlike the other staging switches this one defaults to true, so analytics logging stays
        // on until it is explicitly set false.
        return prefs.getBoolean("is_analytics_alert_enable", true);
    }

    public static void setAnalyticsLoggedEnableOnStaging(boolean isAnalyticsAlertEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_analytics_alert_enable", isAnalyticsAlertEnable);
        editor.commit();
    }

    /**
     * Following method to enable or disable Localytic logs
     */
    public static boolean isLocalyticsLogsEnableOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Also defaults to true, so this logging is on unless it has been turned off.
        return prefs.getBoolean("is_localytics_logs_enable", true);
    }

    public static void setLocalyticsLogsEnableOnStaging(boolean isLocalyticsLogsEnabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_localytics_logs_enable", isLocalyticsLogsEnabled);
        editor.commit();
    }

    /**
     * Following method to enable or disable Print subscription all access logout on staging
     */
    public static boolean isPrintSubAllAccessLogoutEnableOnStaging() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Defaults to false when nothing has been stored.
        return prefs.getBoolean("is_print_sub_logout_enable", false);
    }

    public static void setPrintSubAllAccessLogoutEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_print_sub_logout_enable", isEnable);
        editor.commit();
    }

    /**
     * Following method set and get Carousel fragment position state across the app
     */
    public static HashMap<String, Integer> getCarouselFragmentPosition() {
        // Positions are kept as a string-to-integer map inside the same holder type as the
        // free-view counts, so the same decode path applies. The method returns null until the
        // first save.
        String json = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("carousel_position", "");
        Gson gson = new Gson();
        ViewCoundHashMapHolder hashMapHolder = gson.fromJson(json, ViewCoundHashMapHolder.class);
        if (null == hashMapHolder)
            return null;
        else
            return hashMapHolder.getList();
    }

    /**
     * Following method set and get Carousel fragment position state across the app
     */
    public static void setCarouselFragmentPosition(HashMap<String, Integer> FreeViewedCountList) {
        // Encoded exactly like setFreeViewedCountState but under carousel_position, so the two
        // maps never overwrite each other.
        Gson gson = new Gson();
        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        viewCoundHashMapHolder.setList(FreeViewedCountList);
        String json = gson.toJson(viewCoundHashMapHolder);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("carousel_position", json);
        editor.commit();
    }

    /**
     * Following method set and get the device token
     */
    public static void setDeviceToken(String token) {
        // Goes through the generic writer, so the token is trimmed. A null token leaves the
        // earlier value in place.
        writeContentToSharedPreferences("deviceToken", token);
    }

    public static String getDeviceToken() {
        // Reads directly with null as default, so callers get null rather than "" when no token
        // was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("deviceToken", null);
    }

    /**
     * Following method set and get Notification payload object
     */
    public static void setItemPayLoadObject(ItemNotification ItemNotification) {
        Gson gson = new Gson();
        // Gson serialises the object by reflection over its fields. A null argument becomes the
        // JSON text "null", which decodes back to null.
        String json = gson.toJson(ItemNotification);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("payload_item", json);
        editor.commit();
    }

    /**
     * Uses the Context argument instead of MyApplication's to reach the default preferences.
     * Returns null when nothing has been saved, since Gson decodes "" to null.
     */
    public static ItemNotification getItemNotificationPayLoad(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String json = pref.getString("payload_item", "");
        return new Gson().fromJson(json, ItemNotification.class);
    }

    public static void setPrintSubAllAccessValue(boolean allAccess) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("all_access", allAccess);
        editor.commit();
    }

    public static boolean getPrintSubAllAccessValue() {
        // false when no value was ever stored.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("all_access", false);
    }

    /**
     * Following method set and get subscription info object
     */
    public static void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        Gson gson = new Gson();
        // The whole SubscriptionInfo is replaced on each call; no fields are merged with the
        // earlier copy.
        String json = gson.toJson(subscriptionInfo);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("subscription_info_key", json);
        editor.commit();
    }

    public static SubscriptionInfo getSubscriptionInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = pref.getString("subscription_info_key", "");
        // null until setSubscriptionInfo has run.
        return new Gson().fromJson(json, SubscriptionInfo.class);
    }

    /**
     * This method will be used to set Metering info using MParticle EventCategory attribute
     *
     * @param value
     */
    public static void setMparticleMeteringCategoryInfo(String value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stored untrimmed through a direct Editor, and read back by its getter with "" as
        // default.
        editor.putString("Metering", value);
        editor.commit();
    }

    public static String getMparticleMeteringCategoryInfo() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("Metering", "");
    }

    /**
     * This method will be use to set Meter Expired State
     *
     * @param value
     */
    public static void setMeterExpiredState(boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("Meter - Expired", value);
        editor.commit();
    }

    /**
     * This method will be use to get Meter Expired State
     *
     * @return
     */
    public static boolean getMeterExpiredState() {
        // Defaults to false, so a meter counts as not expired until it is marked otherwise.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("Meter - Expired", false);
    }

    /**
     * This Method will be use to set and get the view article state. Setting view state
     *
     * @param value
     */
    public static void setViewArticleState(String value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stored as given, without trimming, and read back as "" when never set.
        editor.putString("Article", value);
        editor.commit();
    }

    /**
     * This Method will be use to set and get the view article state. Getting view state
     *
     * @return
     */
    public static String getViewArticleState() {

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("Article", "");
    }

    /**
     * This Method will be use to set article title
     *
     * @param value
     */
    public static void setItemTitle(String value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Written directly, so surrounding spaces in the title are kept.
        editor.putString("article_title", value);
        editor.commit();
    }

    /**
     * This Method will be use to get article title
     */
    public static String getItemTitle() {

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("article_title", "");
    }

    /**
     * This method use to store the pass value
     *
     * @param pass
     */
    public static void storePass(String pass) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // The key comes from AppConstants.PASS, and the value is stored untrimmed through a direct
        // Editor.
        editor.putString(AppConstants.PASS, pass);
        editor.commit();
    }

    public static String getPass() {

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(AppConstants.PASS, "");
    }
    public static void setPurchaseEndDateData(String data) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Kept as one opaque string under the AppConstants.PURCHASE_END_DATE_DATA key; nothing
        // here parses it.
        editor.putString(AppConstants.PURCHASE_END_DATE_DATA, data);
        editor.commit();
    }

    public static String getPurchaseEndDateData() {

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(AppConstants.PURCHASE_END_DATE_DATA, "");
    }

    public static void setRestorePurchaseFromScreenName(String screenName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stores whatever screen name is passed, and the getter returns "" when none was saved.
        editor.putString("restorePurchaseScreenState", screenName);
        editor.commit();
    }

    public static String getRestorePurchaseFromScreenName() {

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("restorePurchaseScreenState", "");
    }

    public static void setRestorePurchaseIsReceipt(boolean isReceipt) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("restorePurchaseIsReceipt", isReceipt);
        editor.commit();
    }

    public static boolean getRestorePurchaseIsReceipt() {

        // Defaults to true, so a receipt is assumed until setRestorePurchaseIsReceipt(false) has
        // been stored.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
                .getBoolean("restorePurchaseIsReceipt", true);
    }

    public static void setTempUserId(String tmpUserId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Temporary id is stored as a string, unlike the long user id under KEY_LOGIN_USER_ID, so
        // the two never share a key or type.
        editor.putString("temp_user", tmpUserId);
        editor.commit();
    }

    public static String getTempUserId() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("temp_user", "");
    }

    public static void setTempUserAuthToken(String tmpUserId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stores the string passed in under temp_user_auth_token, and its getter returns "" when
        // unset.
        editor.putString("temp_user_auth_token", tmpUserId);
        editor.commit();
    }

    public static String getTempUserAuthToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("temp_user_auth_token", "");
    }

    public static void setPrimaryFont(String fontName) {
        // Font name is trimmed on save and returned as "" when no font was stored.
        writeContentToSharedPreferences("KEY_FONT_PRIMARY", fontName);
    }

    public static String getPrimaryFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_PRIMARY", String.class);
    }

    public static void setSecondaryFont(String fontName) {
        writeContentToSharedPreferences("KEY_FONT_SECONDARY", fontName);
    }

    public static String getSecondaryFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_SECONDARY", String.class);
    }

    public static void setHeaderFont(String fontName) {
        writeContentToSharedPreferences("KEY_FONT_HEADER", fontName);
    }

    public static String getHeaderFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_HEADER", String.class);
    }

    public static void setHeaderColor(String color) {
        // Colour is kept as a trimmed string, and the code here applies no format check.
        writeContentToSharedPreferences("KEY_HEADER_COLOR", color);
    }

    public static String getHeaderColor() {
        return (String) getContentFromSharedPreferences("KEY_HEADER_COLOR", String.class);
    }

    public static void setHeaderCaps(boolean isCaps) {
        writeContentToSharedPreferences("KEY_HEADER_CAPS", isCaps);
    }

    public static boolean isHeaderCaps() {
        // false when no header-caps value was saved.
        return (Boolean) getContentFromSharedPreferences("KEY_HEADER_CAPS", Boolean.class);
    }

    public static void setTempSkip(boolean isSkip){
        // Stored under AppConstants.TEMP_SKIP through the generic writer, read back false until
        // first set.
        writeContentToSharedPreferences(AppConstants.TEMP_SKIP,isSkip);
    }

    public static boolean getTempSkip(){
        return (Boolean) getContentFromSharedPreferences(AppConstants.TEMP_SKIP, Boolean.class);
    }

    /**
     * Following method set and get on boarding flow shown state across the app
     */
    public static void SetOnBoardingFlowShown() {
        // Writes true rather than adding a separate key. UnsetOnBoardingFlowShown writes false, so
        // IsOnBoardingFlowShown reads false both after unsetting and on a fresh install.
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, true);
    }

    public static void UnsetOnBoardingFlowShown() {
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, false);
    }

    public static boolean IsOnBoardingFlowShown() {
        return (Boolean) getContentFromSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, Boolean.class);
    }

    public static void setForeverSkip(boolean isSkip){
        // Kept under a separate AppConstants key from the temporary skip, so the two flags are set
        // and read independently.
        writeContentToSharedPreferences(AppConstants.FOREVER_SKIP,isSkip);
    }

    public static boolean getForeverSkip(){
        return (Boolean) getContentFromSharedPreferences(AppConstants.FOREVER_SKIP, Boolean.class);
    }

    public static void setPrintSubUserInfo(PrintSubCredentialModel printSubCredentialModel) {
        Gson gson = new Gson();
        // Serialises the whole credential model to JSON, replacing any earlier copy under
        // print_sub_user_info.
        String json = gson.toJson(printSubCredentialModel);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("print_sub_user_info", json);
        editor.commit();
    }

    public static PrintSubCredentialModel getPrintSubUserInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = pref.getString("print_sub_user_info", "");
        // null when nothing has been saved, because Gson decodes "" to null.
        return new Gson().fromJson(json, PrintSubCredentialModel.class);
    }

    public static void savePdfViewArrayList(ArrayList<String> data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor Ed = sp.edit();
        // The list is turned into a JSON array string, so its order is kept.
        Ed.putString("hearst_pdf_view", new Gson().toJson(data));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // unlike the commit() used elsewhere in this class.
        Ed.apply();
    }

    public static ArrayList<String> getPdfViewArrayList(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // The default here is null, and Gson returns null for it, so a never-saved list comes back
        // as null rather than empty. The anonymous TypeToken subclass carries the generic type, so
        // Gson builds a list of String.
        return new Gson().fromJson(sp.getString("hearst_pdf_view", null), new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveTextViewArrayList(ArrayList<String> data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putString("hearst_text_view", new Gson().toJson(data));
        // Same encoding as savePdfViewArrayList, under a separate key, so the two lists are stored
        // apart.
        Ed.apply();
    }

    public static ArrayList<String> getTextViewArrayList(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return new Gson().fromJson(sp.getString("hearst_text_view", null), new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveItems(ArrayList<Menu> itemList) {
        // The JSON goes through the generic writer, which trims it. Whitespace around JSON is
        // insignificant, so the round trip is unaffected.
        writeContentToSharedPreferences("savedList", new Gson().toJson(itemList));
    }

    public static ArrayList<Menu> getSavedItemList() {
        // The generic reader returns "" when unset, and Gson turns that into null, so callers must
        // handle a null list.
        return new Gson().fromJson((String) getContentFromSharedPreferences("savedList", String.class), new TypeToken<ArrayList<Menu>>() {
        }.getType());
    }
    public static void progressItems(List<Menu> itemList) {
        // Replaces the whole stored list on each call; nothing is appended to the earlier one.
        writeContentToSharedPreferences("progressList", new Gson().toJson(itemList));
    }

    public static List<Menu> getProgressItemList() {
        // Decoded through a List<Menu> TypeToken, and null when nothing has been saved.
        return new Gson().fromJson((String) getContentFromSharedPreferences("progressList", String.class), new TypeToken<List<Menu>>() {
        }.getType());
    }

    public static void historyItems(List<Menu> itemList) {
        // Same pattern as progressItems, under historyList, so the two lists never overwrite each
        // other.
        writeContentToSharedPreferences("historyList", new Gson().toJson(itemList));
    }

    public static List<Menu> getHistoryItemList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("historyList", String.class), new TypeToken<List<Menu>>() {
        }.getType());
    }

    public static void podCastSubscribeList(List<String> itemList) {
        // The subscribed identifiers are kept as a JSON array, with duplicates stored as passed.
        writeContentToSharedPreferences("podCastSubscribeList", new Gson().toJson(itemList));
    }

    public static List<String> getPodCastSubscribeList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("podCastSubscribeList", String.class), new TypeToken<List<String>>() {
        }.getType());
    }

    public static void podCastSubscribeListItem(HashMap<String,String> itemList) {
        // Map entries are stored as one JSON object, and Gson keeps only the last value for any
        // repeated key when decoding.
        writeContentToSharedPreferences("podCastSubscribeListItem", new Gson().toJson(itemList));
    }

    public static HashMap<String,String> getPodCastSubscribeListItem() {
        // Returns null when nothing is stored, otherwise a HashMap rebuilt from the JSON object.
        return new Gson().fromJson((String) getContentFromSharedPreferences
                ("podCastSubscribeListItem", String.class), new TypeToken<HashMap<String,String>>() {
        }.getType());
    }

    public static long getAppUsageStartTime() {
        // Unboxing is safe because the Long token always yields a value; the time is 0 when none
        // was stored.
        return (Long) getContentFromSharedPreferences("appUsageStartTime", Long.class);
    }

    public static void setAppUsageStartTime(Long value) {
        // A null Long leaves the stored start time unchanged, because the generic writer has no
        // branch for null.
        writeContentToSharedPreferences("appUsageStartTime", value);
    }

    public static long getAppUsageEndTime() {
        // Start and end times are independent keys, and nothing here checks that the end is not
        // before the start.
        return (Long) getContentFromSharedPreferences("appUsageEndTime", Long.class);
    }

    public static void setAppUsageEndTime(Long value) {
        writeContentToSharedPreferences("appUsageEndTime", value);
    }

    public static void setVideoStartTime(Long value) {
        // The video start time is stored as a long in its own key, apart from the app-usage times.
        writeContentToSharedPreferences("videoStartTime", value);
    }

    public static void setVideoEndTime(Long value) {
        writeContentToSharedPreferences("videoEndTime", value);
    }

    public static long getVideoEndTime() {
        // 0 until setVideoEndTime stores a value.
        return (Long) getContentFromSharedPreferences("videoEndTime", Long.class);
    }

    public static long getVideoStartTime() {
        return (Long) getContentFromSharedPreferences("videoStartTime", Long.class);
    }

    public static String getContentId() {
        // Returns "" until setContentId has stored an id.
        return (String) getContentFromSharedPreferences("contentId", String.class);
    }

    public static void setContentId(String value) {
        writeContentToSharedPreferences("contentId", value);
    }

    public static String getContentUrl() {
        // The URL is trimmed on save by the generic writer, and "" is returned when none is
        // stored.
        return (String) getContentFromSharedPreferences("contentUrl", String.class);
    }

    public static void setContentUrl(String value) {
        writeContentToSharedPreferences("contentUrl", value);
    }

    public static String getEventAction() {
        // "" when no event action was saved.
        return (String) getContentFromSharedPreferences("eventAction", String.class);
    }

    public static void setEventAction(String value) {
        writeContentToSharedPreferences("eventAction", value);
    }

    public static String getEventLabel() {
        return (String) getContentFromSharedPreferences("eventLabel", String.class);
    }

    public static void setEventLabel(String value) {
        writeContentToSharedPreferences("eventLabel", value);
    }

    public static String getAppUniqueId() {
        // "" until setAppUniqueId runs; nothing here creates an id on first read.
        return (String) getContentFromSharedPreferences("appUniqueId", String.class);
    }

    public static void setAppUniqueId(String value) {
        writeContentToSharedPreferences("appUniqueId", value);
    }
}
