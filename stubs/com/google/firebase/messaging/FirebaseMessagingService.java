// Stand-in for Firebase Cloud Messaging (not served). There is no FCM connection: the service only
// delivers what a caller hands it. Started with action MESSAGING_EVENT, the Intent's String extras
// become a RemoteMessage for onMessageReceived; with action NEW_TOKEN, the extra "token" goes to
// onNewToken. A caller may also call those methods directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    private static final String TAG = "FirebaseMessaging";

    /**
     * A message arrived; subclasses show it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "message not handled: " + remoteMessage.getData());
    }

    /**
     * The registration token changed; subclasses pass it on.
     */
    public void onNewToken(String token) {
        Log.d(TAG, "new token");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                String token = intent.getStringExtra(EXTRA_TOKEN);
                if (token != null) {
                    onNewToken(token);
                }
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
