/*
 * Builds the File paths of three diagnostic logs, each a text file in its own folder under Logs.
 * Logs sits in the app's external files directory, or in internal files when external storage is
 * unavailable. Each call builds the path again from the application context; nothing is cached.
 */
package core2.maz.com.core2.utills;

import java.io.File;

import core2.maz.com.core2.application.MyApplication;

/**
 * Where the staging diagnostics are written: one folder per log under "Logs" in the app's external
 * files directory. The folders are created by the writer (FileManager.writeContentInFile).
 */
public class DirectoryUtils {

    private static final String LOGS_FOLDER = "Logs";
    private static final String LOCALYTICS_FOLDER = "Localytics";
    private static final String ANALYTICS_FOLDER = "Analytics";
    private static final String API_DETAIL_FOLDER = "ApiDetail";

    private static File getLogsRoot() {
        File appDir = MyApplication.getAppContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so internal
        // storage is used instead.
        if (appDir == null) {
            appDir = MyApplication.getAppContext().getFilesDir();
        }
        // Each log folder hangs off this root; for example, the analytics log is
        // Logs/Analytics/analytics_log.txt under the chosen base directory.
        return new File(appDir, LOGS_FOLDER);
    }

    public static File getLocalyticsDirectoryFileObject() {
        return new File(getLogsRoot(), LOCALYTICS_FOLDER);
    }

    public static File getLocalyticsLogFileObject() {
        return new File(getLocalyticsDirectoryFileObject(), "localytics_log.txt");
    }

    public static File getAnalyticsDirectoryFileObject() {
        return new File(getLogsRoot(), ANALYTICS_FOLDER);
    }

    public static File getAnalyticsLogFileObject() {
        return new File(getAnalyticsDirectoryFileObject(), "analytics_log.txt");
    }

    public static File getApiDetailDirectoryFileObject() {
        return new File(getLogsRoot(), API_DETAIL_FOLDER);
    }

    public static File getApiDetailLogFileObject() {
        return new File(getApiDetailDirectoryFileObject(), "api_detail_log.txt");
    }
}
