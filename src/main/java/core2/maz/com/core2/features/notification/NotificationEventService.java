/*
 * Handles a tapped push as queued background work. It reads the message, link and optional article
 * payload from the intent extras and logs a "Notification Open" analytics event. It then records
 * the payload and a launched-from-notification flag in PersistentManager, starts SplashActivity
 * with the same extras and sends a local "close_pip" broadcast. The extra keys are the ones
 * NotificationManager and MyFirebaseMessagingService put in their tap bundles.
 */
package core2.maz.com.core2.features.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SplashActivity;

public class NotificationEventService extends JobIntentService {

    /**
     * JobIntentService needs a fixed job id per service class; 1005 keeps this queue apart from
     * ShowPushNotificationService's 1004.
     */
    static final int JOB_ID = 1005;

    public static void enqueueWork( Context context, Intent work) {

        enqueueWork( context, NotificationEventService.class, JOB_ID, work);

    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        if (intent != null && intent.getExtras() != null) {

            Context context = getBaseContext();
            Bundle remoteMsgData = intent.getExtras();

            String isPushNotificationReceived = remoteMsgData.getString("notification_msg" );
            String l_url = remoteMsgData.getString("notification_lurl" );
            // Only article pushes put "payload_item", so for link, menu and plain pushes this is
            // null and a null payload is stored. Plain pushes also carry no link, so the analytics
            // label then contains the text "null".
            ItemNotification itemNotification= (ItemNotification)remoteMsgData.getSerializable("payload_item");

            GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Open", isPushNotificationReceived +
                    " | " + l_url, l_url);
            PersistentManager.setItemPayLoadObject(itemNotification);
            PersistentManager.setIsAppLauchedFromNotification(true);



            Intent intentApp = new Intent(context, SplashActivity.class);
            // NEW_TASK is required because the activity is started from a service context, not
            // from an activity.
            intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_CLEAR_TOP
                    |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );


            intentApp.putExtras(remoteMsgData);

            context.startActivity(intentApp);

            Intent intentCloseDialog = new Intent("close_pip");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentCloseDialog);
        }

    }
}
