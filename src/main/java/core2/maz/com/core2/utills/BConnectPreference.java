/*
 * Keeps the login flag, user key, id and email, default country values, an automatic-setting flag
 * and an active-subscription flag in one private SharedPreferences file, reached through a single
 * static instance. init must run before get, because get returns whatever init last stored and is
 * null until then. Every setter writes through one shared editor and commits at once. Getters fall
 * back to false or "" when a key is absent, and clear wipes the file except for the two default
 * country values.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;

public class BConnectPreference {
    private static final String PREFERENCES = "BConnectPreference";
    private static final String IS_LOGIN = "islogin";
    private static final String USER_KEY = "userkey";
    private static final String USER_ID = "userid";
    private static final String USER_EMAIL = "userEmail";
    private static final String DEFAULT_COUNTRY = "defaultCountry";
    private static final String DEFAULT_COUNTRY_ALPHA = "defaultCountryAlpha";
    private static final String IS_SET_AUTOMATIC = "isSetAutomatic";
    /**
     * Replaced on every init call; get hands out whichever instance was created last.
     */
    private static BConnectPreference bConnectPreference;
    private SharedPreferences sharedpreferences;
    /**
     * One editor is reused for all writes, and each setter commits through it.
     */
    private SharedPreferences.Editor editor;
    private static final String IS_ACTIVE_SUB = "isActive";

    private BConnectPreference(Context context) {
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public static void init(Context context) {
        bConnectPreference = new BConnectPreference(context);
    }

    public static BConnectPreference get() {
        return bConnectPreference;
    }

    public void clear() {
        // Both country values are read before the wipe and written back after it, so they survive
        // a clear while every other key, the login flag included, returns to its default.
        String defaultCountryAlpha = getDefaultCountryAlpha();
        String defaultCountry = getDefaultCountry();
        this.editor.clear().commit();
        setDefaultCountry(defaultCountry);
        setDefaultCountryAlpha(defaultCountryAlpha);
    }

    public void setBConnectIsLogin(boolean isLogin) {
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.putBoolean(IS_LOGIN, isLogin).commit();
    }

    /**
     * The Boolean is boxed from getBoolean, so it is never null here.
     */
    public Boolean getBConnectIsLogin() {
        return sharedpreferences.getBoolean(IS_LOGIN, false);
    }

    public void setUserKey(String key) {
        editor.putString(USER_KEY, key).commit();
    }

    public String getUserKey() {
        return sharedpreferences.getString(USER_KEY, "");
    }

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId).commit();
    }

    public String getUserId() {
        return sharedpreferences.getString(USER_ID, "");
    }

    public void setUserEmail(String userEmail) {
        editor.putString(USER_EMAIL, userEmail).commit();
    }

    public String getUserEmail() {
        return sharedpreferences.getString(USER_EMAIL, "");
    }

    public void setDefaultCountry(String defaultCountry) {
        editor.putString(DEFAULT_COUNTRY, defaultCountry).commit();
    }

    public String getDefaultCountry() {
        return sharedpreferences.getString(DEFAULT_COUNTRY, "");
    }

    public void setDefaultCountryAlpha(String defaultCountryAlpha) {
        editor.putString(DEFAULT_COUNTRY_ALPHA, defaultCountryAlpha).commit();
    }

    public String getDefaultCountryAlpha() {
        return sharedpreferences.getString(DEFAULT_COUNTRY_ALPHA, "");
    }

    public void setIsSetAutomatic(boolean isSetAutomatic) {
        editor.putBoolean(IS_SET_AUTOMATIC, isSetAutomatic).commit();
    }

    public Boolean getIsSetAutomatic() {
        return sharedpreferences.getBoolean(IS_SET_AUTOMATIC, false);
    }

    /**
     * Falls back to false when the flag was never set or after clear.
     */
    public boolean getIsActiveSub() {
        return  sharedpreferences.getBoolean(IS_ACTIVE_SUB, false);
    }

    public void setIsActiveSub(boolean b) {
        editor.putBoolean(IS_ACTIVE_SUB, b).commit();
    }

}
