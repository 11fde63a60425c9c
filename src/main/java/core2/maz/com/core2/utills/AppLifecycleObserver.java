/*
 * Starts and stops periodic beacons and usage reporting as the app enters the foreground and the
 * background, through lifecycle events. On start it resets the subscriber call counter, logs a
 * screen view and starts the user activity beacon when GA beaconing is on, and then starts the app
 * usage beacon. On stop it records a video exit and cancels the video, app usage and user activity
 * beacons. The video beacon and the context are static, so the static video methods rely on an
 * observer having been constructed first. Each beacon is created lazily and set to null on cancel,
 * so the next start builds a new one.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.beacon.AppUsageBeacon;
import core2.maz.com.core2.features.beacon.UserActivityBeacon;
import core2.maz.com.core2.features.beacon.VideoStreamingBeacon;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

public class AppLifecycleObserver implements LifecycleObserver {
    public static final String TAG = AppLifecycleObserver.class.getName();
    private UserActivityBeacon userActivityBeacon;
    /**
     * Static so startVideoBeaconing and cancelVideoStreamingBeacon can reach it without an
     * instance.
     */
    public static VideoStreamingBeacon videoBeacon;
    private AppUsageBeacon appUsageBeacon;
    public static Context context;


    public AppLifecycleObserver(Context context) {
        // Writes the static field, so all beacons built later use the context of the last observer
        // constructed.
        this.context = context;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // Reset every time the app returns to the foreground.
        AppConstants.subscriberCall = 0;
        // app moved to foreground
        if (AppConfig.IS_GA_USER_BEACONING) {
            GoogleAnalyaticHandler.logScreenView("User Activity Beacon", "");
            startBeacon();
        }
        startAppUsageBeacon();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        PersistentManager.setEventAction("video_exited");        // app moved to background
        cancelVideoStreamingBeacon();
        cancelAppUsageBeacon();
        cancelBeacon();

    }

    private void startBeacon() {
        Log.e("startBeacon", "yes");
        // A beacon that is still present is reused; after cancelBeacon it is null and a new one is
        // built here.
        if (userActivityBeacon == null) {
            userActivityBeacon = new UserActivityBeacon(240000, 1000);
        }
        userActivityBeacon.start();
    }

    private void cancelBeacon() {
        Log.e("cancelBeacon", "yes");
        if (userActivityBeacon != null) {
            userActivityBeacon.cancel();
            userActivityBeacon = null;
        }

    }


    private void startAppUsageBeacon() {
        if (AppConfig.IS_MAZ_REPORTING) {
            // Start and end are both set to the same moment, so each usage interval begins at zero
            // length. The end time is moved forward when the app is backgrounded.
            PersistentManager.setAppUsageStartTime(System.currentTimeMillis());
            PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
            MazReporting.sendActiveUser();
            // The active-subscriber report is sent only when checkSubscriber returns true.
            if (PurchaseHelper.getInstance().checkSubscriber())
                MazReporting.sendActiveSubScriber();

            Log.e("startAppUsageBeacon", "yes : " + PurchaseHelper.getInstance().checkSubscriber());
            if (appUsageBeacon == null)
                appUsageBeacon = new AppUsageBeacon(AppConstants.APP_USAGE_BEACON_TIME * 1000, 1000, context);
            appUsageBeacon.start();
        }
    }

    private void cancelAppUsageBeacon() {
        if (AppConfig.IS_MAZ_REPORTING) {
            Log.e("cancelAppUsageBeacon", "yes");
            // The end time is stamped first, then usage is reported, then the beacon is stopped
            // and cleared.
            PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
            MazReporting.sendAppUsage();
            if (appUsageBeacon != null) {
                appUsageBeacon.cancel();
                appUsageBeacon = null;
            }
        }
    }

    /**
     * Static entry point for video playback. The context must already be set by the constructor
     * before a new beacon is built here.
     */
    public static void startVideoBeaconing() {
        if (AppConfig.IS_MAZ_REPORTING) {
            PersistentManager.setVideoStartTime(System.currentTimeMillis());
            PersistentManager.setVideoEndTime(System.currentTimeMillis());
            if (videoBeacon == null)
                videoBeacon = new VideoStreamingBeacon(AppConstants.VIDEO_STREAMING_BEACON_TIME * 1000, 1000, context);
            videoBeacon.start();

        }
    }

    public static void cancelVideoStreamingBeacon() {
        // The beacon is reported, stopped and cleared only when getVideoDuration is not "0". With
        // a duration of "0" nothing is reported and the beacon keeps its state.
        if ((videoBeacon != null) && AppConfig.IS_MAZ_REPORTING) {
            PersistentManager.setVideoEndTime(System.currentTimeMillis());
            if (!MazReporting.getVideoDuration().equalsIgnoreCase("0")) {
                MazReporting.reportVideoStreaming();
                videoBeacon.cancel();
                videoBeacon = null;
            }
        }
    }
}
