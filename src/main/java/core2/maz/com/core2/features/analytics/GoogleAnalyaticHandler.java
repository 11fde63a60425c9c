/*
 * Builds analytics events from menu items, subscription data and playback state, and sends them
 * through the GAMPWrapper singleton and LocalyticsWrapper using static methods only. Timed events
 * live in seven static maps keyed by action string. A start method stores category, action, label,
 * value and start millis and sends an immediate event. The matching end method rebuilds the same
 * action key, computes the elapsed millis, sends a timed event and removes the entry, so start and
 * end must produce identical action strings. Labels are mostly breadcrumb paths built by walking
 * parent menus through AppFeedManager. When a persisted staging flag and AppConfig.IS_STAGING are
 * both true, a readable record also goes to logcat and to an analytics file via FileManager.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to for Maintain Analytic Event
 */

public class GoogleAnalyaticHandler {

    /**
     * Android Platform Type
     */
    private static final String PLATFORM_TYPE_ANDROID = "Android-Mobile";

    /**
     * Android Amazon Type
     */
    private static final String PLATFORM_TYPE_AMAZON = "Amazon-Mobile";

    /**
     * Key of the event value (content url) in the event attributes
     */
    private static final String kAttributeValue = "EventValue";
    /*
     * Key of the event action in the event attributes
     */
    public static final String kAttributeAction = "Action";

    /*
     * Hashmap of attributes, containing the module name
     */
    public static final String kAttributeCategory = "Category";

    /*
     * Hashmap of attributes, containing the label
     */
    public static final String kAttributeLabel = "Label";

    /*
     * Attribute for the timed action start
     */
    public static final String kStartTime = "StartTime";

    public static final String kVideoCategory = "Video";
    /**
     * Map of session list, storing current session key and its value
     */
    private static Map<String, Map<String, String>> sessionList = new HashMap<>(4);

    /**
     * PDF session list
     */
    private static Map<String, Map<String, String>> pdfSessionList = new HashMap<>(4);

    /**
     * Video session list
     */
    private static Map<String, Map<String, String>> videoSessionList = new HashMap<>(4);

    /**
     * Audio session list
     */
    private static Map<String, Map<String, String>> audioSessionList = new HashMap<>(4);

    /**
     * Open onboarding timings keyed by action, filled by startOnBoardingTimedEvent and emptied by
     * endOnBoardingTimedEvent. Like the other session maps, it holds at most one entry per action:
     * starting the same action again before ending it replaces the stored start time, so only the
     * later start is measured.
     */
    private static Map<String, Map<String, String>> onBoardingSessionList = new HashMap<>(4);

    /**
     * imageOpenSessionList.
     */
    private static Map<String, Map<String, String>> imageOpenSessionList = new HashMap<>(4);

    /**
     * Article session list
     */
    private static Map<String, Map<String, String>> articleSessionList = new HashMap<>(4);


    /**
     * getPlatformType.
     * getPlatformType
     *
     * @return string
     */
    static String getPlatformType() {
        // AppConstants.isAmazon selects "Amazon-Mobile"; every other build reports
        // "Android-Mobile". Within this class the value only appears in the staging debug records,
        // not in the data passed to the wrappers.
        if (AppConstants.isAmazon)
            return PLATFORM_TYPE_AMAZON;
        else
            return PLATFORM_TYPE_ANDROID;

    }


    /**
     * Log analytics event to GA using action name and category name.
     *
     * @param action   - name of event
     * @param category - category of event
     */
    public static void logEventToGA(String category, String action, String contentUrl) {
        // This overload sends an empty label and passes contentUrl as the event value. It calls
        // LocalyticsWrapper with category and action only. Unlike the four-argument overload, it
        // does not rewrite '&' in anything and takes no isLogging switch.
        GAMPWrapper.getInstance().sendEventData(category, action, "", contentUrl);
        LocalyticsWrapper.logEventToLocalytics(category, action);

        // Both conditions must hold: the persisted staging toggle and the build-time staging
        // constant. A production build never writes these records, whatever the stored toggle
        // says. The same gate guards every debug record in this class.
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            // The record is plain text with bracketed fields. The same string goes to logcat and
            // to the analytics file, so the file shows exactly what logcat shows.
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n [ Method Name : logEventToGA ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + action + " ]," +
                    "\n,[ PlatformType : " + getPlatformType() + " ]\n\n";
            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * Log analytics event to GA using action name, category name and label.
     *
     * @param action   - name of event
     * @param category - category of event
     * @param label    - label of event
     */
    public static void logEventToGA(String category, String action, String label, String contentUrl) {
        // Delegates with isLogging set to true. Unlike the three-argument overload,
        // LocalyticsWrapper therefore receives the label as well, after the '&' rewrite in
        // logEvent.
        logEvent(category, action, label, true, contentUrl);
    }

    /**
     * Log analytics event using action name, category name and label.
     *
     * @param category  - category of event
     * @param action    - name of event
     * @param label     - label of event
     * @param isLogging - Check whether the logging is required or not for localytics
     */
    public static void logEvent(String category, String action, String label, boolean isLogging, String value) {
        // Every '&' in the label becomes "and" before anything is sent. For example, "News &
        // Sports" becomes "News and Sports". Category, action and value are passed through
        // unchanged. An empty label skips the replace and is sent as given.
        if (!AppUtils.isEmpty(label))
            label = label.replace("&", "and");

        // The value, usually a content URL, is the fourth argument. The timed start methods pass
        // their stored value here, so the immediate start event and the later timed end event
        // carry the same URL.
        GAMPWrapper.getInstance().sendEventData(category, action, label, value);
        // Every timed start method in this class passes false here. LocalyticsWrapper therefore
        // gets nothing at start time, and hears about the timing only through
        // sendEndTimeEventToLocalytics when the matching end method runs.
        if (isLogging) {
            LocalyticsWrapper.logEventToLocalytics(category, action, label);
        }
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ Method Name : logEventToGA ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + action + " ]," +
                    "\n[ EventValue : " + value + " ]" +
                    "\n[ label :  " + label + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics-screen", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * Onboarding variant of logEvent. It applies the same '&' rewrite but sends through
     * sendOnBoardingEventData without a value and makes no LocalyticsWrapper call. Its staging
     * record is tagged with an "Onboarding" custom dimension line.
     */
    public static void logEventOnBoarding(String category, String action, String label) {
        if (!AppUtils.isEmpty(label))
            label = label.replace("&", "and");

        GAMPWrapper.getInstance().sendOnBoardingEventData(category, action, label);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ Method Name : logEventOnBoarding ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + action + " ]," +
                    "\n[ label :  " + label + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] ," +
                    "\n[ Custom Dimension :  Onboarding]\n\n";

            Log.e("Analytics-screen", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }


    /**
     * logScreenView.
     *
     * @param screenName
     * @param referralUrl
     */
    public static void logScreenView(String screenName, String referralUrl) {
        // Only screenName is forwarded to GAMPWrapper. referralUrl plays no part in what is sent
        // or in the debug record.
        GAMPWrapper.getInstance().sendScreenData(screenName);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : logScreenView ]," +
                    "\n[ ScreenName: " + screenName + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics-screen", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }


    /**
     * Start Time Event.
     *
     * @param category
     * @param action
     * @param label
     */
    public static void startTimedEvent(String category, String action, String label, String value) {
        // The start instant is wall-clock milliseconds from Calendar. The end methods subtract it
        // from a second Calendar reading, so the reported duration is the wall-clock difference
        // between the two calls.
        long start = Calendar.getInstance().getTimeInMillis();
        //adding the time info and the event action as the key
        Map<String, String> eventData = new HashMap<>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // Keyed by action, not by label. Two different items timed under the same action cannot
        // overlap: the second start replaces the first entry.
        sessionList.put(action, eventData);
        // Sends an immediate start event with isLogging false, so only GAMPWrapper hears about it
        // now. The timed event with the duration follows when endTimedEvent is called with the
        // same action.
        logEvent(category, action, label, false, value);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    " \n [ action : " + action + " ]," +
                    "\n [ label :  " + label + " ]," +
                    " \n [ EventValue :  " + value + " ]," +
                    " \n [ PlatformType : " + getPlatformType() + " "
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * A null menu does nothing. Otherwise the action is "PDF View (locked)" or "PDF View
     * (unlocked)", and the label is the item's breadcrumb from getItemPath. When the device
     * reports no connectivity, a second, parallel timing under "PDF View (offline)" starts too.
     */
    public static void setPdfStartTimeEvent(boolean isLocked, Menu itemMenu) {
        if (itemMenu != null) {
            String action = "PDF View (" + (isLocked ? "locked" : "unlocked") + ")";
            String label = getItemPath(itemMenu);
            startPdfTimedEvent("PDF", action, label, itemMenu.getContentUrl());
            // Connectivity is checked at start here and checked again separately in setPdfEndTime.
            // The offline entry is closed only if the device is still offline when the end call is
            // made.
            if (!AppUtils.isInternetAvailableOnDevice()) {
                startPdfTimedEvent("PDF", "PDF View (offline)", label, itemMenu.getContentUrl());
            }
        }
    }

    /**
     * Rebuilds the same action keys that setPdfStartTimeEvent used, so isLocked must match the
     * value given at start. Passing "" as the value makes endPdfTimedEvent fall back to the
     * content URL stored at start.
     */
    public static void setPdfEndTime(boolean isLocked) {

        String action = "PDF View (" + (isLocked ? "locked" : "unlocked") + ")";
        endPdfTimedEvent(action, "");
        if (!AppUtils.isInternetAvailableOnDevice()) {
            endPdfTimedEvent("PDF View (offline)", "");
        }
    }

    /**
     * Same recording steps as startTimedEvent, but the entry goes into pdfSessionList. PDF timings
     * therefore cannot collide with a general timed event that has the same action name.
     */
    private static void startPdfTimedEvent(String category, String action, String label, String contentUrl) {

        long start = Calendar.getInstance().getTimeInMillis();
        Map<String, String> eventData = new HashMap<>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, contentUrl);
        pdfSessionList.put(action, eventData);
        logEvent(category, action, label, false, contentUrl);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startPdfTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    " \n [ action : " + action + " ]," +
                    "\n [ label :  " + label + " ]," +
                    " \n [EventValue:  " + contentUrl + " ]," +
                    " \n [ PlatformType : " + getPlatformType() + " "
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * No entry for the action means no event, so a second end call is a no-op. A non-empty value
     * overrides the stored content URL for the GAMPWrapper event only. LocalyticsWrapper and the
     * debug record still see the stored map.
     */
    private static void endPdfTimedEvent(String action, String value) {

        if (pdfSessionList.get(action) != null) {
            Map<String, String> data = pdfSessionList.get(action);
            String contentUrl = value;
            if (AppUtils.isEmpty(contentUrl))
                contentUrl = data.get(kAttributeValue);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            // Elapsed wall-clock milliseconds. For example, a start of 1,000 and an end of 6,500
            // give a difference of 5,500 ms. The debug record shows 5, because getContent divides
            // by 1000 using integer division.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(data.get(kAttributeCategory), data.get(kAttributeAction), data.get(kAttributeLabel), difference, contentUrl);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                // getContent already writes the record to logcat, so only the file append follows
                // here.
                String contents = getContent("endPdfTimedEvent", start, end, difference, data);
                FileManager.appendTextInAnalyticsFile(contents);
            }

            // Removing the entry after sending closes the timing. A later start under the same
            // action begins a fresh measurement.
            pdfSessionList.remove(action);
        }
    }

    //Audio Event

    /**
     * Start Time Event.
     *
     * @param category
     * @param action
     * @param label
     */
    public static void startAudioTimedEvent(String category, String action, String label, String value) {

        // Audio counterpart of startTimedEvent. It is keyed by action in audioSessionList and
        // ended by endAudioTimedEvent. setAudioStartTimeEvent can start up to four of these at
        // once, one per distinct action string.
        long start = Calendar.getInstance().getTimeInMillis();

        Map<String, String> eventData = new HashMap<>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // Any audio timing already open under this action is replaced, and its start time is lost.
        audioSessionList.put(action, eventData);

        logEvent(category, action, label, false, value);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startAudioTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            // An extra debug-level line carries the label, so start and end of the same audio
            // timing can be paired in logcat by their label.
            Log.d("AudioSessionList", "startAudioTimedEvent: " + label);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * Does nothing unless audioSessionList holds the exact action string used at start. That
     * includes spacing such as the space before ")" in the search actions. The duration goes to
     * both wrappers, and then the entry is removed.
     */
    public static void endAudioTimedEvent(String action) {
        if (audioSessionList.get(action) != null) {
            Map<String, String> data = audioSessionList.get(action);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            // Milliseconds between start and now. The record below prints difference / 1000 as
            // whole seconds, so 59,999 ms shows as 59.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(data.get(kAttributeCategory), data.get(kAttributeAction), data.get(kAttributeLabel), difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                // The record prints both the lookup key and the stored action. These are equal,
                // because startAudioTimedEvent keys each entry by its own action.
                String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "[ Method Name : endAudioTimedEvent]," +
                        "\n [ Duplicate -> eventName for testing purpose " + action + " ]," +
                        "\n [ action : " + data.get(kAttributeAction) + " ]," +
                        "\n [ Category : " + data.get(kAttributeCategory) + " ]," +
                        "\n [ label : " + data.get(kAttributeLabel) + " ]," +
                        "\n [ EventValue : " + data.get(kAttributeValue) + " ],"
                        + "\n [ PlatformType : " + getPlatformType()
                        + " ,\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ End Time : " + DateUtils.convertLongToDate(end, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ Difference Time : " + difference / 1000 + " ] \n\n";
                Log.e("Analytics", contents);
                Log.d("AudioSessionList", "endAudioTimedEvent: " + data.get(kAttributeLabel));
                FileManager.appendTextInAnalyticsFile(contents);

            }

            // Removal comes after sending, so the timing is reported once and a repeated end call
            // finds nothing.
            audioSessionList.remove(action);
        }
    }

    /**
     * startOnBoardingTimedEvent.
     *
     * @param category
     * @param action
     * @param label
     */
    public static void startOnBoardingTimedEvent(String category, String action, String label, String value) {

        // Onboarding timing start. Its immediate event goes through the regular logEvent and
        // sendEventData path, not through logEventOnBoarding. Only the map it lives in separates
        // it from the other timings.
        long start = Calendar.getInstance().getTimeInMillis();

        Map<String, String> eventData = new HashMap<>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // Keyed by action in onBoardingSessionList, and replaced if the same action is started
        // again before it ends.
        onBoardingSessionList.put(action, eventData);

        logEvent(category, action, label, false, value);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startOnBoardingTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            Log.d("OnBoardingSessionList", "startOnBoardingTimedEvent: " + label);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * endOnBoardingTimedEvent.
     *
     * @param action
     */
    public static void endOnBoardingTimedEvent(String action) {
        // Looks up the onboarding timing by action. Missing entries are ignored. A found entry
        // produces a timed event and a LocalyticsWrapper end event, and is then removed so it is
        // reported once.
        if (onBoardingSessionList.get(action) != null) {
            Map<String, String> data = onBoardingSessionList.get(action);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            // Difference in milliseconds between this call and the stored start.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(data.get(kAttributeCategory), data.get(kAttributeAction), data.get(kAttributeLabel), difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "[ Method Name : endOnBoardingTimedEvent]," +
                        "\n [ Duplicate -> eventName for testing purpose " + action + " ]," +
                        "\n [ action : " + data.get(kAttributeAction) + " ]," +
                        "\n [ Category : " + data.get(kAttributeCategory) + " ]," +
                        "\n [ label : " + data.get(kAttributeLabel) + " ]," +
                        "\n [ EventValue : " + data.get(kAttributeValue) + " ],"
                        + "\n [ PlatformType : " + getPlatformType()
                        + " ,\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ End Time : " + DateUtils.convertLongToDate(end, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ Difference Time : " + difference / 1000 + " ] \n\n";
                Log.e("Analytics", contents);
                Log.d("OnBoardingSessionList", "endOnBoardingTimedEvent: " + data.get(kAttributeLabel));
                FileManager.appendTextInAnalyticsFile(contents);

            }

            // Clearing the entry lets the same onboarding step be timed again later from a clean
            // start.
            onBoardingSessionList.remove(action);
        }
    }

    /**
     * Start Time Event.
     *
     * @param category
     * @param action
     * @param label
     */
    public static void startVideoTimedEvent(String category, String action, String label, String value) {

        // Video timing start. It is used by setVideoStartTimeEvent for the live, simulated-live,
        // regular, saved, search and autoplay actions, each stored under its own key in
        // videoSessionList.
        long start = Calendar.getInstance().getTimeInMillis();
        Map<String, String> eventData = new HashMap<>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // Only one open timing per video action string. A second start under the same key restarts
        // the clock.
        videoSessionList.put(action, eventData);

        logEvent(category, action, label, false, value);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startVideoTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * Ends the video timing stored under action, if any. setVideoEndTimeEvent must rebuild the
     * exact action string, including the locked or unlocked suffix, for this to find the entry.
     */
    public static void endVideoTimedEvent(String action) {
        if (videoSessionList.get(action) != null) {
            Map<String, String> data = videoSessionList.get(action);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            // Elapsed milliseconds are sent as-is to GAMPWrapper. Only the debug text converts
            // them to whole seconds.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(data.get(kAttributeCategory), data.get(kAttributeAction), data.get(kAttributeLabel), difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "[ Method Name : endVideoTimedEvent]," +
                        "\n [ Duplicate -> eventName for testing purpose " + action + " ]," +
                        "\n [ action : " + data.get(kAttributeAction) + " ]," +
                        "\n [ Category : " + data.get(kAttributeCategory) + " ]," +
                        "\n [ label : " + data.get(kAttributeLabel) + " ]," +
                        "\n [ EventValue : " + data.get(kAttributeValue) + " ],"
                        + "\n [ PlatformType : " + getPlatformType()
                        + " ,\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ End Time : " + DateUtils.convertLongToDate(end, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n [ Difference Time : " + difference / 1000 + " ] \n\n";
                Log.e("Analytics", contents);
                FileManager.appendTextInAnalyticsFile(contents);
            }

            // The entry is removed only after both wrappers have been called.
            videoSessionList.remove(action);
        }
    }

    /**
     * get Content for logging
     *
     * @param start
     * @param end
     * @param difference
     * @param eventData
     * @return string
     */
    private static String getContent(String methodName, long start, long end, long difference, Map<String, String> eventData) {
        // Builds the end-of-timing record from the stored attributes and the computed times, and
        // writes it to logcat under "Analytics" as a side effect. Callers only append the returned
        // text to the file, so they must not log it again. The duration shows in whole seconds,
        // truncated: 5,500 ms prints as 5.
        String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                "\n[ Method Name : " + methodName + " ]," +
                "\n [ action : " + eventData.get(kAttributeAction) + " ]," +
                "\n [ Category : " + eventData.get(kAttributeCategory) + " ]," +
                "\n [ label : " + eventData.get(kAttributeLabel) + " ]," +
                "\n [ EventValue : " + eventData.get(kAttributeValue) + " ],"
                + "\n [ PlatformType : " + getPlatformType()
                + " ,\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                + "\n [ End Time : " + DateUtils.convertLongToDate(end, "dd/MM/yyyy hh:mm:ss") + " ],"
                + "\n [ Difference Time : " + difference / 1000 + " ] \n\n";

        Log.e("Analytics", contents);

        return contents;
    }

    /**
     * End Time Event.
     *
     * @param eventname
     */
    public static void endTimedEvent(String eventname) {

        // eventname must equal the action passed to startTimedEvent. endTimeInFeedEvent supplies
        // the action name it persisted when the Time In Feed timing started. A missing entry means
        // nothing is sent.
        if (sessionList.get(eventname) != null) {
            Map<String, String> data = sessionList.get(eventname);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            // Wall-clock milliseconds between the two Calendar readings, passed unchanged to both
            // wrappers.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(data.get(kAttributeCategory), data.get(kAttributeAction), data.get(kAttributeLabel), difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = getContent("endTimedEvent", start, end, difference, data);
                FileManager.appendTextInAnalyticsFile(contents);
            }

            // Removal ends the timing, so a later endTimedEvent with the same name does nothing
            // until it is started again.
            sessionList.remove(eventname);
        }
    }

    /**
     * Price of the subscription whose IAP identifier matches the given sku code.
     *
     * @param skuCode - IAP identifier of the subscription
     * @return price of the subscription, or 0 if not found
     */
    public static float getSubscriptionPrice(String skuCode) {
        // The feed is read before the sku check. An empty sku still returns 0 without using it.
        Feed appFeed = CachingManager.getAppFeed();
        if (TextUtils.isEmpty(skuCode))
            return 0;
        // A missing feed or an empty subscription list returns 0. Because 0 also means no match,
        // callers such as transactionEvent treat any non-positive result as unknown and send 0.
        if (appFeed == null)
            return 0;
        else if (appFeed.getSubscriptions() != null && appFeed.getSubscriptions().size() != 0) {
            // The first subscription whose IAP identifier equals the sku, ignoring case, wins. For
            // example, "monthly_sub" matches an identifier "Monthly_Sub". Entries without an IAP
            // block or with an empty identifier are skipped.
            for (Subscriptions subscriptions : appFeed.getSubscriptions()) {
                if (subscriptions.getIap() != null && !TextUtils.isEmpty(subscriptions.getIap().getIdentifier())) {
                    if (skuCode.equalsIgnoreCase(subscriptions.getIap().getIdentifier())) {
                        return subscriptions.getIap().getPrice();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Rounding a double to specific number of decimal places.
     *
     * @param value  the number that you crave to round.
     * @param places the accuracy of decimals that you shall wish to be included in the rounded number.
     * @return the rounded number.
     */
    public static double round(double value, int places) {
        // Negative places are rejected with an IllegalArgumentException.
        if (places < 0)
            throw new IllegalArgumentException();

        // Scales, rounds to the nearest whole number with Math.round and scales back. For example,
        // 4.994 with 2 places gives a factor of 100, then 499.4, then 499, then 4.99, and 4.995
        // gives 499.5, then 500, then 5.0.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * getCompletePath.
     *
     * @param itemMenu
     * @return string
     */
    public static String getCompletePath(Menu itemMenu) {
        // Builds an oldest-first breadcrumb joined by " | ". recursiveCheckParent collects the
        // parent, grandparent and so on. The item's own title is then put at the front and the
        // list is reversed. For example, item "Story" under "News" under "Home" gives [News,
        // Home], then [Story, News, Home], then "Home | News | Story".
        ArrayList<String> listMenu = new ArrayList<>();

        Menu parentMenu = getParent(itemMenu);
        String pathLabel = Utils.getTitleForAnalytics(itemMenu);

        // With no parent, the item title alone starts the list, and the contains check below then
        // skips adding it a second time.
        if (parentMenu == null) {
            listMenu.add(pathLabel);
        } else if (!TextUtils.isEmpty(parentMenu.getIdentifier())) {
            // A parent whose identifier is empty contributes nothing, so the path is just the item
            // title.
            recursiveCheckParent(parentMenu, listMenu);
        }

        // This is a duplicate check by exact title. If an ancestor has the same title as the item,
        // the item is not added again. An item "News" under a parent "News" gives just "News".
        if (!listMenu.contains(pathLabel))
            listMenu.add(0, pathLabel);
        Collections.reverse(listMenu);

        String path = TextUtils.join(" | ", listMenu);

        // The persisted item title is appended only when it is non-empty and not already a
        // substring of the path. For example, "Home | News" plus the title "Clip" gives "Home |
        // News | Clip", while the title "News" leaves the path unchanged.
        if (!TextUtils.isEmpty(PersistentManager.getItemTitle()) && !path.contains(PersistentManager.getItemTitle())) {
            path = path + " | " + PersistentManager.getItemTitle();
        }
        return path;
    }

    /**
     * getItemPath.
     *
     * @param itemMenu
     * @return string
     */
    public static String getItemPath(Menu itemMenu) {
        // Same breadcrumb as getCompletePath, without the persisted item title suffix. A null menu
        // returns null before any lookup.
        ArrayList<String> listMenu = new ArrayList<>();
        if (itemMenu == null) {
            return null;
        }
        Menu parentMenu = getParent(itemMenu);
        String pathLabel = Utils.getTitleForAnalytics(itemMenu);
        if (parentMenu == null) {
            listMenu.add(pathLabel);
        } else if (!TextUtils.isEmpty(parentMenu.getIdentifier())) {
            recursiveCheckParent(parentMenu, listMenu);
        }
        if (!listMenu.contains(pathLabel))
            listMenu.add(0, pathLabel);
        Collections.reverse(listMenu);
        String path = TextUtils.join(" | ", listMenu);

        return path;
    }

    /**
     * recursiveCheckParent-- to check feed and its parent and adding it into list.
     *
     * @param menu
     * @param pathlist
     */
    private static void recursiveCheckParent(Menu menu, ArrayList<String> pathlist) {
        // Adds this menu's title and then recurses to its parent, so titles accumulate nearest
        // ancestor first. The walk stops at a menu with no parent or with a parent whose
        // identifier is empty. The recursion depth equals the depth of the menu chain.
        pathlist.add(Utils.getTitleForAnalytics(menu));
        Menu parentMenu = getParent(menu);
        if (parentMenu != null && !TextUtils.isEmpty(parentMenu.getIdentifier())) {
            recursiveCheckParent(parentMenu, pathlist);
        }
    }

    /**
     * getParent
     *
     * @param menu
     * @return menu
     */
    private static Menu getParent(Menu menu) {
        // A null menu or an empty identifier yields null without asking AppFeedManager. Callers
        // use a null result to mean "top of the tree".
        if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
            return AppFeedManager.getParent(menu.getIdentifier());
        } else {
            return null;
        }
    }

    /**
     * subscriptionLogEvent
     *
     * @param identifier
     * @param isIntentFromReact
     */
    public static void subscriptionLogEvent(String identifier, boolean isIntentFromReact) {
        // Works from the SubscriptionInfo persisted before the purchase flow. With none saved,
        // nothing is logged. An info without an item identifier describes a purchase from the
        // subscribe section or window. An info with an identifier describes a purchase from an
        // item's call to action. Both branches end with a transaction event, and the saved info is
        // then cleared.
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (subscriptionInfo == null) return;

        String path, subscriptionType;

        if (TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            String categoryName = subscriptionInfo.getCategoryName();
            subscriptionType = getSubscriptionType(identifier);
            // The screen name combines the duration label with the source. With no matching
            // subscription, for example, it reads "Sub | default | Subscribe Window".
            logScreenView("Sub | " + subscriptionType + " | " + ("Sub Section".equals(subscriptionInfo.getScreenName()) ? "Subscribe Section" : "Subscribe Window"), "");
            if ("Sub Section".equalsIgnoreCase(subscriptionInfo.getScreenName())) {
                logEventToGA(categoryName, "Sub Purchase - Sub Section", subscriptionType, "");
            } else {
                // Purchases started from the React-driven flow are reported through the onboarding
                // sender under the fixed category "Subscriptions", and the stored category name is
                // ignored.
                if (isIntentFromReact) {
                    logEventOnBoarding("Subscriptions", "Sub Purchase - Sub Window", subscriptionType);
                } else {
                    logEventToGA(categoryName, "Sub Purchase - Sub Window", subscriptionType, "");
                }
            }
        } else {

            Menu itemMenu = getMenuItem(subscriptionInfo.getIdentifier());
            String categoryName = subscriptionInfo.getCategoryName();
            // The Inactive, Expired or Active action is used only when the item is time-access or
            // metering is on. Other purchases are reported as plain "Sub Purchase - CTA".
            String action = getActionForSubscription(itemMenu);
            String screenName = getCompletePath(itemMenu);
            subscriptionType = getSubscriptionType(identifier);
            // The event label is the duration label followed by the item's breadcrumb, for example
            // "default | Home | News | Story". The screen name puts "Sub | " in front of the same
            // pieces.
            path = subscriptionType + " | " + getCompletePath(itemMenu);
            logScreenView("Sub | " + subscriptionType + " | " + screenName, "");
            if (AppUtils.isTimeAccess(itemMenu) || MeteringManager.isMeteringExist()) {
                logEventToGA(categoryName, action, path, "");
            } else {
                logEventToGA(categoryName, "Sub Purchase - CTA", path, "");
            }
        }
        // The subscription type is passed as the transaction path, and isSubsPurchase is true, so
        // a stored price of 0 or less falls back to the feed price for this sku.
        transactionEvent(subscriptionType, identifier, true, subscriptionInfo.getPrice());
        // Clearing the saved info means a repeated call for the same purchase logs nothing.
        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * purchaseLogEvent
     *
     * @param identifier
     */
    public static void purchaseLogEvent(String identifier) {
        // Single-item purchase. Events are sent only when the saved info names an item. The saved
        // info is cleared in either case, so an info without an identifier is discarded silently.
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (subscriptionInfo == null) return;
        if (!TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            Menu itemMenu = getMenuItem(subscriptionInfo.getIdentifier());
            String categoryName = subscriptionInfo.getCategoryName();
            String action = getActionForPurchases(itemMenu);
            if (AppUtils.isTimeAccess(itemMenu) || MeteringManager.isMeteringExist()) {
                // The label prefers the item's feed title and uses the analytics title when the
                // feed title is empty. The value is the item's content URL. The lookup result must
                // be non-null here, because its fields are read directly.
                logEventToGA(categoryName, action, TextUtils.isEmpty(itemMenu.getFeedTitle()) ? Utils.getTitleForAnalytics(itemMenu) : itemMenu.getFeedTitle(), itemMenu.getContentUrl());
            } else {
                logEventToGA(categoryName, "Single Purchase - CTA", TextUtils.isEmpty(itemMenu.getFeedTitle()) ? Utils.getTitleForAnalytics(itemMenu) : itemMenu.getFeedTitle(), itemMenu.getContentUrl());
            }

            String path;
            // Content shown as a section is described as "title | feed title". Every other item
            // uses the full breadcrumb. The same path is used for the screen view and as the
            // transaction path.
            if (AppFeedManager.isContentAsSection(itemMenu.getIdentifier())) {
                path = Utils.getTitleForAnalytics(itemMenu) + " | " + itemMenu.getFeedTitle();
            } else {
                path = getCompletePath(itemMenu);
            }
            logScreenView("Purchase | " + path, "");
            // isSubsPurchase is false, so a saved price of 0 or less is reported as 0 with no feed
            // lookup.
            transactionEvent(path, identifier, false, subscriptionInfo.getPrice());
        }
        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * getSubscriptionType, duration label of the subscription matching the product id
     *
     * @param productId
     * @return string
     */
    private static String getSubscriptionType(String productId) {
        // Returns the duration label of the first subscription whose IAP identifier equals
        // productId, ignoring case. An empty id, a missing feed, an empty list or no match all
        // give "default".
        if (!TextUtils.isEmpty(productId)) {
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null &&
                    CachingManager.getAppFeed().getSubscriptions().size() > 0) {

                ArrayList<Subscriptions> subscriptions = CachingManager.getAppFeed().getSubscriptions();

                if (subscriptions != null) {
                    for (Subscriptions itemSubscription : subscriptions) {
                        if ((itemSubscription.getIap() != null) && (itemSubscription.getIap().getIdentifier().equalsIgnoreCase(productId))) {
                            return AppUtils.getDuration(itemSubscription.getDuration());
                        }
                    }
                }

            }
        }

        return "default";
    }

    /**
     * Classifies a subscription call to action as Inactive, Expired or Active. Without metering,
     * the allowance is timed*1000 and the persisted unlock value is a remaining count. With timed
     * 30 the allowance is 30000. A stored "30000" gives 0 used, so Inactive. A stored "12000"
     * gives 18000 used, so Active. A stored "Expired" counts as nothing remaining and then returns
     * Expired.
     */
    private static String getActionForSubscription(Menu itemMenu) {
        int timedViews, freeViews;
        int timed = 0;
        // A null menu or missing access info leaves timed at 0, so without metering the allowance
        // is 0 and the result is Inactive.
        if (itemMenu != null && itemMenu.getMenuAccess() != null) {
            timed = itemMenu.getMenuAccess().getTimed();
        }
        freeViews = MeteringManager.isMeteringExist() ? MeteringManager.getFreeViewsCount() : (timed * 1000);
        int remainingTime = 0;

        String feedUnLockedTime = itemMenu != null ? PersistentManager.getFeedUnLockedTime(itemMenu.getIdentifier()) : "";
        String remainingMessage = feedUnLockedTime;
        // "Expired" and "Locked" are the only non-numeric stored values handled. Any other
        // non-empty value must parse as an integer for the subtraction below.
        if ("Expired".equalsIgnoreCase(remainingMessage) ||
                "Locked".equalsIgnoreCase(remainingMessage))
            remainingMessage = "";
        // With metering on, the metering manager's viewed count replaces the computed usage, and
        // its remaining free access count decides whether the state is Expired.
        if (MeteringManager.isMeteringExist()) {
            timedViews = MeteringManager.getViewedCount();
        } else {
            timedViews = freeViews - (TextUtils.isEmpty(remainingMessage) ? 0 : Integer.parseInt(remainingMessage));
        }
        // Nothing used yet means the meter never started, which is reported as Inactive before any
        // expiry check.
        if (timedViews == 0) {
            return "Sub Purchase - CTA (Inactive)";
        } else if (MeteringManager.isMeteringExist()) {
            remainingTime = MeteringManager.getRemaningFreeAccessCount();
        }


        // With metering, expiry means no remaining free accesses. Without it, expiry means the
        // persisted value is literally "Expired", ignoring case.
        if (MeteringManager.isMeteringExist() ? (remainingTime == 0) : "Expired".equalsIgnoreCase(feedUnLockedTime)) {
            return "Sub Purchase - CTA (Expired)";
        }
        return "Sub Purchase - CTA (Active)";
    }

    /**
     * Same classification as getActionForSubscription, with "Single Purchase" labels. It reads
     * itemMenu.getIdentifier() without a null guard, so it expects a non-null menu.
     */
    private static String getActionForPurchases(Menu itemMenu) {
        int timedViews, freeViews;
        int timed = 0;
        if (itemMenu != null && itemMenu.getMenuAccess() != null) {
            timed = itemMenu.getMenuAccess().getTimed();
        }
        freeViews = MeteringManager.isMeteringExist() ? MeteringManager.getFreeViewsCount() : (timed * 1000);
        int remainingTime = 0;

        // The persisted unlock value for this item drives the non-metered branch. For example,
        // with timed 10 and a stored "10000", usage is 0 and the result is Inactive.
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(itemMenu.getIdentifier());
        String remainingMessage = feedUnLockedTime;
        if ("Expired".equalsIgnoreCase(remainingMessage) ||
                "Locked".equalsIgnoreCase(remainingMessage))
            remainingMessage = "";
        if (MeteringManager.isMeteringExist()) {
            timedViews = MeteringManager.getViewedCount();
        } else {
            timedViews = freeViews - (TextUtils.isEmpty(remainingMessage) ? 0 : Integer.parseInt(remainingMessage));
        }
        // Zero usage reports Inactive before metering or expiry is considered.
        if (timedViews == 0) {
            return "Single Purchase - CTA (Inactive)";
        } else if (MeteringManager.isMeteringExist()) {
            remainingTime = MeteringManager.getRemaningFreeAccessCount();
        }


        // Expired when metering has no free accesses left, or, without metering, when the stored
        // value is "Expired".
        if (MeteringManager.isMeteringExist() ? (remainingTime == 0) : "Expired".equalsIgnoreCase(feedUnLockedTime)) {
            return "Single Purchase - CTA (Expired)";
        }
        return "Single Purchase - CTA (Active)";
    }

    /**
     * meteringStartLogEvent.
     *
     * @param identifier
     */
    public static void meteringStartLogEvent(String identifier) {
        // Resolves the menu through getMenuItem, which also searches modular lists. The resolved
        // menu must be non-null, because its content URL is read.
        Menu itemMenu = getMenuItem(identifier);
        logEventToGA("Metering", "Meter - Start", getCompletePath(itemMenu), itemMenu.getContentUrl());
    }

    /**
     * meteringStartLogEvent.
     *
     * @param parentMenu
     * @param itemMenu
     */
    public static void meteringStartLogEvent(Menu parentMenu, Menu itemMenu) {
        // Sends "Meter - Start" only if nothing has been used yet, meaning the stored remaining
        // value equals the parent's full allowance. With timed 30 the allowance string is "30000",
        // so a stored "30000" sends the event and "29000" does not. Empty, "Expired" and "Locked"
        // values send nothing.
        String remaining = PersistentManager.getFeedUnLockedTime(parentMenu.getIdentifier());
        if (!TextUtils.isEmpty(remaining) &&
                !"Expired".equalsIgnoreCase(remaining) &&
                !"Locked".equalsIgnoreCase(remaining)) {
            // The allowance comes from the parent's access settings, while the breadcrumb and URL
            // sent belong to itemMenu.
            String timed = String.valueOf(parentMenu.getMenuAccess().getTimed() * 1000);
            if (!TextUtils.isEmpty(timed) && remaining.equalsIgnoreCase(timed)) {
                logEventToGA("Metering", "Meter - Start", getCompletePath(itemMenu), itemMenu.getContentUrl());
            }
        }

    }

    /**
     * meteringExpiredViewLogEvent.
     *
     * @param identifier
     */
    public static void meteringExpiredViewLogEvent(String identifier) {
        // Before the expiry event is sent, the persisted event action is set to "video_exited" and
        // the video streaming beacon is cancelled, so those state changes happen even though the
        // event itself goes out last.
        Menu itemMenu = getMenuItem(identifier);
        String path = getCompletePath(itemMenu);
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        logEventToGA("Metering", "Meter - Expired", path, itemMenu.getContentUrl());
    }

    /**
     * meteringExpiredLogEvent
     */
    public static void meteringExpiredLogEvent(Menu itemMenu) {
        // Same expiry event as meteringExpiredViewLogEvent for an already resolved menu, without
        // touching the persisted event action or the beacon.
        logEventToGA("Metering", "Meter - Expired", getCompletePath(itemMenu), itemMenu.getContentUrl());
    }

    /**
     * Returns getCompletePath unchanged, so the label includes the persisted item title suffix
     * when that applies.
     */
    public static String createLabelFromMenu(Menu itemMenu) {
        String label = getCompletePath(itemMenu);
        return label;
    }


    /**
     * TimeInFeedStartLogEvent
     *
     * @param menu
     * @param actionName
     */
    public static void TimeInFeedStartLogEvent(Menu menu, String actionName) {
        // A null menu returns early. The action name is persisted so that endTimeInFeedEvent can
        // end this timing later without being given the key. Starting another Time In Feed timing
        // overwrites that persisted name.
        if (menu == null) {
            return;
        }
        String label = getCompletePath(menu);
        PersistentManager.setMparticleMeteringCategoryInfo(actionName);
        startTimedEvent("Time In Feed", actionName, label, menu.getContentUrl());
    }

    /**
     * loggedTimeInFeedEventForContentAsSection.
     *
     * @param menu
     * @param actionName
     * @param parentMenu
     */
    public static void loggedTimeInFeedEventForContentAsSection(Menu menu, String actionName, Menu parentMenu) {
        if (menu == null) {
            return;
        }

        // The label is built from the parent only: its title, then " | " and its feed title. For
        // example, "Sports" and "Weekly" give "Sports | Weekly". With an empty title but a feed
        // title, the label starts with " | ". Without a parent, the label stays empty.
        String label = "";
        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getTitle())) {
            label = label + parentMenu.getTitle();
        }
        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getFeedTitle())) {
            label = label + " | " + parentMenu.getFeedTitle();
        }

        // The action name is persisted for endTimeInFeedEvent, and the URL sent is the content
        // item's own.
        PersistentManager.setMparticleMeteringCategoryInfo(actionName);
        startTimedEvent("Time In Feed", actionName, label, menu.getContentUrl());
    }

    /**
     * timeInFeedStopLogEvent.
     *
     * @param arrayList
     * @param parentMenu
     */
    public static void timeInFeedStopLogEvent(ArrayList<Menu> arrayList, Menu parentMenu) {

        // Ends the Time In Feed timing only when the list is non-empty, its first entry is a
        // non-null item whose type is not "menu", and a parent is given. The parent is tested only
        // for null.
        if (arrayList != null && !arrayList.isEmpty()) {
            Menu menu = arrayList.get(0);
            if (menu != null && !"menu".equalsIgnoreCase(menu.getType())) {
                if (parentMenu != null) {
                    endTimeInFeedEvent();
                }
            }
        }
    }

    /**
     * endTimeInFeedEvent.
     */
    public static void endTimeInFeedEvent() {
        // Reads the action name persisted at start. An empty value means no timing is open. After
        // ending, the name is reset to "" so a repeated call does nothing.
        String mparticleTIFCategory = PersistentManager.getMparticleMeteringCategoryInfo();
        if (!TextUtils.isEmpty(mparticleTIFCategory)) {
            endTimedEvent(mparticleTIFCategory);
            PersistentManager.setMparticleMeteringCategoryInfo("");
        }
    }

    /**
     * screenNameLogEvent.
     *
     * @param itemMenu
     * @param isLocked
     */
    public static void screenNameLogEvent(Menu itemMenu, boolean isLocked) {
        // The screen name is the item breadcrumb, prefixed with "Locked | " for locked items, for
        // example "Locked | Home | News | Story". It is sent directly to GAMPWrapper rather than
        // through logScreenView.
        String screenName = isLocked ? "Locked | " : "";
        screenName = screenName + getItemPath(itemMenu);
        GAMPWrapper.getInstance().sendScreenData(screenName);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : screenNameLogEvent ]," +
                    "\n[ ScreenName : " + screenName + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * Transaction Event
     *
     * @param path
     * @param sku
     * @param isSubsPurchase
     * @param price
     */
    public static void transactionEvent(String path, String sku, boolean isSubsPurchase, float price) {
        // Nothing is sent unless the kLogPurchaseEvents boolean resource is true. Revenue starts
        // at 0 and is only replaced by a positive, rounded price.
        double dollars = 0;
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.kLogPurchaseEvents)) {
            // Subscriptions prefer the saved price and fall back to the feed price for the sku.
            // For example, a saved 0 and a feed price of 9.99 give 9.99. Single purchases use only
            // the saved price, so 0 stays 0.
            if (isSubsPurchase) {
                if (price > 0) {
                    dollars = GoogleAnalyaticHandler.round(price, 2);
                } else {
                    float subscriptionPrice = GoogleAnalyaticHandler.getSubscriptionPrice(sku);
                    if (subscriptionPrice > 0) {
                        dollars = GoogleAnalyaticHandler.round(subscriptionPrice, 2);
                    }
                }
            } else {
                if (price > 0) {
                    dollars = GoogleAnalyaticHandler.round(price, 2);
                }
            }

            // The transaction id is the current time in milliseconds as a string, so two purchases
            // in the same millisecond would share an id. The final argument is passed empty.
            GAMPWrapper.getInstance().sendPurchaseEvent(path, sku, dollars, System.currentTimeMillis() + "", "");
            // LocalyticsWrapper receives the same rounded revenue, narrowed back to float.
            LocalyticsWrapper.transactionEvent(path, sku, (float) dollars);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "\n[ Method Name : purchaseEvent ]," +
                        " [ Sku Code : " + sku + " ]," +
                        "[ PlatformType : " + getPlatformType()
                        + " , [ Quantity : 1 ] ," +
                        "[ TransactionRevenue : " + dollars + " ]," +
                        "\n [ Path : " + path + " ] \n\n";

                Log.e("Analytics", contents);
                FileManager.appendTextInAnalyticsFile(contents);

            }
        }
    }

    /**
     * getMenuItem
     *
     * @param identifier
     * @return menu
     */
    private static Menu getMenuItem(String identifier) {
        // A direct lookup comes first. If it fails, the parent's modular menu list is scanned for
        // an identifier equal to the given one, ignoring case. The loop does not stop at a match,
        // so the last matching entry wins. It returns null if neither lookup finds the item.
        Menu itemMenu = AppFeedManager.getItem(identifier);
        if (itemMenu == null) {
            Menu menu = AppFeedManager.getParent(identifier);
            if (menu != null) {
                ArrayList<Menu> modularMenuList = AppFeedManager.getModularMenuList(menu.getIdentifier());
                for (Menu itemModular : modularMenuList) {
                    if (identifier.equalsIgnoreCase(itemModular.getIdentifier())) {
                        itemMenu = itemModular;
                    }
                }
            }
        }
        return itemMenu;
    }

    /**
     * Start Time Event.
     *
     * @param category
     * @param action
     * @param label
     */
    private static void startArticleViewTimedEvent(String category, String action, String label, String value) {

        // Article timing start, shared by the article-view and in-article-link actions. It is
        // keyed by action in articleSessionList.
        long start = Calendar.getInstance().getTimeInMillis();

        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // One open article timing per action string. Reopening the same action before the end call
        // restarts its clock.
        articleSessionList.put(action, eventData);

        logEvent(category, action, label, false, value);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startArticleViewTimedEvent ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + action + " ]," +
                    "\n[ label : " + label + " ]," +
                    "\n[ EventValue : " + eventData.get(kAttributeValue) + " ],"
                    + "\n[ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                    + "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);
        }
    }

    /**
     * endArticleViewTimedEvent.
     *
     * @param eventName
     */
    private static void endArticleViewTimedEvent(String eventName) {

        // Ends the article timing stored under eventName, if one exists, and then removes it. The
        // debug record is built inline and does not print the category.
        if (articleSessionList.get(eventName) != null) {
            Map<String, String> data = articleSessionList.get(eventName);
            long start = Long.parseLong(data.get(kStartTime));

            long end = Calendar.getInstance().getTimeInMillis();
            // Elapsed milliseconds go unchanged to both wrappers, while the record shows them
            // truncated to whole seconds.
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(
                    data.get(kAttributeCategory),
                    data.get(kAttributeAction), data.get(kAttributeLabel),
                    difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "\n[ Method Name : endArticleViewTimedEvent ]," +
                        "\n[ eventName : " + eventName + " ]," +
                        "\n[ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n[ End Time : " + DateUtils.convertLongToDate(end, "dd/MM/yyyy hh:mm:ss") + " ],"
                        + "\n[ label : " + data.get(kAttributeLabel) + " ],"
                        + "\n[ EventValue : " + data.get(kAttributeValue) + " ],"
                        + "\n[ Difference Time : " + difference / 1000 + " ],"
                        + "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

                Log.e("Analytics", contents);
                FileManager.appendTextInAnalyticsFile(contents);
            }

            articleSessionList.remove(eventName);
        }
    }


    /**
     * setAudioStartTimeEvent
     *
     * @param isLocked
     * @param itemMenu
     * @param noOfVideoCount
     * @param isSaved
     * @param isAutoPlay
     * @param isSearch
     */
    public static void setAudioStartTimeEvent(boolean isLocked, Menu itemMenu, int noOfVideoCount, boolean isSaved, boolean isAutoPlay, boolean isSearch) {

        // Starts up to four audio timings: the main play action, then saved, search and autoplay
        // variants. The main label is "Saved | title" when isSaved, else "Search | title" when
        // isSearch, else the full breadcrumb. Saved wins when both flags are set. The search and
        // autoplay actions contain a space before ")", which setAudioEndTimeEvent reproduces
        // exactly.
        String actionType = isLocked ? "locked" : "unlocked";
        String itemName = Utils.getTitleForAnalytics(itemMenu);
        Log.d("AudioSessionList", "itemName: " + itemName);
        String path;
        if (isSaved || isSearch) {
            path = "" + (isSaved ? "Saved" : "Search") + " | " + itemName;
        } else {
            path = getCompletePath(itemMenu);
        }

        // itemMenu must be non-null here, because its content URL is read for every timing.
        startAudioTimedEvent("Audio", "Audio Play (" + actionType + ")", path, itemMenu.getContentUrl());

        if (isSaved) {
            startAudioTimedEvent("Audio", "Audio Play (saved)", itemName, itemMenu.getContentUrl());
        }
        if (isSearch) {
            startAudioTimedEvent("Audio", "Audio Play (search - " + actionType + " )", itemName, itemMenu.getContentUrl());
        }

        // Autoplay recomputes the same path as above. Its label is the plain title when isSearch
        // is set, and the path otherwise.
        if (isAutoPlay) {
            if (isSaved || isSearch) {
                path = "" + (isSaved ? "Saved" : "Search") + " | " + itemName;
            } else {
                path = getCompletePath(itemMenu);
            }
            startAudioTimedEvent("Audio", isSearch ? "Audio Autoplay (search - " + actionType + " )" : "Audio Autoplay (" + actionType + ")", isSearch ? itemName : path, itemMenu.getContentUrl());
        }
    }


    /**
     * setAudioEndTimeEvent.
     *
     * @param isLocked
     * @param itemMenu
     * @param noOfVideoCount
     * @param isSaved
     * @param isAutoPlay
     * @param isSearch
     */
    public static void setAudioEndTimeEvent(boolean isLocked, Menu itemMenu, int noOfVideoCount, boolean isSaved, boolean isAutoPlay, boolean isSearch) {

        // Rebuilds the same keys as setAudioStartTimeEvent, so isLocked, isSaved, isSearch and
        // isAutoPlay must match the start call. With mismatched flags, some timings stay open
        // until the same action is started again.
        String actionType = isLocked ? "locked" : "unlocked";
        endAudioTimedEvent("Audio Play (" + actionType + ")");

        if (isSaved) {
            endAudioTimedEvent("Audio Play (saved)");
        }
        if (isSearch) {
            endAudioTimedEvent("Audio Play (search - " + actionType + " )");
        }

        if (isAutoPlay) {
            endAudioTimedEvent(isSearch ? "Audio Autoplay (search - " + actionType + " )" : "Audio Autoplay (" + actionType + ")");
        }
    }


    /**
     * setVideoStartTimeEvent.
     *
     * @param isLocked
     * @param itemMenu
     * @param noOfVideoCount
     * @param isSaved
     * @param isAutoPlay
     * @param isSearch
     */
    public static void setVideoStartTimeEvent(boolean isLocked, Menu itemMenu, int noOfVideoCount, boolean isSaved, boolean isAutoPlay, boolean isSearch) {
        // The count is increased by one and used only in the simulated-live label when a parent
        // exists. For example, 2 becomes 3 and the label reads "3 | Home | Live".
        noOfVideoCount = noOfVideoCount + 1;
        String path;
        String actionType = isLocked ? "locked" : "unlocked";
        // There are three mutually exclusive main actions. Type "live" gives "Live Play". A type
        // of "fake" on the item or on its parent gives "Simulated Live Play". Everything else
        // gives "Video Play". Optional saved, search and autoplay timings follow in every case.
        if ("live".equalsIgnoreCase(itemMenu.getType())) {
            Menu parent = AppFeedManager.getParent(itemMenu.getIdentifier());
            // A live item without a parent uses its own breadcrumb plus its feed title. With a
            // parent, the parent's breadcrumb is used instead.
            if (parent == null) {
                path = getCompletePath(itemMenu);
                if (!TextUtils.isEmpty(itemMenu.getFeedTitle())) {
                    path = path + " | " + itemMenu.getFeedTitle();
                }
            } else {
                path = getCompletePath(parent);

            }
            startVideoTimedEvent("Video", "Live Play" + " (" + actionType + ")", path, itemMenu.getContentUrl());
        } else if ("fake".equalsIgnoreCase(itemMenu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(itemMenu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(itemMenu.getIdentifier()).getType()))) {
            Menu parent = AppFeedManager.getParent(itemMenu.getIdentifier());
            if (parent == null) {
                path = getCompletePath(itemMenu);
                if (!TextUtils.isEmpty(itemMenu.getFeedTitle())) {
                    path = path + " | " + itemMenu.getFeedTitle();
                }
            } else {
                path = noOfVideoCount + " | " + getCompletePath(parent);
            }

            startVideoTimedEvent("Video", "Simulated Live Play (" + actionType + ")", path, itemMenu.getContentUrl());
        } else {
            // A regular video uses "Saved | title" or "Search | title" for saved or search plays.
            // Saved wins when both are set. Otherwise it uses the full breadcrumb.
            if (isSaved || isSearch) {
                path = "" + (isSaved ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(itemMenu);
            } else {
                path = getCompletePath(itemMenu);
            }

            startVideoTimedEvent("Video", "Video Play (" + actionType + ")", path, itemMenu.getContentUrl());
        }

        // The saved and search timings use the plain analytics title as label. The search action
        // keeps the space before ")" that the end method expects.
        if (isSaved) {
            startVideoTimedEvent("Video", "Video Play (saved)", Utils.getTitleForAnalytics(itemMenu), itemMenu.getContentUrl());
        }
        if (isSearch) {
            path = Utils.getTitleForAnalytics(itemMenu);

            startVideoTimedEvent("Video", "Video Play (search - " + actionType + " )", path, itemMenu.getContentUrl());
        }

        // Autoplay labels follow the same rule as in the audio case: the plain title for search,
        // otherwise a saved, search or breadcrumb path. The path for live or simulated items is
        // recomputed here, so it is not their parent-based path.
        if (isAutoPlay) {
            String itemName = Utils.getTitleForAnalytics(itemMenu);
            if (isSaved || isSearch) {
                path = "" + (isSaved ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(itemMenu);
            } else {
                path = getCompletePath(itemMenu);
            }

            startVideoTimedEvent("Video", isSearch ? "Video Autoplay (search - " + actionType + " )" : "Video Autoplay (" + actionType + ")", isSearch ? itemName : path, itemMenu.getContentUrl());
        }
    }


    /**
     * setVideoEndTimeEvent.
     *
     * @param isLocked
     * @param itemMenu
     * @param noOfVideoCount
     * @param isSaved
     * @param isAutoPlay
     * @param isSearch
     */
    public static void setVideoEndTimeEvent(boolean isLocked, Menu itemMenu, int noOfVideoCount, boolean isSaved, boolean isAutoPlay, boolean isSearch) {

        // Re-evaluates the item type and its parent's type to choose the same main key as at
        // start. The menu tree and flags must be unchanged between the two calls for the timings
        // to close.
        String actionType = isLocked ? "locked" : "unlocked";
        if ("live".equalsIgnoreCase(itemMenu.getType())) {
            endVideoTimedEvent("Live Play" + " (" + actionType + ")");
        } else if ("fake".equalsIgnoreCase(itemMenu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(itemMenu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(itemMenu.getIdentifier()).getType()))) {
            endVideoTimedEvent("Simulated Live Play (" + actionType + ")");
        } else {
            endVideoTimedEvent("Video Play (" + actionType + ")");
        }

        if (isSaved) {
            endVideoTimedEvent("Video Play (saved)");
        }
        if (isSearch) {
            endVideoTimedEvent("Video Play (search - " + actionType + " )");
        }

        if (isAutoPlay) {
            endVideoTimedEvent(isSearch ? "Video Autoplay (search - " + actionType + " )" : "Video Autoplay (" + actionType + ")");
        }
    }

    /**
     * sendRegistrationEventToGA.
     *
     * @param type
     * @param isAlready_exists
     */
    public static void sendRegistrationEventToGA(String type, boolean isAlready_exists) {
        // type must be non-null. "login" always reports an email log-in. "email", "facebook" and
        // "twitter" report "Log In" for existing accounts and "Register" otherwise, with a
        // capitalised label. Any other type sends nothing. LocalyticsWrapper is reached twice:
        // once through logEventToGA with isLogging true, and once through the explicit
        // registration call.
        if (type.equalsIgnoreCase("login")) {
            logEventToGA("Registration", "Log In", "Email", "");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("facebook") || type.equalsIgnoreCase("twitter")) {
            String label = "";

            if (type.equalsIgnoreCase("facebook")) {
                label = "Facebook";
            } else if (type.equalsIgnoreCase("twitter")) {
                label = "Twitter";
            } else if (type.equalsIgnoreCase("email")) {
                label = "Email";
            }

            if (isAlready_exists) {
                logEventToGA("Registration", "Log In", label, "");
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", label, isAlready_exists);
            } else {
                logEventToGA("Registration", "Register", label, "");
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", label, isAlready_exists);
            }

        }
    }

    /**
     * sendOnBoardingRegistrationEventToGA.
     *
     * @param type
     * @param isAlready_exists
     */
    public static void sendOnBoardingRegistrationEventToGA(String type, boolean isAlready_exists) {
        // Same branching as sendRegistrationEventToGA, but through logEventOnBoarding, which makes
        // no LocalyticsWrapper call. That leaves the explicit registration call as the only one to
        // that wrapper.
        if (type.equalsIgnoreCase("login")) {
            logEventOnBoarding("Registration", "Log In", "Email");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("facebook") || type.equalsIgnoreCase("twitter")) {
            String label = "";

            if (type.equalsIgnoreCase("facebook")) {
                label = "Facebook";
            } else if (type.equalsIgnoreCase("twitter")) {
                label = "Twitter";
            } else if (type.equalsIgnoreCase("email")) {
                label = "Email";
            }

            if (isAlready_exists) {
                logEventOnBoarding("Registration", "Log In", label);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", label, isAlready_exists);
            } else {
                logEventOnBoarding("Registration", "Register", label);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", label, isAlready_exists);
            }

        }
    }

    /**
     * sendLogoutEventToGA.
     */
    public static void sendLogoutEventToGA() {
        // The four-argument overload already calls LocalyticsWrapper with an empty label. The next
        // line sends a second, label-less log-out event to it.
        logEventToGA("Registration", "Log Out", "", "");
        LocalyticsWrapper.logEventToLocalytics("Registration", "Log Out");
    }

    /**
     * send MazInternal Event.
     *
     * @param itemMenu
     */
    public static void sendMazInternalEvent(Menu itemMenu) {
        // The label is the item breadcrumb without the persisted title suffix. As with logout,
        // LocalyticsWrapper receives the event twice: once from logEventToGA and once here.
        String label = getItemPath(itemMenu);
        logEventToGA("MAZ Internal", "Unlocked Feed - Unique Views", label, "");
        LocalyticsWrapper.logEventToLocalytics("MAZ Internal", "Unlocked Feed - Unique Views", label);
    }


    /**
     * setImageOpenStartTimeEvent
     *
     * @param isLocked
     * @param itemMenu
     * @param isSaved
     * @param isSearch
     * @param isSwipe
     * @param contentUrl
     */
    public static void setImageOpenStartTimeEvent(boolean isLocked, Menu itemMenu, boolean isSaved, boolean isSearch, boolean isSwipe, String contentUrl) {

        // Starts several image timings at once: the main view, offline, saved, search, and the
        // swipe variants for non-saved, offline and saved views. The value stored is the
        // contentUrl argument, not the menu's own URL. Unlike articles, there is no swipe-search
        // timing.
        String actionType = isLocked ? "locked" : "unlocked";
        String actionName = "Image View (" + actionType + ")";
        String itemName = Utils.getTitleForAnalytics(itemMenu);
        String path;
        if (isSaved || isSearch) {
            path = "" + (isSaved ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(itemMenu);
        } else {
            path = getItemPath(itemMenu);
        }
        startImageOpenTimedEvent("Image", actionName, path, contentUrl);

        // Connectivity is sampled here and again in setImageOpenEndTimeEvent. The offline timings
        // close only if the device is still offline then.
        if (!AppUtils.isInternetAvailableOnDevice()) {
            startImageOpenTimedEvent("Image", "Image View (offline)", path, contentUrl);
        }
        if (isSaved) {
            startImageOpenTimedEvent("Image", "Image View (saved)", itemName, contentUrl);
        }
        if (isSearch) {
            startImageOpenTimedEvent("Image", "Image View (search - " + actionType + ")", Utils.getTitleForAnalytics(itemMenu), contentUrl);
        }
        if (isSwipe) {
            // A saved swipe is recorded only under the "(saved)" swipe action, and other swipes
            // only under the locked or unlocked swipe action, so each swipe produces one of the
            // two.
            if (!isSaved) {
                startImageOpenTimedEvent("Image", "Image View from Swipe (" + actionType + ")", path, contentUrl);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                startImageOpenTimedEvent("Image", "Image View from Swipe (offline)", path, contentUrl);
            }
            if (isSaved) {
                startImageOpenTimedEvent("Image", "Image View from Swipe" + " (saved)", itemName, contentUrl);
            }
        }
    }

    /**
     * Public start for a single image timing. Callers outside setImageOpenStartTimeEvent must end
     * it through setImageOpenEndTimeEvent with a matching action string, because
     * endImageOpenedTimedEvent is private.
     */
    public static void startImageOpenTimedEvent(String category, String action, String label, String value) {

        long start = Calendar.getInstance().getTimeInMillis();
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put(kAttributeLabel, label);
        eventData.put(kAttributeAction, action);
        eventData.put(kAttributeCategory, category);
        eventData.put(kStartTime, String.valueOf(start));
        eventData.put(kAttributeValue, value);
        // One open timing per image action. A new image opened under the same action replaces the
        // previous start time.
        imageOpenSessionList.put(action, eventData);
        logEvent(category, action, label, false, value);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String contents = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startImageTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n  [ EventValue :  " + value + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + ","
                    + "\n [ Start Time : " + DateUtils.convertLongToDate(start, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", contents);
            FileManager.appendTextInAnalyticsFile(contents);

        }


    }

    /**
     * setImageOpenEndTimeEvent
     *
     * @param isLocked
     * @param isSaved
     * @param isSearch
     * @param isSwipe
     */
    public static void setImageOpenEndTimeEvent(boolean isLocked, boolean isSaved, boolean isSearch, boolean isSwipe) {

        // Rebuilds the image keys. The search key here has no space before ")", unlike the audio
        // and video search keys, and must match what the start method stored.
        String actionType = isLocked ? "locked" : "unlocked";
        endImageOpenedTimedEvent("Image View (" + actionType + ")");

        if (!AppUtils.isInternetAvailableOnDevice()) {
            endImageOpenedTimedEvent("Image View (offline)");
        }
        if (isSaved) {
            endImageOpenedTimedEvent("Image View (saved)");
        }
        if (isSearch) {
            endImageOpenedTimedEvent("Image View (search - " + actionType + ")");
        }
        if (isSwipe) {
            if (!isSaved) {
                endImageOpenedTimedEvent("Image View from Swipe (" + actionType + ")");
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                endImageOpenedTimedEvent("Image View from Swipe (offline)");
            }
            if (isSaved) {
                endImageOpenedTimedEvent("Image View from Swipe" + " (saved)");
            }
        }
    }

    /**
     * Sends and removes the image timing for eventName. An unknown key is ignored. getContent logs
     * the record to logcat before it is appended to the file.
     */
    private static void endImageOpenedTimedEvent(String eventName) {

        if (imageOpenSessionList.get(eventName) != null) {
            Map<String, String> data = imageOpenSessionList.get(eventName);
            long start = Long.parseLong(data.get(kStartTime));
            long end = Calendar.getInstance().getTimeInMillis();
            long difference = end - start;
            GAMPWrapper.getInstance().sendTimedEvent(
                    data.get(kAttributeCategory),
                    data.get(kAttributeAction), data.get(kAttributeLabel),
                    difference, data.get(kAttributeValue));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(data, difference, start, end);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String contents = getContent("endImageOpenedTimedEvent", start, end, difference, data);
                FileManager.appendTextInAnalyticsFile(contents);
            }
            imageOpenSessionList.remove(eventName);
        }
    }

    /**
     * setArticleViewStartTimeEvent
     *
     * @param isLocked
     * @param itemMenu
     * @param isSaved
     * @param isSearch
     * @param isSwipe
     */
    public static void setArticleViewStartTimeEvent(boolean isLocked, Menu itemMenu, boolean isSaved, boolean isSearch, boolean isSwipe) {

        // Like the image start, but the value is the menu's content URL, and a swipe that came
        // from search also starts a "from Swipe (search - …)" timing. The main label follows the
        // same saved, search or breadcrumb rule.
        String actionType = isLocked ? "locked" : "unlocked";
        String actionName = "Article View (" + actionType + ")";
        String itemName = Utils.getTitleForAnalytics(itemMenu);
        String path;
        if (isSaved || isSearch) {
            path = "" + (isSaved ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(itemMenu);
        } else {
            path = getItemPath(itemMenu);
        }

        // itemMenu must be non-null, because its content URL is read for every timing started
        // here.
        startArticleViewTimedEvent("Article", actionName, path, itemMenu.getContentUrl());
        if (!AppUtils.isInternetAvailableOnDevice()) {
            startArticleViewTimedEvent("Article", "Article View (offline)", path, itemMenu.getContentUrl());
        }
        if (isSaved) {
            startArticleViewTimedEvent("Article", "Article View (saved)", itemName, itemMenu.getContentUrl());
        }
        if (isSearch) {
            startArticleViewTimedEvent("Article", "Article View (search - " + actionType + ")", itemName, itemMenu.getContentUrl());
        }
        if (isSwipe) {
            if (!isSaved) {
                startArticleViewTimedEvent("Article", "Article View from Swipe (" + actionType + ")", path, itemMenu.getContentUrl());
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                startArticleViewTimedEvent("Article", "Article View from Swipe (offline)", path, itemMenu.getContentUrl());
            }
            if (isSaved) {
                startArticleViewTimedEvent("Article", "Article View from Swipe" + " (saved)", itemName, itemMenu.getContentUrl());
            }

            if (isSearch) {
                startArticleViewTimedEvent("Article", "Article View from Swipe (search - " + actionType + ")", itemName, itemMenu.getContentUrl());
            }
        }
    }

    /**
     * setArticleViewEndTimeEvent
     *
     * @param isLocked
     * @param isSaved
     * @param isSearch
     * @param isSwipe
     */
    public static void setArticleViewEndTimeEvent(boolean isLocked, boolean isSaved, boolean isSearch, boolean isSwipe) {

        // Mirrors setArticleViewStartTimeEvent key for key. The flags must match those given at
        // start, and connectivity is checked again at this moment for the offline keys.
        String actionType = isLocked ? "locked" : "unlocked";
        endArticleViewTimedEvent("Article View (" + actionType + ")");

        if (!AppUtils.isInternetAvailableOnDevice()) {
            endArticleViewTimedEvent("Article View (offline)");
        }
        if (isSaved) {
            endArticleViewTimedEvent("Article View (saved)");
        }
        if (isSearch) {
            endArticleViewTimedEvent("Article View (search - " + actionType + ")");
        }
        if (isSwipe) {
            if (!isSaved) {
                endArticleViewTimedEvent("Article View from Swipe (" + actionType + ")");
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                endArticleViewTimedEvent("Article View from Swipe (offline)");
            }
            if (isSaved) {
                endArticleViewTimedEvent("Article View from Swipe" + " (saved)");
            }
            if (isSearch) {
                endArticleViewTimedEvent("Article View from Swipe (search - " + actionType + ")");
            }
        }
    }

    /**
     * The label is the item breadcrumb followed by the link, for example "Home | News | Story |
     * <link>". A single fixed key is used, so opening a second link before the end call replaces
     * the first timing.
     */
    public static void setArticleLinkOpenViewStartTimeEvent(Menu itemMenu, String link) {
        startArticleViewTimedEvent("Article", "In-Article Link Open", getItemPath(itemMenu) + " | " + link, itemMenu.getContentUrl());
    }

    /**
     * Closes whichever link timing is open under the fixed key.
     */
    public static void setArticleLinkOpenViewEndTimeEvent() {
        endArticleViewTimedEvent("In-Article Link Open");
    }

    /**
     * Milestones are cumulative: each call sends every threshold already passed. For example, 60
     * sends the >25% and >50% events, and 100 sends all three thresholds plus the completion
     * event. Values below 25 send nothing, and calling twice in the same range sends the events
     * twice.
     */
    public static void sendAudioPlayedInPercentageEvent(String path, int percentagePlayed, String contentUrl) {

        if (percentagePlayed == 100) {
            logEventToGA("Audio", "Audio Played > 25%", path, contentUrl);
            logEventToGA("Audio", "Audio Played > 50%", path, contentUrl);
            logEventToGA("Audio", "Audio Played > 75%", path, contentUrl);
            logEventToGA("Audio", "Audio Played to Completion", path, contentUrl);
        } else if (percentagePlayed >= 25 && percentagePlayed < 50) {
            logEventToGA("Audio", "Audio Played > 25%", path, contentUrl);
        } else if (percentagePlayed >= 50 && percentagePlayed < 75) {
            logEventToGA("Audio", "Audio Played > 25%", path, contentUrl);
            logEventToGA("Audio", "Audio Played > 50%", path, contentUrl);
        } else if (percentagePlayed > 75 && percentagePlayed < 100) {
            logEventToGA("Audio", "Audio Played > 25%", path, contentUrl);
            logEventToGA("Audio", "Audio Played > 50%", path, contentUrl);
            logEventToGA("Audio", "Audio Played > " + 75 + "%", path, contentUrl);
        }
    }

    /**
     * Same cumulative milestone scheme as the audio version, with "Video" category and actions.
     * For example, 30 sends only the >25% event.
     */
    public static void sendVideoPlayedInPercentageEvent(String path, int percentagePlayed, String contentUrl) {

        if (percentagePlayed == 100) {
            logEventToGA("Video", "Video Played > 25%", path, contentUrl);
            logEventToGA("Video", "Video Played > 50%", path, contentUrl);
            logEventToGA("Video", "Video Played > 75%", path, contentUrl);
            logEventToGA("Video", "Video Played to Completion", path, contentUrl);
        } else if (percentagePlayed >= 25 && percentagePlayed < 50) {
            logEventToGA("Video", "Video Played > 25%", path, contentUrl);
        } else if (percentagePlayed >= 50 && percentagePlayed < 75) {
            logEventToGA("Video", "Video Played > 25%", path, contentUrl);
            logEventToGA("Video", "Video Played > 50%", path, contentUrl);
        } else if (percentagePlayed > 75 && percentagePlayed < 100) {
            logEventToGA("Video", "Video Played > 25%", path, contentUrl);
            logEventToGA("Video", "Video Played > 50%", path, contentUrl);
            logEventToGA("Video", "Video Played > " + 75 + "%", path, contentUrl);
        }
    }

    /**
     * The label is built like the article start label: "Saved | title", "Search | title" or the
     * item breadcrumb. The milestones are then sent cumulatively, so 55 sends the >25% and >50%
     * read events with the item's content URL.
     */
    public static void sendArticleViewInPercentageEvent(Menu itemMenu, int percentagePlayed, boolean isSaved, boolean isSearch) {

        String path;
        if (isSaved || isSearch) {
            path = "" + (isSaved ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(itemMenu);
        } else {
            path = getItemPath(itemMenu);
        }

        if (percentagePlayed == 100) {
            logEventToGA("Article", "Article Read > 25%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read > 75%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read to Completion", path, itemMenu.getContentUrl());
        } else if (percentagePlayed >= 25 && percentagePlayed < 50) {
            logEventToGA("Article", "Article Read > 25%", path, itemMenu.getContentUrl());
        } else if (percentagePlayed >= 50 && percentagePlayed < 75) {
            logEventToGA("Article", "Article Read > 25%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, itemMenu.getContentUrl());
        } else if (percentagePlayed > 75 && percentagePlayed < 100) {
            logEventToGA("Article", "Article Read > 25%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, itemMenu.getContentUrl());
            logEventToGA("Article", "Article Read > " + 75 + "%", path, itemMenu.getContentUrl());
        }
    }
}
