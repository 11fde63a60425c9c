// Stand-in for the Google Cast SDK (its framework needs the Play services app): keeps the session
// listeners. No Cast device can be found here, so a session starts only when a caller (a test) calls
// startSession; it connects to a receiver that keeps what it is sent to play.
package com.google.android.gms.cast.framework;

import android.content.Intent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CopyOnWriteArrayList<SessionManagerListener<?>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    /**
     * Unlike the SDK, this ignores sessionClass and skips a null listener instead of throwing
     * NullPointerException.
     */
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Starts and connects a session and tells the listeners, as the SDK does once a device is chosen.
     */
    public void startSession(Intent intent) {
        CastSession session = new CastSession(new RemoteMediaClient());
        for (SessionManagerListener listener : listeners) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentCastSession = session;
        for (SessionManagerListener listener : listeners) {
            listener.onSessionStarted(session, String.valueOf(session.hashCode()));
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener listener : listeners) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        currentCastSession = null;
        for (SessionManagerListener listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }

    /**
     * The connected session, or null.
     */
    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
