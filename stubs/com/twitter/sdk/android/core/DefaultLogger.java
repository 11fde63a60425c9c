// Stand-in for Twitter Kit (not served): logs to logcat at or above a level (android.util.Log levels).
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void d(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
