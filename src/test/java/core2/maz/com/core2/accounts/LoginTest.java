package core2.maz.com.core2.accounts;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    loadFeed();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void emailLoginFromSettingsStoresTheUser() throws Exception {
    SettingActivity settings = launch(SettingActivity.class, new Intent());
    settings.findViewById(R.id.textViewSettingLogIn).performClick();
    Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
    LoginActivity login = launch(LoginActivity.class, intent);
    ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("reader@example.com");
    ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("reader123");
    login.findViewById(R.id.textViewLogInWithEmail).performClick();
    Boolean done = waitFor(() -> PersistentManager.isUserAuthenticationDone(), 10);
    System.out.println("done=" + done + " user=" + PersistentManager.getUserId() + " name=" + PersistentManager.getDisplayName());
    idle(500);
    Dialog d = showingDialog();
    System.out.println("dialog=" + d + " toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + login.isFinishing());
    for (Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) System.out.println(" shown " + x.getClass() + " " + x.isShowing());
    android.app.Dialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
    System.out.println("alert=" + ad);
  }
}
