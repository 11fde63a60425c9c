/*
 * Builds usage reports as MazReportingRequestModel objects and posts them through
 * ApiManager.sendMazReports when AppConfig.IS_MAZ_REPORTING is set. Each send method combines
 * fixed category and label strings with the app id, the app name and the stored unique id. It adds
 * timestamps and durations that the helper getters read from PersistentManager. All times are
 * formatted in UTC: full timestamps to the millisecond, and the creation date as a plain day. The
 * video report also resets the stored video times, so each call marks the start of the next
 * measured segment.
 */
package core2.maz.com.core2.features.tracking;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.requestmodel.MazReportingRequestModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MazReporting {
    public static void sendAppUsage() {
        // Covers the whole session: the end time falls back to now when none is stored, and the
        // duration is the stored span in seconds.
        MazReportingRequestModel mazReportingRequestModel =
                new MazReportingRequestModel(AppConfig.AppId, AppConfig.kAppName, PersistentManager.getAppUniqueId(), "app_session",
                        "App Usage", "Beacon | App Usage Time (seconds)",
                        getAppUsageStartTime(), getAppUsageEndTime(), getPlatform(), getDuration(), getCreatedAt());
        if (AppConfig.IS_MAZ_REPORTING) {
            ApiManager.sendMazReports(mazReportingRequestModel, true);
        }
    }

    public static void sendActiveUser() {
        MazReportingRequestModel mazReportingRequestModel = new MazReportingRequestModel(AppConfig.AppId, AppConfig.kAppName,
                PersistentManager.getAppUniqueId(), "user", "Active User",
                "App Launched", getAppUsageStartTime(), getAppUsageStartTime(), getPlatform(), "0",
                getCreatedAt());
        if (AppConfig.IS_MAZ_REPORTING) {
            ApiManager.sendMazReports(mazReportingRequestModel, false);
        }
    }

    public static void sendActiveSubScriber() {
        MazReportingRequestModel mazReportingRequestModel = new MazReportingRequestModel(AppConfig.AppId, AppConfig.kAppName,
                PersistentManager.getAppUniqueId(), "subscriber", "Active Subscriber",
                "Subscription Used", getAppUsageStartTime(), getAppUsageStartTime(), getPlatform(), "0", getCreatedAt());
        // While the shared counter is zero a subscriber report may go out; the counter is raised
        // only when reporting is enabled, so a call with reporting off does not use up that send.
        if (AppConstants.subscriberCall == 0) {
            if (AppConfig.IS_MAZ_REPORTING) {
                AppConstants.subscriberCall++;
                ApiManager.sendMazReports(mazReportingRequestModel, false);
            }
        }
    }

    public static void reportVideoStreaming() {
        MazReportingRequestModel mazReportingRequestModel = new MazReportingRequestModel(AppConfig.AppId, AppConfig.kAppName,
                PersistentManager.getAppUniqueId(), "video", "Video Streamed",
                PersistentManager.getEventLabel(), getVideoStartTime(), getVideoEndTime(), getPlatform(), getVideoDuration(),
                getCreatedAt(), AppConstants.videoResolution + "px", PersistentManager.getEventAction(),
                PersistentManager.getContentId(),
                PersistentManager.getContentUrl());
        // The model above already holds the old times, so this reset starts the next video segment
        // now with no end recorded; the reset happens even when no report is sent.
        PersistentManager.setVideoStartTime(System.currentTimeMillis());
        PersistentManager.setVideoEndTime(0L);
        // No report goes out without a known resolution, which would otherwise yield the bare
        // string px.
        if (!AppUtils.isEmpty(AppConstants.videoResolution)) {
            if (AppConfig.IS_MAZ_REPORTING) {
                ApiManager.sendMazReports(mazReportingRequestModel, false);
            }
        }
    }

    public static String getAppUsageStartTime() {
        return getCurrentTime(PersistentManager.getAppUsageStartTime());
    }

    public static String getAppUsageEndTime() {
        long appUsageEndtime = PersistentManager.getAppUsageEndTime();
        // A stored end of 0 means no end was recorded, so the current time stands in.
        return getCurrentTime(appUsageEndtime == 0 ? System.currentTimeMillis() : appUsageEndtime);
    }

    public static String getCurrentTime(final long timeMillis) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread safe;
        // the Z is a literal, so 0 ms formats as 1970-01-01T00:00:00.000Z.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(tz);
        return formatter.format(new Date(timeMillis));
    }

    public static String getCreatedAt() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(tz);
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getPlatform() {
        return AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    }

    public static String getDuration() {
        long startTime = PersistentManager.getAppUsageStartTime();
        long endTime = PersistentManager.getAppUsageEndTime();
        // Integer division truncates to whole seconds: a start of 10,000 ms and an end of 75,900
        // ms give 65.
        return String.valueOf((endTime - startTime) / 1000);
    }

    public static String getVideoStartTime() {
        return getCurrentTime(PersistentManager.getVideoStartTime());
    }

    public static String getVideoEndTime() {
        return getCurrentTime(PersistentManager.getVideoEndTime());
    }

    public static String getVideoDuration() {
        long startTime = PersistentManager.getVideoStartTime();
        long endTime = PersistentManager.getVideoEndTime();
        // Same truncation as getDuration, applied to the stored video start and end times.
        return String.valueOf((endTime - startTime) / 1000);
    }
}
