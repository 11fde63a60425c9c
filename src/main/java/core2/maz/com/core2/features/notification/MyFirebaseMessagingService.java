/*
 * Receives Firebase Cloud Messaging callbacks: a new push token goes to the Localytics wrapper,
 * and each data message becomes a system notification. The "l_url" data entry picks the kind. An
 * empty value gives a plain message notification built here. A value starting with "http" gives a
 * link notification, one containing "item" gives an article notification parsed from the "item"
 * entry, and any other value gives a menu notification; NotificationManager builds these last
 * three. Tapping any of them broadcasts to NotificationEventServiceReciever with the text under
 * "notification_msg".
 */
package core2.maz.com.core2.features.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.analytics.LocalyticsWrapper;
import core2.maz.com.core2.utills.exception.CoreException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LocalyticsWrapper.setPushRegistrationId(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // A message without a data map is ignored.
            if (remoteMessage == null || remoteMessage.getData() == null) {
                return;
            }

            // Check if message contains a data payload.
            String message;

            // An empty data map builds nothing here.
            if (remoteMessage.getData().size() > 0) {
                String jsonVal = remoteMessage.getData().get("l_url");
                message = remoteMessage.getData().get("message");
                if (!TextUtils.isEmpty(jsonVal)) {
                    // The order of the checks matters. A value starting with "http" takes the link
                    // path even if it also contains "item". The contains test then matches "item"
                    // anywhere, so a value like "menu/item/5" takes the article path.
                    if (jsonVal.startsWith("http")) {
                        NotificationManager.showNotificationForUrl(jsonVal, message, this);
                    } else {
                        if (jsonVal.contains("item")) {
                            String jsonString = remoteMessage.getData().get("item");
                            Gson gson = new Gson();
                            // Parses the "item" entry with Gson; a missing or malformed entry gives
                            // no model, and then no notification is shown.
                            ItemNotification articleModel;
                            try {
                                articleModel = gson.fromJson(jsonString, ItemNotification.class);
                            } catch (JsonSyntaxException e) {
                                articleModel = null;
                            }

                            if (articleModel != null) {
                                NotificationManager.showNotificationForSaveArticle(articleModel, message, this, jsonVal);
                            }

                        } else {
                            NotificationManager.showNotificationForMenuType(message, this, jsonVal);
                        }

                    }
                } else {
                    // No "l_url" gives the plain notification; the text is null if the "message"
                    // entry is absent.
                    sendNotification(message);
                }
            }

        } catch (CoreException e) {
            // Only CoreException, which the NotificationManager show methods declare, is caught
            // here; other runtime exceptions leave the method.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same keys as NotificationManager's tap bundles, so the receiving side reads every
     * push the same way. This bundle carries no "notification_lurl".
     */
    private Bundle getBundleObject(String message) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("notification", true);
        bundle.putString("notification_msg", message);
        return bundle;
    }

    /**
     * Posts under the fixed id 1, so each new plain push replaces the previous plain one instead
     * of stacking. The tap broadcast uses request code 0 with FLAG_ONE_SHOT, so it can be sent
     * only once.
     */
    private void sendNotification(String messageBody) {

        Bitmap bm = ((BitmapDrawable) getDrawable(R.mipmap.app_logo)).getBitmap();
        Intent intent = new Intent(this, NotificationEventServiceReciever.class);
        intent.putExtras(getBundleObject(messageBody));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(MyApplication.getAppContext().getString(R.string.kAppName))
                .setContentText(messageBody).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setLargeIcon(bm)
                .setChannelId("maz_channel");
        if(getResources().getBoolean(R.bool.isNotificationIcon)) {
            notificationBuilder.setSmallIcon(R.drawable.notification);
        }else{
            notificationBuilder.setSmallIcon(R.drawable.notification);
        }
        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("maz_channel", getString(R.string.app_name), importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(1, notificationBuilder.build());
    }
}
