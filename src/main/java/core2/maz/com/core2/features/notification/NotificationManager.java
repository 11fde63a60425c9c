/*
 * Builds and posts the app's push notifications on the "maz_channel" channel. Each show method
 * draws a random id that serves as both the notification id and the PendingIntent request code. It
 * fills a Bundle with "notification", "notification_msg" and "notification_lurl", and sets a tap
 * broadcast to NotificationEventServiceReciever. The article variant adds the identifier, content
 * URL and serialized payload to that bundle. The article and menu variants also attach a dismiss
 * broadcast to NotificationReciever, and the article variant adds Cancel and Save buttons.
 * clearNotification later cancels a notification by that same id.
 */
package core2.maz.com.core2.features.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.utills.exception.CoreException;

import java.util.Random;

public class NotificationManager {

    /**
     * Tap, swipe-away and both buttons all carry NOTIFY_ID, so whichever fires can cancel this
     * exact notification. itemNotification must be non-null, because its identifier and content
     * URL are read without a check.
     */
    public static void showNotificationForSaveArticle(ItemNotification itemNotification, String pushNotificationMessage, Context context, String jsonVal) throws CoreException {
        Bitmap bm = ((BitmapDrawable) context. getDrawable(R.mipmap.app_logo)).getBitmap();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.kAppName))
                .setContentText(pushNotificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotificationMessage))
                .setLargeIcon(bm);
        if(context.getResources().getBoolean(R.bool.isNotificationIcon)) {
            builder.setSmallIcon(R.drawable.notification);
        }else{
            builder.setSmallIcon(R.drawable.notification);
        }
        int NOTIFY_ID = getRandomNotificationId();
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, NotificationEventServiceReciever.class);
        // A missing content URL becomes "", so the bundle always holds a string.
        String contentUrl =  TextUtils.isEmpty(itemNotification.getContentUrl())? "":itemNotification.getContentUrl();

        Bundle remoteMsgData = new Bundle();
        remoteMsgData.putBoolean("notification", true);
        remoteMsgData.putString("notification_msg", pushNotificationMessage);
        remoteMsgData.putString("notification_lurl", jsonVal);
        remoteMsgData.putString("articleId", itemNotification.getIdentifier());
        remoteMsgData.putString("content_url", contentUrl);
        // The whole model travels as a Serializable, and NotificationEventService reads it back
        // under "payload_item".
        remoteMsgData.putSerializable("payload_item", itemNotification);

        intent.putExtras(remoteMsgData);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFY_ID , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);


        // The same dismiss intent serves for swiping the notification away and for the Cancel
        // button, so both send one broadcast with the dismiss flag set.
        PendingIntent cancelPendingIntent = prepareDismissPendingIntent(NOTIFY_ID,context);
        builder.setDeleteIntent(cancelPendingIntent);
        builder.addAction(R.drawable.dismiss_notification_icon, "Cancel", cancelPendingIntent);
        builder.addAction(R.drawable.save_notification_icon, "Save", prepareSaveArticlePendingIntent(NOTIFY_ID,
                context, itemNotification.getIdentifier(), jsonVal, pushNotificationMessage, contentUrl,itemNotification.getTitle()));
        builder.setChannelId("maz_channel");

        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());

    }

    /**
     * Each call draws a new id, so separate pushes usually get separate notification slots and
     * request codes; ids can repeat, because each draw is independent. Example: a draw of 16005
     * gives 16005 % 8001 = 3, plus 1000 = 1003.
     */
    public static int getRandomNotificationId() {
        int min = 1000;
        int max = 9000;
        Random random = new Random();
        return random.nextInt()%(max-min+1) + min;
    }
    /**
     * Its request code equals the tap intent's, but it targets a different class, so Android keeps
     * the two as separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras if one already
     * exists for this id.
     */
    private static PendingIntent prepareSaveArticlePendingIntent(int notificationId, Context context,
                                                                 String articleId, String l_url, String msg,
                                                                 String contentUrl, String title) {
        Intent intent = new Intent(context, NotificationReciever.class);
        intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
        intent.putExtra("articleId", articleId);
        intent.putExtra("notification_lurl", l_url);
        intent.putExtra("notification_msg", msg);
        intent.putExtra("title",title);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    private static PendingIntent prepareDismissPendingIntent(final int NOTIFICATION_ID,Context context) {

        Intent intent = new Intent(context, NotificationReciever.class);
        intent.putExtra("KEY_NOTIFICATION_ID", NOTIFICATION_ID);
        intent.putExtra("KEY_IS_DISMISS_NOTIFICATION", true);
        // Request code id + 1 keeps this apart from the Save intent, which targets the same
        // receiver with request code id. PendingIntent matching ignores extras, so with equal
        // codes FLAG_UPDATE_CURRENT would merge the two buttons into one intent, and whichever was
        // built last would win.
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void clearNotification(final int NOTIFICATION_ID, Context context) {
        // Cancels by the id that a show method passed to notify.
        android.app.NotificationManager notificationManager= (android.app.NotificationManager)context.getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
    public static void closeNotificationDrawer(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * The link push has only a tap action, with no dismiss intent and no buttons. Unlike the other
     * two variants, it uses FLAG_UPDATE_CURRENT instead of FLAG_ONE_SHOT and sets no CLEAR_TOP
     * flag.
     */
    public static  void  showNotificationForUrl(String  jsonVal, String pushNotificationMessage, Context context) throws CoreException {

        Bitmap bm = ((BitmapDrawable)context. getDrawable(R.mipmap.app_logo)).getBitmap();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.kAppName))
                .setContentText(pushNotificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotificationMessage))

                .setLargeIcon(bm);

        if(context.getResources().getBoolean(R.bool.isNotificationIcon)) {
            builder.setSmallIcon(R.drawable.notification);
        }else{
            builder.setSmallIcon(R.drawable.notification);
        }
        builder.setAutoCancel(true);


        int NOTIFY_ID = getRandomNotificationId();
        Intent intent = new Intent(context,NotificationEventServiceReciever.class);
        Bundle remoteMsgData = new Bundle();
        remoteMsgData.putBoolean("notification", true);
        remoteMsgData.putString("notification_msg", pushNotificationMessage);
        remoteMsgData.putString("notification_lurl", jsonVal);
        intent.putExtras(remoteMsgData);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFY_ID , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        android.app.NotificationManager notificationManager =
               (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
       builder.setChannelId("maz_channel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance =  android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());

    }

    /**
     * The menu push has the same tap bundle as the link push, plus CLEAR_TOP and a one-shot tap
     * intent. It has a dismiss intent for swipe-away but no action buttons.
     */
    public static void showNotificationForMenuType( String pushNotificationMessage,
                                                    Context context, String jsonVal) throws CoreException {
        Bitmap bm = ((BitmapDrawable) context. getDrawable(R.mipmap.app_logo)).getBitmap();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.kAppName))
                .setContentText(pushNotificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotificationMessage))
                .setLargeIcon(bm);
        if(context.getResources().getBoolean(R.bool.isNotificationIcon)) {
            builder.setSmallIcon(R.drawable.notification);
        }else{
            builder.setSmallIcon(R.drawable.notification);
        }
        int NOTIFY_ID = getRandomNotificationId();
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, NotificationEventServiceReciever.class);

        Bundle remoteMsgData = new Bundle();
        remoteMsgData.putBoolean("notification", true);
        remoteMsgData.putString("notification_msg", pushNotificationMessage);
        remoteMsgData.putString("notification_lurl", jsonVal);

        intent.putExtras(remoteMsgData);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFY_ID , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        PendingIntent cancelPendingIntent = prepareDismissPendingIntent(NOTIFY_ID,context);
        builder.setDeleteIntent(cancelPendingIntent);

        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setChannelId("maz_channel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance =  android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());

    }


}
