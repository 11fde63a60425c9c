// Stand-in for Twitter Kit (not served): the signed-in sessions. None is ever active here.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return activeSession;
    }
}
