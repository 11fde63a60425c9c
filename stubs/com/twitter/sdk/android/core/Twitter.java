// Stand-in for Twitter Kit (not served): keeps the configuration given at app start.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.debug) {
            config.logger.d("Twitter", "initialized, consumer key "
                    + (config.authConfig != null && config.authConfig.hasKey() ? "set" : "missing"));
        }
    }

    /**
     * @throws IllegalStateException before initialize.
     */
    static synchronized TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Twitter.initialize has not been called");
        }
        return config;
    }
}
