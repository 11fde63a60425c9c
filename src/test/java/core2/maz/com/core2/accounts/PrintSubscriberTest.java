/*
 * Tests the print-subscriber paths from the login screen against a local BackendServer that serves
 * a copy of the sample data with one active print subscriber added. setUp starts that server,
 * loads the feed, opens settings, clicks login and launches LoginActivity. sendEmailAndZip opens
 * the login screen's email-and-zip option, launches PrintSubActivity with the intent it started,
 * fills that form and submits, keeping the request so its result can be handed back. The tests
 * cover a matching subscriber that is then linked to an e-mail account, details that match
 * nothing, the field check of the mailing-address form and the PIN check of the
 * existing-subscriber screen. Activities are closed and the server stopped after each test.
 */
package core2.maz.com.core2.accounts;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BBAnywhereSub;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Print-subscriber login (PrintSubActivity; the active subscriber pat.printer@example.com, zip 10001, PIN T-4242, that
 * these tests add to their copy of the data) and the existing-subscriber screen with its BB Anywhere form.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSubscriberTest {

  private BackendServer backend;
  private LoginActivity login;
  /**
   * Kept by sendEmailAndZip so the print form's result can be handed back to the login screen with
   * the intent it answers.
   */
  private ShadowActivity.IntentForResult opened;

  @Before
  public void setUp() throws Exception {
    // A copy of the data, so the added subscriber stays out of the shipped files the other tests
    // use.
    backend = BrowseHarness.startBackend(dataWithActivePrintSubscriber());
    loadFeed();
    SettingActivity settings = launch(SettingActivity.class, new Intent());
    click(settings.findViewById(R.id.textViewSettingLogIn));
    login = launch(LoginActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /** Opens the "Email & Zip" option of the login screen and sends the form. */
  private PrintSubActivity sendEmailAndZip(String email, String zip) {
    LinearLayout options = login.findViewById(R.id.listViewLoginOptions);
    // The login options are found by their view tags, which hold the option labels.
    click(options.findViewWithTag("Email & Zip"));
    opened = shadowOf(login).getNextStartedActivityForResult();
    // The request code the login screen uses for the print-subscriber screen.
    assertEquals(1000, opened.requestCode);
    PrintSubActivity printSub = launch(PrintSubActivity.class, opened.intent);
    // The email and zip fields are looked up within this form's layout.
    View form = printSub.findViewById(R.id.linLay_printSub2);
    ((EditText) form.findViewById(R.id.email2)).setText(email);
    ((EditText) form.findViewById(R.id.zipCode2)).setText(zip);
    click(printSub.findViewById(R.id.printSubRightButton));
    return printSub;
  }

  @Test
  public void printSubscriberLoginLinksTheSubscriptionToTheAccount() throws Exception {
    PrintSubActivity printSub = sendEmailAndZip("pat.printer@example.com", "10001");

    // The exact text built from the added subscriber's end date; null after 15 seconds fails the
    // next assertion.
    Dialog welcome = dialogSaying("Your print subscription runs until 12/31/2030.", 15);
    assertNotNull("no answer to the print subscriber's details", welcome);
    // Accepted details mark the print subscription active before the dialog is closed.
    assertTrue(PurchaseSynUtils.isPrintSubActive());
    press(welcome, DialogInterface.BUTTON_POSITIVE);
    assertTrue(printSub.isFinishing());

    // back on the login screen the subscriber is asked to make an account (a registration wall)
    shadowOf(login).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(printSub).getResultIntent());
    Intent wall = shadowOf(login).getNextStartedActivityForResult().intent;
    assertTrue(wall.getBooleanExtra("isRegistrationWall", false));
    LoginActivity account = launch(LoginActivity.class, wall);
    ((EditText) account.findViewById(R.id.editTextLoginEmail)).setText("reader@example.com");
    ((EditText) account.findViewById(R.id.editTextLoginPassword)).setText("reader123");
    click(account.findViewById(R.id.textViewLogInWithEmail));

    // The test counts the session as stored and the kept print-subscriber details as cleared as
    // the sign that the subscription was linked.
    assertTrue("the print subscription was not linked",
        waitFor(() -> PersistentManager.isUserAuthenticationDone() && PersistentManager.getPrintSubUserInfo() == null, 15));
    // Asked over plain HTTP with the stored session, as another device would; the answer must hold
    // an active purchase from the print provider.
    String purchases = http("POST", "users/" + PersistentManager.getUserId() + "/purchases", "application/json",
        "{\"auth_token\":\"" + PersistentManager.getAuthToken() + "\"}");
    assertTrue(purchases, purchases.contains("\"is_active\":true") && purchases.contains("\"provider\":\"print\""));
  }

  @Test
  public void unknownSubscriberDetailsGiveNoSubscription() throws Exception {
    // The zip does not match the one in the added record, so no subscription matches.
    PrintSubActivity printSub = sendEmailAndZip("pat.printer@example.com", "99999");

    Dialog notFound = dialogSaying("We could not find a print subscription with these details. Please check them and try again.", 15);
    assertNotNull("no answer to the print subscriber's details", notFound);
    press(notFound, DialogInterface.BUTTON_POSITIVE);
    // The print screen stays open after the not-found dialog, and nothing about a print subscriber
    // is kept.
    assertFalse(printSub.isFinishing());
    assertFalse(PurchaseSynUtils.isPrintSubActive());
    assertNull(PersistentManager.getPrintSubUserInfo());
  }

  @Test
  public void theMailingAddressFormFlagsAnEmptySecondAddressLineOnThatLine() throws Exception {
    click(((LinearLayout) login.findViewById(R.id.listViewLoginOptions)).findViewWithTag("Mailing Address"));
    PrintSubActivity printSub = launch(PrintSubActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
    View form = printSub.findViewById(R.id.linLay_printSub3);
    // Every field of the mailing-address form except the second address line is filled, the email
    // with the added subscriber's address.
    int[] filled = {R.id.firstName, R.id.lastName, R.id.address1, R.id.city, R.id.state, R.id.zipCode, R.id.email3};
    for (int field : filled) {
      ((EditText) form.findViewById(field)).setText(field == R.id.email3 ? "pat.printer@example.com" : "Filled");
    }
    click(printSub.findViewById(R.id.printSubRightButton));
    // The error must sit on the empty second line, and the filled city must carry none.
    assertNotNull("the empty second line is not flagged", ((EditText) form.findViewById(R.id.address2)).getError());
    assertNull("the filled city is flagged", ((EditText) form.findViewById(R.id.city)).getError());
  }

  @Test
  public void existingSubscriberScreenChecksTheAnywherePinThenAsksForAnAccount() throws Exception {
    // Launched directly with an explicit intent rather than reached through the login options.
    BloombergExistingSubscriberActivity existing = launch(BloombergExistingSubscriberActivity.class,
        new Intent(login, BloombergExistingSubscriberActivity.class));
    click(existing.findViewById(R.id.existingSubAnywhere));
    BBAnywhereSub anywhere = launch(BBAnywhereSub.class, shadowOf(existing).getNextStartedActivityForResult().intent);
    ((EditText) anywhere.findViewById(R.id.anywhereEmail)).setText("pat.printer@example.com");
    ((EditText) anywhere.findViewById(R.id.pin)).setText("T-0000");
    click(anywhere.findViewById(R.id.nextButton));
    Dialog refused = dialogSaying("No subscription matches these details.", 15);
    assertNotNull("a wrong PIN was not refused", refused);
    // The refusal is closed before the retry, so later dialog lookups don't find it.
    press(refused, DialogInterface.BUTTON_POSITIVE);

    ((EditText) anywhere.findViewById(R.id.pin)).setText("T-4242");
    click(anywhere.findViewById(R.id.nextButton));
    // Null after 15 seconds if the accepted PIN starts no activity for a result.
    ShadowActivity.IntentForResult asked = waitFor(() -> shadowOf(anywhere).getNextStartedActivityForResult(), 15);
    assertNotNull("a valid PIN did not lead to the login", asked);
    assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
    // The login screen opened after the PIN check is told, through the isFromPrint extra, that it
    // comes from the print path.
    assertTrue(asked.intent.getBooleanExtra("isFromPrint", false));
  }
}
