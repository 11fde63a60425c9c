// Stand-in for the Google Cast SDK (not served): a session with a Cast receiver. This stand-in finds
// no receiver device, so no session is ever created or connected.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient;
    private boolean connected;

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
