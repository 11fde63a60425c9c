package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a push notification and hands it, with all its extras, to
 * {@link NotificationEventService}, which opens the app on the notified content.
 */
public class NotificationEventServiceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is passed on unchanged, so every extra the notification carried reaches the
        // service.
        NotificationEventService.enqueueWork(context, intent);
    }
}
