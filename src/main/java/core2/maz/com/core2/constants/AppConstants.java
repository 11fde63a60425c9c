package core2.maz.com.core2.constants;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;

/**
 * App-wide constants (keys, beacon periods, endpoint URLs) and the few pieces of state that
 * screens share while the app runs.
 */
public class AppConstants {

    /**
     * This copies AppConfig.AppId when this class initialises, which also initialises AppConfig if
     * it has not run yet. Because the field is final, a later change to AppConfig.AppId is not
     * seen here.
     */
    public static final String APP_ID = AppConfig.AppId;
    // the app's key for the Maz API; empty in this build
    public static final String MAZ_API_KEY = "";

    // this build is for Google Play, not the Amazon Appstore
    public static final boolean isAmazon = false;

    public static final String CURRENCY_SYMBOL = "$";

    /**
     * Seconds between two app-usage beacons and between two video-streaming beacons.
     */
    public static final int APP_USAGE_BEACON_TIME = 60;
    public static final int VIDEO_STREAMING_BEACON_TIME = 60;

    // hours the EPG time line covers; EPGViewUtils sets it from the guide it shows
    public static int EPG_TIMELINE_HRS = 24;

    // preference keys and extras
    public static final String PASS = "pass";
    public static final String PURCHASE_END_DATE_DATA = "purchase_end_date_data";
    public static final String TEMP_SKIP = "temp_skip";
    public static final String FOREVER_SKIP = "forever_skip";
    public static final String PREF_ON_BOARDING_SHOWN = "pref_on_boarding_shown";
    public static final String PDF_SHARED_PREFERENC_KEY = "pdf_shared_preference";
    public static final String IS_SKU_DATA = "is_sku_data";
    public static final String IS_TYPE_DATA = "is_type_data";

    // state shared between screens
    public static boolean showAd = true;
    public static boolean isPauseFromAd;
    public static boolean isResumedFromAd;
    public static boolean isSubscritpionPurchasedChecked;
    public static boolean isAlreadyShowedRegisterationWall;
    public static boolean isAlreadyShowedSubscritpionWall;
    public static boolean isComeFromWebvieActivity;
    public static boolean isDeeplinkAccessed;
    public static int subscriberCall;
    public static int onActivityResult;
    public static int saveSectionPosition = -1;
    public static int currVideoNum;
    public static int simulatedLiveVideoNum;
    public static int simulatedLiveLastVideoNum = -1;
    public static int currentDetailItemPosition;
    public static String videoResolution = "";
    public static Menu currDeeplinkMenu;

    /**
     * Whether this is a Bloomberg app (BConnect accounts and subscriptions): told by the app name
     * in configuration.json.
     */
    public static boolean isBloomberg() {
        // The app name is lower-cased before the check, so "Bloomberg TV" and "BLOOMBERG" both
        // count.
        return AppConfig.kAppName != null && AppConfig.kAppName.toLowerCase().startsWith("bloomberg");
    }

    /**
     * Print-subscriber credentials check of the Maz API.
     */
    public static String getPrintSubUrl() {
        // The resource value is joined to the path with no separator added. The base has to end in
        // "/" for this to form ".../printsubscriber/credentials".
        return mazApiBaseUrl() + "printsubscriber/credentials";
    }

    /**
     * Where a print subscriber's purchase is posted.
     */
    public static String getMazPostOrderAPIUrl() {
        return mazApiBaseUrl() + "orders";
    }

    /**
     * Where analytics hits are copied to.
     */
    public static String baseAnalytics() {
        return mazApiBaseUrl() + "analytics";
    }

    private static String mazApiBaseUrl() {
        // This reads the resource on every call, so it needs the application context to be set.
        return MyApplication.getAppContext().getString(R.string.kMazApiBaseUrl);
    }
}
