/*
 * Runs the Cancel and Save notification buttons as background work, reading the extras that
 * NotificationManager's prepare methods write. A dismiss intent only cancels the notification. A
 * save intent cancels it too and, for a non-empty article id, checks whether the article's parent
 * menu is locked and whether login may be skipped. If the save is allowed, it saves the article on
 * the server and refreshes the saved list; otherwise it shows a toast and closes the notification
 * drawer.
 */
package core2.maz.com.core2.features.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

public class ShowPushNotificationService extends JobIntentService {

    static final int JOB_ID = 1004;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ShowPushNotificationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            int NOTIFICATION_ID = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);
            boolean isCancelpushNotificationReceived = intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false);
            if (isCancelpushNotificationReceived) {
                NotificationManager.clearNotification(NOTIFICATION_ID, this);

            } else {
                String articleId = intent.getStringExtra("articleId");
                String title = intent.getStringExtra("title");
                String pushNotificationMessage = intent.getStringExtra("notification_msg");
                // The notification is cleared before any check, so it disappears even when the
                // save is refused.
                NotificationManager.clearNotification(NOTIFICATION_ID, this);

                if (!TextUtils.isEmpty(articleId)) {
                    GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Save", pushNotificationMessage +
                            " | ", "");


                    Menu parent = AppFeedManager.getParent(articleId);
                    // True only when the article has a parent menu that PurchaseHelper reports as
                    // locked; an article with no known parent counts as unlocked.
                    boolean isSubscribedUser = parent != null && PurchaseHelper.getInstance().isLocked(parent);
                    // Skipping login is allowed by default; only the first-save settings in the
                    // cached login metadata can turn it off.
                    boolean isAllowSkip = true;
                    if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getFirstSaveResponseModel() != null) {
                        isAllowSkip = CachingManager.getLoginUiMetaData().getFirstSaveResponseModel().isAllowSkip();
                    }

                    if (!isSubscribedUser) {
                        // The save goes through when authentication is done or skipping is
                        // allowed; the refetch then brings the saved list in line with the server.
                        if (PersistentManager.isUserAuthenticationDone() || isAllowSkip) {
                            ApiManager.callSaveArticleApi(articleId);
                            ApiManager.getSaveArticlesFromServer(null, null);
                        } else {
                            // onHandleWork runs on a background thread, so the toast is posted to
                            // the main looper.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "To save any article first need to login in app.", Toast.LENGTH_SHORT).show();
                                }
                            });

                            NotificationManager.closeNotificationDrawer(this);
                        }
                    } else {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "You must unlock this content in order to save it.", Toast.LENGTH_SHORT).show();
                            }
                        });

                        NotificationManager.closeNotificationDrawer(this);

                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
