// Stand-in for Twitter Kit (not served): the signed-in sessions. Nobody can sign in here, so the
// session manager never has an active session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    /**
     * @throws IllegalStateException before Twitter.initialize.
     */
    public static synchronized TwitterCore getInstance() {
        Twitter.getConfig();
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
