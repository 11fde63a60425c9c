// Stand-in for the Google Cast SDK (not served): keeps the session listeners. No Cast device can be
// found here, so there is never a current session.
package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CopyOnWriteArrayList<SessionManagerListener<?>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * The connected session, or null: without a device none is ever connected.
     */
    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
