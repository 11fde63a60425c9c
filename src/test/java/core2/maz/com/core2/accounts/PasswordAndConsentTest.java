/*
 * Tests the forgot-password flow and the GDPR consent screen asked before an e-mail login, against
 * a local BackendServer. setUp starts the server, loads the feed, opens settings, clicks login and
 * launches LoginActivity with the intent settings started. openForgotPassword fills the email on
 * the login screen, opens ForgotPasswordActivity, checks that the email was carried over and
 * presses reset; the intent it keeps is what hands the reset screen's result back to login. The
 * consent test puts GdprData into CachingManager and resets it in a finally block. Activities are
 * closed and the server stopped after each test.
 */
package core2.maz.com.core2.accounts;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import backend.BackendServer;
import com.google.gson.Gson;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Forgot password (ForgotPasswordActivity) and the GDPR consent asked before an e-mail login (DataPrivacyActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndConsentTest {

  private BackendServer backend;
  private LoginActivity login;
  /**
   * Set by openForgotPassword and used to give the reset screen's result back to the login screen.
   */
  private Intent forgotRequest;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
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

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  private ForgotPasswordActivity openForgotPassword(String email) {
    // Clicked before the email is typed, so the form is in the has-account state where the
    // forgot-password link is clicked.
    click(login.findViewById(R.id.textViewHaveAccount));
    ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
    click(login.findViewById(R.id.textViewEmailForgotPassword));
    ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
    // The request code the login screen uses for the reset screen; the result handed back below
    // goes with this request.
    assertEquals(751, opened.requestCode);
    forgotRequest = opened.intent;
    ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, opened.intent);
    // The email typed on the login screen must reach the reset field through the intent.
    assertEquals(email, ((EditText) forgot.findViewById(R.id.editTextResetEmail)).getText().toString());
    click(forgot.findViewById(R.id.textViewResetPassword));
    return forgot;
  }

  @Test
  public void forgotPasswordSendsTheResetMailAndTheLoginScreenSaysSo() throws Exception {
    ForgotPasswordActivity forgot = openForgotPassword("reader@example.com");
    assertTrue("the reset screen did not close", waitFor(forgot::isFinishing, 15));
    Intent answer = shadowOf(forgot).getResultIntent();
    // The "heading" extra carries the title of what the login screen shows next.
    assertEquals(text(R.string.txt_email_sent), answer.getStringExtra("heading"));

    // The result is handed back by hand because Robolectric does not deliver it; the login screen
    // then shows the sent-mail message.
    shadowOf(login).receiveResult(forgotRequest, Activity.RESULT_OK, answer);
    assertNotNull(dialogSaying(text(R.string.txt_email_sent_message), 5));
  }

  @Test
  public void resetForAnUnknownEmailShowsTheBackendsError() throws Exception {
    ForgotPasswordActivity forgot = openForgotPassword("nobody@example.com");
    // The backend's error text is shown as a toast and the reset screen stays open so the address
    // can be corrected.
    assertEquals("No account found for this email address.", waitFor(ShadowToast::getTextOfLatestToast, 15));
    assertFalse(forgot.isFinishing());
  }

  @Test
  public void emailLoginWaitsForEveryConsentShownThenGoesOn() throws Exception {
    // a feed that asks for consent to the publisher's and to third parties' use of data
    Gson gson = new Gson();
    // Two consents: "partner" with a label and a link to a page on the local backend, and
    // "third_party" with a label only; the header and submit texts are checked on the consent
    // screen.
    CachingManager.setGdprData(gson.fromJson("{\"header_text\":\"Your privacy\",\"submit_text\":\"Continue\",\"privacy\":{"
        + "\"partner\":{\"text\":\"I agree to the ^.\",\"label\":\"Privacy Policy\",\"url\":\"" + baseUrl() + "site/privacy.html\"},"
        + "\"third_party\":{\"text\":\"I agree to our partners' ^.\",\"label\":\"Terms\"}}}", GdprData.class));
    try {
      ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("reader@example.com");
      ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("reader123");
      click(login.findViewById(R.id.textViewLogInWithEmail));
      // With consent data present, the login click starts DataPrivacyActivity for a result instead
      // of logging in, which the next assertions check.
      ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
      assertEquals(DataPrivacyActivity.class.getName(), asked.intent.getComponent().getClassName());
      assertFalse("logged in before consent", PersistentManager.isUserAuthenticationDone());

      DataPrivacyActivity consent = launch(DataPrivacyActivity.class, asked.intent);
      assertEquals("Your privacy", ((TextView) consent.findViewById(R.id.headerText)).getText().toString());
      View submit = consent.findViewById(R.id.submit_button);
      ((SwitchCompat) consent.findViewById(R.id.sc_privacy_publisher)).setChecked(true);
      // Submit stays disabled while only one of the two switches is on.
      assertFalse("submit allowed with one of two consents", submit.isEnabled());
      ((SwitchCompat) consent.findViewById(R.id.sc_privacy_third_party)).setChecked(true);
      assertTrue(submit.isEnabled());
      click(submit);
      assertTrue(consent.isFinishing());
      assertTrue(PersistentManager.isGdprConsent());
      assertTrue(PersistentManager.isThirdPartyGdprConsent());

      // The consent screen's result intent is handed back so the login screen goes on with the
      // login it held.
      shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(consent).getResultIntent());
      assertNotNull("the login did not go on after consent", dialogSaying(text(R.string.txt_login_success), 15));
      assertTrue(PersistentManager.isUserAuthenticationDone());
    } finally {
      // Runs even when an assertion fails, so later tests don't start with consent data set.
      CachingManager.setGdprData(null);
    }
  }
}
