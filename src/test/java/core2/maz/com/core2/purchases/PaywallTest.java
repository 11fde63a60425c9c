/*
 * Exercises the paywall through MainActivity.handleClickEvent, the entry point the section screens
 * use, and through SubscriptionActivity directly. tap clears earlier starts and fires the click
 * for an item with its siblings and position. It returns the activity the app started, so each
 * test can tell whether an item opened or was walled. The subscribe window's restore view is
 * driven with raw touch events: a held press for the code dialog, and a press and release for a
 * restore. Purchase state is read back from PurchaseHelper and MeteringManager.
 */
package core2.maz.com.core2.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import java.util.ArrayList;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Purchases and paywall, through the taps of the main screen (MainActivity.handleClickEvent) and the subscribe
 * window they open: locked items stay locked without a purchase (Play Billing finds no store here), the sample
 * feed's meter lets 3 locked items through and then walls, the backend refuses every secret code, and a restore that
 * finds nothing in the store drops a subscription kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

  private BackendServer backend;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    backend = BrowseHarness.startBackend(BrowseHarness.DATA);
    BrowseHarness.loadFeed();
    // Built after the feed loads, since tap looks items and their parents up through
    // AppFeedManager.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void lockedIssueShowsTheLockedMessageAndAFreeIssueOpens() {
    // The locked issue starts nothing, so tap returns null, and the app shows an alert dialog
    // instead.
    assertNull("a locked issue opens without a purchase", tap("pdf-summer", 20));
    AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue("no locked message", message != null && message.isShowing());

    ShadowActivity.IntentForResult free = tap("pdf-spring", 20);
    assertNotNull("a free issue does not open", free);
    assertEquals(PdfViewerActivity.class.getName(), free.intent.getComponent().getClassName());
  }

  @Test
  public void meteringLetsThreeLockedArticlesThroughThenWalls() {
    // Three different locked articles, as many as the meter lets through.
    for (String article : new String[] {"a-housing", "a-energy", "a-f-ferry"}) {
      ShadowActivity.IntentForResult opened = tap(article, 10);
      assertNotNull("free view of " + article + " walled", opened);
      assertEquals(WebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
      // Each opened article screen is created, as the system would create it once started, before
      // the views are counted.
      Robolectric.buildActivity(WebViewActivity.class, opened.intent).create();
    }
    // The viewed count equals the three distinct articles opened.
    assertEquals(3, MeteringManager.getViewedCount());

    // The fourth distinct locked article starts the subscribe window instead of the article.
    ShadowActivity.IntentForResult wall = tap("a-f-market", 10);
    assertNotNull("the fourth locked article is not walled", wall);
    assertEquals(SubscriptionActivity.class.getName(), wall.intent.getComponent().getClassName());
    assertEquals(60, wall.requestCode);

    // Reopening an article counted above still opens it, although the meter is used up.
    ShadowActivity.IntentForResult again = tap("a-housing", 10);
    assertEquals("an article read in this period is walled", WebViewActivity.class.getName(), again.intent.getComponent().getClassName());
  }

  @Test
  public void subscribeWindowShowsTheFeedsPlansAndBuyingFindsNoStore() {
    SubscriptionActivity window = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    // Lets the window fill its plan labels before they are read.
    BrowseHarness.idle(500);
    assertEquals("Monthly  Subscribe", text(window, R.id.textViewSubsLeftLabel2));
    assertEquals("$ 4.99", text(window, R.id.textViewSubsPrice2));
    // The right label is compared trimmed, so whitespace around it does not matter.
    assertEquals("1 Week Free Trial", text(window, R.id.textViewSubsRightLabel2).trim());
    assertEquals("Annual  Subscribe", text(window, R.id.textViewSubsLeftLabel3));
    assertEquals("$ 39.99", text(window, R.id.textViewSubsPrice3));

    // Tapping the monthly price starts a purchase. With no store the purchase fails, and the
    // checks below show it changed nothing.
    window.findViewById(R.id.textViewSubsPrice2).performClick();
    BrowseHarness.idle(2000);
    assertFalse(PurchaseHelper.getInstance().checkSubscriber());
    assertTrue(PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem("m-premium")));
    assertFalse(window.isFinishing());
  }

  @Test
  public void secretCodeTheBackendRefusesLeavesContentLocked() throws Exception {
    SubscriptionActivity window = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    View restore = window.findViewById(R.id.tvRestore);
    // Only ACTION_DOWN is sent. With no release, running the looper clock 4 seconds passes
    // Android's long-press timeout, so the long press fires.
    restore.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
    BrowseHarness.idle(4000);
    AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue("a long press on restore does not ask for a code", codeDialog != null && codeDialog.isShowing());

    // The first EditText in the dialog's view tree is the code field.
    EditText code = editText(codeDialog.getWindow().getDecorView());
    code.setText("LETMEIN");
    codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The latest toast text stays null until the refusal arrives; waitFor polls for up to 20
    // seconds.
    String answer = waitFor(() -> ShadowToast.getTextOfLatestToast());
    assertEquals("This code is not valid.", answer);
    assertFalse(PurchaseHelper.getInstance().hasSecretCode());
    assertTrue(PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem("m-premium")));
  }

  @Test
  public void restoreThatFindsNothingInTheStoreDropsASubscriptionKeptOnTheDevice() {
    // A monthly subscription record kept on the device, stored before any restore, is enough to
    // unlock the premium item.
    PurchaseBean kept = new PurchaseBean();
    kept.setSkuCode("com.maz.combo1517.monthly");
    kept.setActive(true);
    PurchaseSynUtils.storePurchasesRecord(kept);
    Menu premium = AppFeedManager.getItem("m-premium");
    assertFalse(PurchaseHelper.getInstance().isLocked(premium));

    SubscriptionActivity window = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    View restore = window.findViewById(R.id.tvRestore);
    // A press followed at once by a release makes a tap, which starts the restore instead of the
    // long-press code dialog.
    restore.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
    restore.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    BrowseHarness.idle(2000);

    // The store returned no purchases, so the restore cleared the kept record: there is no
    // subscriber and premium is locked again.
    assertFalse(PurchaseHelper.getInstance().checkSubscriber());
    assertTrue(PurchaseHelper.getInstance().isLocked(premium));
  }

  /**
   * Taps an item in its parent's list as the section screens do; returns the screen the app starts, if any, with
   * its request code.
   */
  private ShadowActivity.IntentForResult tap(String identifier, int type) {
    // Drains intents left by earlier taps from both queues, so the reads below see only what this
    // tap starts. The loop body is empty because each call in the condition takes one entry.
    while (shadowOf(main).getNextStartedActivityForResult() != null || shadowOf(main).getNextStartedActivity() != null) {
    }
    Menu item = AppFeedManager.getItem(identifier);
    // The siblings come from the parent's menu, and the item's index among them is the position
    // passed, as a list row would give it.
    ArrayList<Menu> items = AppFeedManager.getMenus(AppFeedManager.getParent(identifier).getIdentifier());
    // The other arguments are fixed values for a row click; type is passed on as the caller gives
    // it.
    main.handleClickEvent(identifier, main, items, items.indexOf(item), type, "", false, false, true, null, "row_click", false, "",
        false, null, null);
    // 100 ms of looper time lets a start that the click posts take place.
    BrowseHarness.idle(100);
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    // A plain start has no request code, so it is wrapped with -1 so that one type covers both
    // cases.
    if (started == null) {
      Intent intent = shadowOf(main).getNextStartedActivity();
      return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1, null);
    }
    return started;
  }

  private static EditText editText(View view) {
    if (view instanceof EditText) {
      return (EditText) view;
    }
    // Searches the view tree depth first and returns the first EditText, or null if there is none.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      EditText found = editText(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static String text(SubscriptionActivity window, int id) {
    return ((TextView) window.findViewById(id)).getText().toString();
  }

  /**
   * Fixes the timeout of BrowseHarness.waitFor at 20 seconds for this class's waits.
   */
  private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
    return BrowseHarness.waitFor(probe, 20);
  }
}
