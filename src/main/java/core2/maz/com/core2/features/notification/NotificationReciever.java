package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Save and Cancel actions (and the dismissal) of an article notification and hands
 * them to {@link ShowPushNotificationService}.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is passed on unchanged, so the service sees the same action and extras.
        ShowPushNotificationService.enqueueWork(context, intent);
    }
}
