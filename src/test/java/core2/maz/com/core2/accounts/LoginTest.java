/*
 * Tests the login screen opened from settings, against a local BackendServer. setUp starts the
 * server, loads the feed, opens SettingActivity, clicks its login entry and keeps the intent that
 * settings started for a result. Each test launches LoginActivity with that intent, so a result
 * can later be handed back to settings. tearDown closes every launched activity before stopping
 * the server. The tests cover a login that stores a session the backend accepts, a wrong password
 * and a registration with a taken email that both show the backend's text as a toast and store
 * nothing, and form rules that show a dialog before any request.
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
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E-mail login and registration on the login screen the settings open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  private BackendServer backend;
  private SettingActivity settings;
  private Intent loginIntent;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    loadFeed();
    settings = launch(SettingActivity.class, new Intent());
    click(settings.findViewById(R.id.textViewSettingLogIn));
    // getNextStartedActivityForResult removes the intent from the shadow's queue; keeping it lets
    // receiveResult match the request later.
    loginIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /**
   * Expectations are read from the app's string resources, so they follow the app's own wording.
   */
  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /**
   * A fresh LoginActivity on each call, so every case in formRulesAreCheckedBeforeAnythingIsSent
   * starts from an empty screen; the button id chooses login or another action.
   */
  private LoginActivity submit(int button, String email, String password) {
    LoginActivity login = launch(LoginActivity.class, loginIntent);
    ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
    ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
    click(login.findViewById(button));
    return login;
  }

  @Test
  public void emailLoginStoresTheUserAndReturnsToSettings() throws Exception {
    LoginActivity login = submit(R.id.textViewLogInWithEmail, "reader@example.com", "reader123");
    // dialogSaying gives null if no dialog with exactly this message shows within 15 seconds,
    // hence the assertNotNull.
    Dialog success = dialogSaying(text(R.string.txt_login_success), 15);
    assertNotNull("no login success message", success);
    assertTrue(PersistentManager.isUserAuthenticationDone());
    assertEquals("Sam Reader", PersistentManager.getDisplayName());
    assertEquals("reader@example.com", PersistentManager.getFBEmail());
    // the stored session is one the backend accepts
    String saved = http("GET", "users/" + PersistentManager.getUserId() + "/saved_articles?auth_token="
        + PersistentManager.getAuthToken(), null, null);
    // An exact "[]" means the request made with the stored id and token was answered with an empty
    // list and not with anything else.
    assertEquals("[]", saved);

    // Pressing the positive button is what finishes the login screen with RESULT_OK.
    press(success, DialogInterface.BUTTON_POSITIVE);
    assertTrue(login.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    // Robolectric does not deliver activity results by itself; receiveResult passes the result to
    // settings with the intent settings started, as Android would.
    shadowOf(settings).receiveResult(loginIntent, Activity.RESULT_OK, null);
    assertEquals(View.GONE, settings.findViewById(R.id.textViewSettingLogIn).getVisibility());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSettingLogout).getVisibility());
  }

  @Test
  public void wrongPasswordShowsTheBackendsErrorAndStoresNothing() throws Exception {
    LoginActivity login = submit(R.id.textViewLogInWithEmail, "reader@example.com", "wrong-password");
    // waitFor returns null if no toast appears within 15 seconds, which fails the assertEquals.
    String toast = waitFor(ShadowToast::getTextOfLatestToast, 15);
    assertEquals("Incorrect password. Please try again.", toast);
    assertFalse(PersistentManager.isUserAuthenticationDone());
    // The test expects 0 as the stored user id when no login went through.
    assertEquals(0, PersistentManager.getUserId());
    assertFalse(login.isFinishing());
  }

  @Test
  public void registeringAnExistingEmailIsRefused() throws Exception {
    LoginActivity login = launch(LoginActivity.class, loginIntent);
    // Switches the screen to its registration form, whose create-account button the next line
    // checks.
    click(login.findViewById(R.id.textViewDonotHaveAccount));
    assertEquals(View.VISIBLE, login.findViewById(R.id.textViewCreateAccount).getVisibility());
    ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("reader@example.com");
    ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("another-password");
    click(login.findViewById(R.id.textViewCreateAccount));
    String toast = waitFor(ShadowToast::getTextOfLatestToast, 15);
    assertEquals("An account already exists for this email address. Please log in.", toast);
    assertFalse(PersistentManager.isUserAuthenticationDone());
  }

  @Test
  public void formRulesAreCheckedBeforeAnythingIsSent() throws Exception {
    // Each row holds an email, a password and the expected dialog message: blank email, malformed
    // email, blank password, and a three-character password.
    String[][] cases = {
        {"", "reader123", text(R.string.validation_blank_field_email)},
        {"reader@", "reader123", text(R.string.validation_invalid_email_msg)},
        {"reader@example.com", "", text(R.string.validation_blank_field_password)},
        {"reader@example.com", "abc", text(R.string.validation_password)},
    };
    for (String[] c : cases) {
      LoginActivity login = submit(R.id.textViewLogInWithEmail, c[0], c[1]);
      // Lets the looper run so the validation dialog is shown before it is looked up.
      idle(200);
      Dialog dialog = showingDialog();
      assertNotNull("no message for " + c[0] + "/" + c[1], dialog);
      assertEquals(c[2], message(dialog));
      // The dialog is closed before the next case, since showingDialog returns the latest dialog
      // only while it is still showing.
      press(dialog, DialogInterface.BUTTON_POSITIVE);
      // The assertion treats a null presenter dialog as no request having been started.
      assertNull("a request was started for " + c[0] + "/" + c[1], login.loginPresenter.dialog);
    }
    assertFalse(PersistentManager.isUserAuthenticationDone());
  }
}
