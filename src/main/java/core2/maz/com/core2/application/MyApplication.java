/*
 * Bootstraps process-wide state when the app starts. onCreate loads the bundled country list on a
 * background thread and parses configuration.json into a static ConfigurationObject. It then
 * initializes analytics, purchases, ads, the API clients, preferences, social SDKs and a stored
 * install id. A registered activity-lifecycle callback runs a refresh countdown while an activity
 * is resumed, cancelling it on pause and rebuilding it on resume. It also counts started
 * activities and enqueues RefreshFeedService when the last one stops, while static fields expose
 * the context, the instance and several audio and lock-screen flags that other code reads and
 * writes.
 */
package core2.maz.com.core2.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import core2.maz.com.core2.BuildConfig;
import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedTimer;
import core2.maz.com.core2.features.ads.GoogleAdParam;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.ValidPurchaseService;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.LocationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class MyApplication extends Application {

    /**
     * Passed to RefreshFeedTimer as the second argument, 1000 ms, alongside the total countdown
     * duration.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000; // 1 sec

    /**
     * 15  minute in milliseconds
     */
    public static final int REFRESH_TIME = BuildConfig.POLLING_TIME;

    /**
     * Assigned by readConfigJson during onCreate; it stays null if reading or parsing fails on
     * first launch.
     */
    public static ConfigurationObject configurationObject;
    /**
     * Both are assigned at the very start of onCreate, so the static accessors used by the later
     * initialization steps already return this application.
     */
    private static MyApplication mInstance;
    private static Context appContext;

    /**
     * Built lazily and cached by getAppLoggerInstance.
     */
    private static AppEventsLogger mLogger;

    private static final String TAG = "MyApplication";

    /**
     * isAudioPlaying and isAudioPlay are separate flags: isIsAudioPlaying() reads the first, while
     * isAudioPlaying() reads the second, which setAudioPlay writes.
     */
    private static boolean isAudioPlaying;
    private static boolean isAudioPlay;
    private static boolean isLocked;
    private static boolean isLockedAudioPlaying;
    private static boolean isToBeResumed;

    //next refresh service
    private RefreshFeedTimer feedCountDown;

    // number of currently started activities
    private int numStarted = 0;

    private static int scale;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mInstance = this;

        // load our json file here.

        loadJSONFromAsset();

        //init config json file
        this.readConfigJson();

        //Initialize Localytics
        if (AppConfig.KLOCALYTICS_APP_KEY != null && !TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)){
            // Runs only when the Localytics key is both non-null and non-empty.
            Localytics.autoIntegrate(this);
        }

        // As soon as app launched.. making setup for purchases.
        PurchaseHelper.getInstance().purchasesSetup(appContext);
        GoogleAdParam.INSTANCE.fetchNeededParam(appContext);

        // init api client
        BConnectAPIClient.init(BConnectAPIRequest.class,getApplicationContext());

        // init preference
        BConnectPreference.init(getApplicationContext());

        // init maz api client
        MazConnectAPIClient.init(MazConnectAPIRequest.class);

        //if kFacebookAppId is not empty initialise FaceBook
        if (!getString(R.string.kFacebookAppId).isEmpty() && AppConfig.isEnableFaceBookAnalytics) {
            // Entered only when the Facebook app id string resource is non-empty and Facebook
            // analytics is enabled in AppConfig; otherwise none of these three calls run.
            FacebookSdk.sdkInitialize(getApplicationContext());
            FacebookManager.initializeCallbackManager();
            AppEventsLogger.activateApp(this);
        }
        // init twitter (consumerKey,consumerSecret)
        TwitterAuthConfig authConfig;
        // The key pair comes from literal arguments in the Bloomberg case and from string
        // resources otherwise; both paths feed the same TwitterConfig built below.
        if(AppConstants.isBloomberg()){
            authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        }else {
            authConfig = new TwitterAuthConfig(getString(R.string.kTwitterKey), getString(R.string.kTwitterSecret));
        }

        // Twitter is initialized with debug logging on, whatever the build type.
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());

        // fill country data into Map for public use
        LocationUtils.fillCountryMapData();

        //generate unique identifier to send with auth call
        if(AppUtils.isEmpty(PersistentManager.getAppUniqueId()))
            PersistentManager.setAppUniqueId(java.util.UUID.randomUUID().toString());

        // Register for activity lifecycle listener class to know user move out from our app,
        // so we can start autorefresh feed service.
        registerActivityLifecycleCallbacks(new xyz());
        // Observes the process lifecycle, which reports the app entering and leaving the
        // foreground as a whole, alongside the per-activity callbacks registered above.
        final AppLifecycleObserver appObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appObserver);
    }

    /**
     * this method used to start the countdown timer for every activity start
     * After Elapsed that timer services will started
     */
    private void startRefreshTimer() {
        // A timer is created only when none exists; since cancelFeedCountTimer clears the field on
        // every pause, each resume normally builds a fresh timer.
        if (feedCountDown == null) {
            long time;
            // Staging builds count down 60 * 1000 = 60000 ms, one minute; others use REFRESH_TIME,
            // which BuildConfig sets to 900000 ms, i.e. 900000 / 60000 = 15 minutes.
            if (AppConfig.IS_STAGING) {
                time = 60 * 1000;
            }
            else {
                time = MyApplication.REFRESH_TIME;
            }
            feedCountDown = new RefreshFeedTimer(time, MyApplication.COUNT_DOWN_INTERVAL);
            feedCountDown.setContext(MyApplication.this);
        }
        // start() is called on fresh and existing timers alike, so two resumes without a pause
        // between them start the same instance again.
        feedCountDown.start();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /*
  Return the global facebook instance.
 */
    public AppEventsLogger getAppLoggerInstance() {
        // The logger is built on the first call and reused afterwards; this check is not
        // synchronized.
        if (mLogger == null)
            mLogger = AppEventsLogger.newLogger(this);
        return mLogger;
    }

    /**
     * Loads the country code list from the asset folder.
     */
    private void loadJSONFromAsset() {

        // Parse the bundled country codes on a background thread
        Runnable jsonLoader = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the country list reaches ApplicationCache only when
                // this thread finishes, which can be after onCreate has returned.
                String json = null;
                try {
                    InputStream is = getApplicationContext().getAssets().open("Country-code.json");
                    // The whole asset is read in one call into a buffer sized by available(), then
                    // decoded as UTF-8 and parsed into a CountryList.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    json = new String(buffer, "UTF-8");

                    CountryList countrylist = AppUtils.parseJson(json, CountryList.class);

                    ApplicationCache.getInstance().setCountryList(countrylist);

                } catch (IOException ex) {
                    // An IOException is only printed, and the cache gets no country list from this
                    // run.
                    ex.printStackTrace();
                }
            }
        };
        new Thread(jsonLoader).start();
    }

    public static float getScale() {
        // Reads mInstance, so this must be called after onCreate; it returns the display density,
        // e.g. 2.0 on a screen at twice the baseline density.
        DisplayMetrics metrics = mInstance.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * this method used to cancel the countdown timer when any activity was paused.
     */
    private void cancelFeedCountTimer() {
        // Does nothing when no timer exists; otherwise cancels it and clears the field so the next
        // startRefreshTimer builds a new one.
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    public boolean hasGA() {
        // True only for an id of two or more characters, so an empty or one-character
        // GA_TRACKING_ID yields false.
        return AppConfig.GA_TRACKING_ID.length() > 1;
    }

    /**
     * Important Acitivity timer class through we trigger RefreshFeedService
     * <p>
     * Currently our reresh service time is 15 minute.
     */
    class xyz implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

            Log.d(TAG, "onActivityPaused: ");
            // Every pause cancels the countdown, so it completes only if one activity stays
            // resumed for the whole interval.
            cancelFeedCountTimer();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed: ");
            // Each resume restarts the countdown and enqueues a purchase validation job, so
            // validation runs on every return to any activity.
            startRefreshTimer();

            Intent intent = new Intent(appContext, ValidPurchaseService.class);
            ValidPurchaseService.enqueueWork(appContext, intent);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // numStarted counts activities between onStart and onStop; e.g. A starts (1), B starts
            // (2), A stops (1), B stops (0), and only that last stop enters the block below.
            ++numStarted;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped: ");
            --numStarted;
            if (numStarted == 0) {

                // When the whole app has left the foreground and audio was playing from the lock
                // screen, the player notification is removed before the feed refresh is enqueued.
                if (MyApplication.isIsLockedAudioPlaying()){
                    /*
                     * Audio is played in LockScreen
                     * After closure of the lockScreen when the APP is exited, remove the audio player notification
                     */
                    GlobalPlayerManager.sendRemovePlayer(MyApplication.appContext, "");
                }

                // Enqueued each time the started count drops to zero, so leaving and re-entering
                // the app repeatedly enqueues refresh work each time.
                Intent intent = new Intent(MyApplication.getInstance(), RefreshFeedService.class);
                RefreshFeedService.enqueueWork(MyApplication.getInstance(), intent);
            }
        }
    }
    public static boolean isIsLocked() {
        return isLocked;
    }

    public static void setIsLocked(boolean isLocked) {
        MyApplication.isLocked = isLocked;
    }

    public static boolean isAudioPlaying() {
        return isAudioPlay;
    }

    public static void setAudioPlay(boolean audioPlay) {
        MyApplication.isAudioPlay = audioPlay;
    }

    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void setIsAudioPlaying(boolean isAudioPlaying) {
        MyApplication.isAudioPlaying = isAudioPlaying;
    }

    public static boolean isIsLockedAudioPlaying() {
        return isLockedAudioPlaying;
    }

    public static void setIsLockedAudioPlaying(boolean isLockedAudioPlaying) {
        MyApplication.isLockedAudioPlaying = isLockedAudioPlaying;
    }
    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static void setIsToBeResumed(boolean isToBeResumed) {
        MyApplication.isToBeResumed = isToBeResumed;
    }

    private void readConfigJson() {

        BufferedReader reader;
        StringBuilder builder = null;
        try {
            // Reads configuration.json line by line and joins the lines with no separator; JSON
            // allows raw line breaks only as whitespace between tokens, so valid JSON parses the
            // same without them.
            reader = new BufferedReader(new InputStreamReader(
                    getAssets().open("configuration.json")));

            // do reading, usually loop until end of file reading
            builder = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
            }

            Gson mGson = new Gson();
            // Any exception while opening, reading or parsing is caught below and printed, leaving
            // configurationObject as it was.
            configurationObject = mGson.fromJson(builder.toString(), ConfigurationObject.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
