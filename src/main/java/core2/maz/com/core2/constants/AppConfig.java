/*
 * Copies the parsed configuration into static fields in a static initializer, so each value is
 * fixed when the class is first used and never re-read. Nested mobile, ad-size and subscription
 * sections are read only when present, and a null configurationObject leaves every field at its
 * default. Strings go through orEmpty, so a missing value is stored as an empty string, and the
 * numeric settings with defaults replace them only when positive.
 */
package core2.maz.com.core2.constants;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.DfpAdsConfig;
import core2.maz.com.core2.data.model.MobileConfig;
import core2.maz.com.core2.data.model.SubscriptionConfig;

/**
 * The app's configuration, taken once from the assets file configuration.json, which
 * MyApplication.readConfigJson() parses into MyApplication.configurationObject before anything
 * reads these values. Values the file does not hold keep the defaults below.
 * <p>
 * IS_STAGING is assigned first: ConfigurationObject.iskEnableMazReporting() reads it while this
 * class is still initialising.
 */
public class AppConfig {

    public static boolean IS_STAGING;
    public static String AppId = "";
    public static String kAppName = "";
    public static String kAndroidAppBundleId = "";
    public static String kAndroidSubscriptionTermsText = "";
    public static String kAmazonSubscriptionTermsText = "";

    // minutes per slot of the EPG time line; it divides widths, so never 0
    public static int EPG_HEADER_TIME = 30;
    /**
     * These flags stay false unless the configuration is present and sets them.
     */
    public static boolean IS_MAZ_REPORTING;
    public static boolean IS_GA_USER_BEACONING;
    public static boolean isAnalyticsLogs;
    public static boolean isHasMRSS;
    public static boolean isStaticSavedSection;
    public static boolean kEnableControlsLivePlayer;

    // mobile
    public static String GA_TRACKING_ID = "";
    public static String MASTER_TRACKING_ID = "";
    public static String KLOCALYTICS_APP_KEY = "";
    public static String KGOOGLE_LICENSE_KEY = "";
    public static boolean isEnableFaceBookAnalytics;
    public static boolean isRemovePoweredByMaz;
    public static boolean kHasSubscription;
    public static boolean kEnableClippings;
    /**
     * Taken as given with no range check, so zero or a negative value passes through; it stays 0
     * when the mobile section is missing.
     */
    public static int kAutoCacheItemLimitCount;
    /**
     * The three ad-size flags are set only when both the mobile section and its ad section exist;
     * otherwise all stay false.
     */
    public static boolean DFP_BANNER_SIZE;
    public static boolean DFP_LARGE_BANNER_SIZE;
    public static boolean DFP_MEDIUM_RECT_SIZE;

    // subscription (print subscriber login)
    public static String[] SUBSCRIBER_LOGIN_TYPE_NAMES = new String[0];
    public static String[][] kSubscriberLoginPlaceHolders = new String[0][];
    public static String kPrintSubscriberInAppProductID = "";
    public static boolean SUBSCRIBER_SHOW_TIPIMAGE;
    public static boolean subHideZipCode;
    /**
     * Held as a String; the initializer converts the configured day count with String.valueOf.
     */
    public static String MINIMUM_DAYS_TO_VERIFY_LOGIN = "30";

    static {
        // A static initializer runs once, so if configurationObject is still null at the first
        // access of this class, every field keeps its default for the rest of the process.
        ConfigurationObject config = MyApplication.configurationObject;
        if (config != null) {
            IS_STAGING = config.isStaging();
            AppId = orEmpty(config.getkAppId());
            kAppName = orEmpty(config.getkAppName());
            kAndroidAppBundleId = orEmpty(config.getkAndroidAppBundleId());
            kAndroidSubscriptionTermsText = orEmpty(config.getkAndroidSubscriptionTermsText());
            kAmazonSubscriptionTermsText = orEmpty(config.getkAmazonSubscriptionTermsText());
            // Zero or negative values are ignored, which keeps the divisor positive: 0 leaves 30,
            // while 15 replaces it with 15.
            if (config.getkEpgHeaderTime() > 0)
                EPG_HEADER_TIME = config.getkEpgHeaderTime();
            IS_MAZ_REPORTING = config.iskEnableMazReporting();
            IS_GA_USER_BEACONING = config.iskEnableGAUserBeaconing();
            isAnalyticsLogs = config.iskAnalyticsLogs();
            isHasMRSS = config.iskHasMRSS();
            isStaticSavedSection = config.iskHasStaticSavedSection();
            kEnableControlsLivePlayer = config.iskEnableControlsLivePlayer();

            // A missing mobile section leaves its tracking IDs and keys as empty strings, its
            // flags false and the cache limit at 0.
            MobileConfig mobile = config.getMobileConfig();
            if (mobile != null) {
                GA_TRACKING_ID = orEmpty(mobile.getkAndroidGATrackingId());
                MASTER_TRACKING_ID = orEmpty(mobile.getkMasterGATrackingId());
                KLOCALYTICS_APP_KEY = orEmpty(mobile.getkLocalyticsAppKey());
                KGOOGLE_LICENSE_KEY = orEmpty(mobile.getGoogle_license_key());
                isEnableFaceBookAnalytics = mobile.iskEnableFaceBookAnalytics();
                isRemovePoweredByMaz = mobile.isRemovePoweredByMaz();
                kHasSubscription = mobile.iskHasSubscription();
                kEnableClippings = mobile.iskEnableClippings();
                kAutoCacheItemLimitCount = mobile.getkAutoCacheItemLimitCount();
                DfpAdsConfig dfpAds = mobile.getDfpAdsConfig();
                if (dfpAds != null) {
                    DFP_BANNER_SIZE = dfpAds.isBanner();
                    DFP_LARGE_BANNER_SIZE = dfpAds.isLargeBanner();
                    DFP_MEDIUM_RECT_SIZE = dfpAds.isMediumRect();
                }
            }

            SubscriptionConfig subscription = config.getSubscriptionConfig();
            if (subscription != null) {
                // A null list keeps the zero-length default arrays instead of storing null.
                if (subscription.getkSubscriberLoginTypeNames() != null)
                    SUBSCRIBER_LOGIN_TYPE_NAMES = subscription.getkSubscriberLoginTypeNames();
                if (subscription.getkSubscriberLoginPlaceHolders() != null)
                    kSubscriberLoginPlaceHolders = subscription.getkSubscriberLoginPlaceHolders();
                kPrintSubscriberInAppProductID = orEmpty(subscription.getkPrintSubscriberInAppProductID());
                SUBSCRIBER_SHOW_TIPIMAGE = subscription.iskSubscriberShowTipImage();
                subHideZipCode = subscription.iskSubHideZipCode();
                // Only a positive count replaces the default, so 14 becomes "14", while 0 keeps
                // "30".
                if (subscription.getkMinimumDaysToVerifyLogin() > 0)
                    MINIMUM_DAYS_TO_VERIFY_LOGIN = String.valueOf(subscription.getkMinimumDaysToVerifyLogin());
            }
        }
    }

    /**
     * Maps null to an empty string and returns any other string, empty ones included, unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
