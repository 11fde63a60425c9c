package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rate-us dialog (AppRate) on the main screen, asked for each time a video or an issue is closed
 * (BaseActivity.callRateUsBroadCastIntent).
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

  /**
   * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
   */
  private static final long DAY = 24L * 3600 * 1000;

  private BackendServer backend;
  private MainActivity main;
  private String question;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    loadFeed();
    main = launch(MainActivity.class, new Intent());
    idle(500);
    // The expected message tells the rate-us dialog apart from any other dialog that might be
    // showing.
    question = main.getString(R.string.txt_rate_message, main.getString(R.string.kAppName));
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /** Closes a piece of content (a video or an issue) and returns the rate-us dialog if one shows. */
  private Dialog finishContent() {
    main.callRateUsBroadCastIntent();
    idle(100);
    Dialog dialog = showingDialog();
    // Any other dialog counts as no ask.
    return dialog != null && question.equals(message(dialog)) ? dialog : null;
  }

  @Test
  public void askedAfterThreeFinishedItemsAndLaterWaitsThreeDays() throws Exception {
    // The first two finished items don't ask; the third does.
    assertNull(finishContent());
    assertNull(finishContent());
    Dialog ask = finishContent();
    assertNotNull("not asked after three items", ask);
    press(ask, DialogInterface.BUTTON_NEUTRAL); // Later
    long wait = AppRatePreference.getRemindAfter() - System.currentTimeMillis();
    // "Later" sets the reminder three days from the press. The 60 s margin allows for the time
    // spent between the press and this check.
    assertTrue("reminded after " + wait + " ms", wait > 3 * DAY - 60_000 && wait <= 3 * DAY);
    for (int i = 0; i < 4; i++) {
      assertNull("asked again before three days passed", finishContent());
    }

    // A reminder 1 ms in the past has the same effect as three days having passed.
    AppRatePreference.setRemindAfter(System.currentTimeMillis() - 1); // three days later
    // No new items are needed, since the four finished during the wait already meet the count.
    ask = finishContent(); // the items finished while waiting count
    assertNotNull("not asked again after the wait", ask);
    press(ask, DialogInterface.BUTTON_POSITIVE); // Rate Now
    Intent store = shadowOf(main).getNextStartedActivity();
    assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    for (int i = 0; i < 3; i++) {
      // Once the user has rated, the dialog never comes back.
      assertNull("asked again after rating", finishContent());
    }
  }

  @Test
  public void aSubscriptionPurchaseAsksAtOnceAndNoThanksIsFinal() throws Exception {
    // A recorded purchase asks on the very next item, skipping the three-item count.
    AppRatePreference.setIsSubscriptionPurchase(true); // as the purchase managers record a bought subscription
    Dialog ask = finishContent();
    assertNotNull("not asked after a purchase", ask);
    press(ask, DialogInterface.BUTTON_NEGATIVE); // No, Thanks
    for (int i = 0; i < 4; i++) {
      assertNull("asked again after No, Thanks", finishContent());
    }
  }
}
