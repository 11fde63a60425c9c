// Stand-in for the Google Cast SDK (its framework needs the Play services app): a session with a Cast
// receiver. There is no receiver device here: SessionManager.startSession makes the only sessions.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient;
    boolean connected;

    CastSession(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The receiver's media control, or null while not connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
