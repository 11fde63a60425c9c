/*
 * Robolectric tests of push messages, each starting with fresh job queues, a local backend serving
 * the sample data and the feed loaded. push builds the data bundle a message carries, hands it to
 * MyFirebaseMessagingService and returns the single notification posted. Tests then replay that
 * notification's tap or actions by hand: a tap through the broadcast receiver, the event service
 * and the splash extras into MainActivity; an action through its broadcast, the queued job and
 * ShowPushNotificationService. The save tests first create a temporary user through
 * MeterSynService.
 */
package core2.maz.com.core2.features.notification;

import static core2.maz.com.core2.accounts.AppHarness.baseUrl;
import static core2.maz.com.core2.browse.BrowseHarness.DATA;
import static core2.maz.com.core2.browse.BrowseHarness.freshJobQueues;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.onWorkerThread;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static core2.maz.com.core2.browse.BrowseHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import backend.BackendServer;
import com.google.firebase.messaging.RemoteMessage;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SplashActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.Utils;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9, push messages: MyFirebaseMessagingService turns a message into a notification (NotificationManager);
 * its tap goes through NotificationEventService to the app, which opens the notified article; its Save and
 * Cancel actions go through ShowPushNotificationService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class NotificationTest {

  /**
   * Used both as the message text and as the item's title.
   */
  private static final String MESSAGE = "Night trains are back on the Northern Line";

  private Application app;
  private BackendServer backend;
  private android.app.NotificationManager notifications;

  @Before
  public void setUp() throws Exception {
    freshJobQueues();
    app = RuntimeEnvironment.getApplication();
    notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    backend = startBackend(DATA);
    loadFeed();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void anArticlePushShowsANotificationWhoseTapOpensTheArticle() throws Exception {
    // Actions come as Cancel then Save; the other tests pick them by these indices.
    Notification notification = push("a-rail");
    assertEquals(MESSAGE, shadowOf(notification).getContentText().toString());
    assertEquals("Cancel", notification.actions[0].title.toString());
    assertEquals("Save", notification.actions[1].title.toString());

    // the tap: its broadcast, the event service, then the app from its splash screen with the message's extras
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    // Receiver first, then the event service's work run by hand on a worker thread.
    new NotificationEventServiceReciever().onReceive(app, tap);
    NotificationEventService events = Robolectric.buildService(NotificationEventService.class).create().get();
    onWorkerThread(() -> events.onHandleWork(tap));
    Intent splash = shadowOf(app).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    // The event service records that the app was opened from a notification.
    assertTrue(PersistentManager.isAppLauchedFromNotification());

    // The splash extras carry the link, so MainActivity opens the article as it would after the
    // splash screen.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(splash.getExtras())).setup().get();
    Intent article = waitFor(() -> shadowOf(main).getNextStartedActivity(), 10);
    assertNotNull("the notified article did not open", article);
    assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
    assertEquals("a-rail", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
  }

  @Test
  public void saveOnTheNotificationSavesTheArticleAndClearsIt() throws Exception {
    MeterSynService.callTempUserApi(tempUser());
    // Saving is tried only once a user of some kind exists.
    assertTrue("no temporary user", waitFor(Utils::isAnyTypeUserExist, 10));
    Notification notification = push("a-rail");
    runAction(notification.actions[1]);
    assertTrue("the article was not saved", waitFor(() -> CachingManager.getSaveList() != null
        && CachingManager.getSaveList().contains("a-rail"), 10));
    // No active notifications are left after the save.
    assertTrue("the notification stays", notifications.getActiveNotifications().length == 0);
  }

  @Test
  public void aLockedArticleIsNotSavedFromItsNotification() throws Exception {
    MeterSynService.callTempUserApi(tempUser());
    assertTrue("no temporary user", waitFor(Utils::isAnyTypeUserExist, 10));
    // a-housing is in Premium Analysis, locked without a purchase
    Notification notification = push("a-housing");
    runAction(notification.actions[1]);
    // Polls until the latest toast is the unlock message.
    assertTrue(waitFor(() -> "You must unlock this content in order to save it.".equals(ShadowToast.getTextOfLatestToast()), 5));
    assertFalse(CachingManager.getSaveList() != null && CachingManager.getSaveList().contains("a-housing"));
  }

  @Test
  public void cancelOnTheNotificationClearsIt() throws Exception {
    Notification notification = push("a-rail");
    runAction(notification.actions[0]);
    // Cancel leaves no active notification.
    assertEquals(0, notifications.getActiveNotifications().length);
  }

  @Test
  public void anArticlePushWithoutItsItemEntryShowsNothing() {
    // A bundle with a link but no item entry.
    Bundle data = new Bundle();
    data.putString("message", MESSAGE);
    data.putString("l_url", "combo://app/s-top?item=a-rail");
    Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());
  }

  /** FCM delivers a message about the article, as the publisher's push for it carries. */
  private Notification push(String identifier) {
    Bundle data = new Bundle();
    data.putString("message", MESSAGE);
    data.putString("l_url", "combo://app/s-top?item=" + identifier);
    // Neither the identifiers nor MESSAGE hold quotes, so plain concatenation yields valid JSON;
    // contentUrl points at the local backend's article page.
    data.putString("item", "{\"identifier\":\"" + identifier + "\",\"type\":\"article\",\"title\":\"" + MESSAGE
        + "\",\"contentUrl\":\"" + baseUrl() + "articles/" + identifier + ".html\"}");
    Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    List<Notification> shown = shadowOf(notifications).getAllNotifications();
    // Exactly one notification must be posted.
    assertEquals(1, shown.size());
    return shown.get(0);
  }

  /**
   * An action's broadcast, sent as the notification sends it: Android hands it to the manifest's receiver, which
   * queues it for its service; the service's work then runs as JobIntentService runs it.
   */
  private void runAction(Notification.Action action) throws Exception {
    JobScheduler jobs = app.getSystemService(JobScheduler.class);
    // Emptied so the first pending job can only be this action's.
    jobs.cancelAll();
    action.actionIntent.send();
    // Idling the main looper delivers the broadcast to the manifest receiver, which queues the
    // job.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("the action does not reach its receiver", ShowPushNotificationService.class.getName(),
        jobs.getAllPendingJobs().get(0).getService().getClassName());
    // The PendingIntent's saved intent is what the service's work receives.
    Intent intent = shadowOf(action.actionIntent).getSavedIntent();
    ShowPushNotificationService actions = Robolectric.buildService(ShowPushNotificationService.class).create().get();
    onWorkerThread(() -> actions.onHandleWork(intent));
  }

  private RegisterUserModel tempUser() {
    RegisterUserModel model = new RegisterUserModel();
    // The user is keyed by the device's Android id.
    model.setApp_user(new UserModel(Utils.getAndroidId(app)));
    return model;
  }
}
