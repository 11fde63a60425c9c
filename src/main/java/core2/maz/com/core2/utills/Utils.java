package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Small helpers shared by every screen: who the current user is, analytics labels, device
 * settings and the list handed to the feed adapters.
 */
public class Utils {

    /**
     * Action of the local broadcast sent while an issue downloads; the extra
     * {@link #EXTRA_DOWNLOAD_IDENTIFIER} names the item, its percentage is in
     * AppFeedManager.progressMap.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "download_progress";
    /**
     * Read by receivers of ACTION_DOWNLOAD_PROGRESS.
     */
    public static final String EXTRA_DOWNLOAD_IDENTIFIER = "identifier";

    /**
     * Tells the screens that the download progress of an item changed.
     */
    public static void fireBroadcast(String id) {
        Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_DOWNLOAD_IDENTIFIER, id);
        // A local broadcast reaches only receivers inside this app.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * The device's Android id; the app's own unique id when the device gives none.
     */
    public static String getAndroidId(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : MyApplication.getAppContext();
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the device gives no ANDROID_ID, the stored app id is used instead.
        if (TextUtils.isEmpty(androidId)) {
            androidId = PersistentManager.getAppUniqueId();
        }
        return androidId;
    }

    /**
     * True when a logged in user (id and token stored) exists.
     */
    private static boolean isLoggedInUserExist() {
        // All three must hold. A user id of 0 means there is no logged in user.
        return PersistentManager.isUserAuthenticationDone() && PersistentManager.getUserId() != 0
                && !TextUtils.isEmpty(PersistentManager.getAuthToken());
    }

    /**
     * True when the temporary (anonymous) user created for this device exists.
     */
    public static boolean isTempUserExist() {
        return !TextUtils.isEmpty(PersistentManager.getTempUserId())
                && !TextUtils.isEmpty(PersistentManager.getTempUserAuthToken());
    }

    /**
     * True when either a logged in user or the temporary user exists.
     */
    public static boolean isAnyTypeUserExist() {
        return isLoggedInUserExist() || isTempUserExist();
    }

    /**
     * Id sent to the Maz API: the logged in user's, else the temporary user's, else "".
     */
    public static String getUserId() {
        // The logged in user wins over the temporary one when both exist.
        if (isLoggedInUserExist()) {
            return String.valueOf(PersistentManager.getUserId());
        }
        // Falls back to the temporary user's id without checking that it exists.
        return PersistentManager.getTempUserId();
    }

    /**
     * Token that goes with {@link #getUserId()}.
     */
    public static String getAuthToken() {
        if (isLoggedInUserExist()) {
            return PersistentManager.getAuthToken();
        }
        // Uses the same precedence as getUserId, so the id and the token belong to the same user.
        return PersistentManager.getTempUserAuthToken();
    }

    /**
     * The item's title for analytics paths; its identifier when it has no title.
     */
    public static String getTitleForAnalytics(Menu menu) {
        if (menu == null) {
            return "";
        }
        // A title of spaces only is not empty here, so it gives "" after trim rather than the
        // identifier.
        if (!TextUtils.isEmpty(menu.getTitle())) {
            return menu.getTitle().trim();
        }
        return menu.getIdentifier() == null ? "" : menu.getIdentifier();
    }

    /**
     * Screen label of an item opened from the saved section or from search.
     */
    public static String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        if (isComeFromSaved) {
            // Saved wins over locked. For example, "Saved | Title" is returned even for a locked
            // item, while a locked search hit gives "Search | Locked | Title".
            return "Saved" + " | " + getTitleForAnalytics(menu);
        } else if (isLocked) {
            return "Search" + " | " + "Locked" + " | " + getTitleForAnalytics(menu);
        }
        return "Search" + " | " + getTitleForAnalytics(menu);
    }

    /**
     * Whether the device's auto-rotate setting is on.
     */
    public static boolean isAutoRotateEnable(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A missing setting reads as 0, which means off.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Whether captions are switched on in the device's accessibility settings.
     */
    public static boolean isCaptionsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // No captioning service means captions are off.
        return captioningManager != null && captioningManager.isEnabled();
    }

    /**
     * Whether captions are shown in the players: the user's choice in settings, or the device
     * setting when the user never chose.
     */
    public static boolean isCaptionEnabled(Context context) {
        // The user's explicit choice overrides the device setting.
        if (PersistentManager.isCaptionUserEnabled()) {
            return PersistentManager.isCaptionsEnabled();
        }
        return isCaptionsEnabled(context);
    }

    /**
     * Whether an authenticated-access event is logged right away. A user who still has to
     * register after a print-sub login gets it logged once registration is done.
     */
    public static boolean isEventToBeLogged() {
        // Logged now when authentication is done, or when user sync is off.
        return PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn();
    }

    /**
     * A rounded rectangle filled with the given feed colour.
     *
     * @param color        colour as written in the feed, e.g. "#1a2b3c"
     * @param cornerRadius corner radius in dp
     */
    public static Drawable getColorDrawable(String color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(CachingManager.getColor(color));
        // The radius is converted from dp to pixels for the current screen.
        drawable.setCornerRadius(AppUtils.dipToPixels(MyApplication.getAppContext(), cornerRadius));
        return drawable;
    }

    /**
     * The list a feed adapter shows: the section's items, with ad slots inserted when ads are
     * configured and the section shows ads.
     */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        // A null list gives an empty result, never null.
        if (menus == null) {
            return new ArrayList<>();
        }
        // Ads are inserted only when all three hold. A null parent means no ads.
        if (parent != null && parent.isShowAd() && DfpAdUtils.hasDfpAd()) {
            return AppUtils.getItemNAdList(menus);
        }
        // The items are copied into a new list, so the adapter never shares the caller's list.
        return new ArrayList<ItemNAd>(menus);
    }
}
