/*
 * Drives the account sign-in screens against a backend server that runs for each test. setUp opens
 * the settings screen, taps its log-in entry and keeps the intent it starts, so each test launches
 * the login screen exactly as the app would. The website paths wait for the sign-in page, read its
 * token from the URL and post the form as a browser would. They then check that the screen closes
 * and that PersistentManager holds the signed-in user. The SDK path runs each provider's screen
 * under the login screen and hands its cancelled result back.
 */
package core2.maz.com.core2.accounts;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.login.WebFragment;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Website sign-in (WebFragment with com.maz.features.pin.WebPresenter polling the backend's pin endpoints), the
 * login barrier of the onboarding, and the Google and Facebook buttons, whose SDKs find no sign-in service here.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInOptionsTest {

  /**
   * Started before and stopped after each test, so no test sees another's sign-ins on the server.
   */
  private BackendServer backend;
  /**
   * The intent the settings screen starts for a result when log-in is tapped; the login screen is
   * launched with it so it gets the same extras as in the app.
   */
  private Intent loginIntent;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    // Loaded before any screen starts, so the settings screen is built over a feed.
    loadFeed();
    SettingActivity settings = launch(SettingActivity.class, new Intent());
    click(settings.findViewById(R.id.textViewSettingLogIn));
    loginIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /** The sign-in page the host shows in its container, once the backend gave a token. */
  private static String signInPage(FragmentActivity host, int container) throws InterruptedException {
    // Polls for up to 15 seconds because the page is added only once the backend answered; until
    // then the container holds nothing.
    Fragment page = waitFor(() -> host.getSupportFragmentManager().findFragmentById(container), 15);
    assertTrue("no sign-in page shown", page instanceof WebFragment);
    WebView webView = page.getView().findViewById(R.id.webViewSignIn);
    // The URL the WebView was last asked to load, such as the base URL plus pin/signin?token=...,
    // which the tests parse for its token.
    return shadowOf(webView).getLastLoadedUrl();
  }

  /** The user fills in the page's form in the browser. */
  private static String signOnPage(String url, String email, String password) throws Exception {
    // The token comes from the page URL's query, and the form post must carry the same token so
    // the backend can tie this sign-in to the app's polling.
    String token = Uri.parse(url).getQueryParameter("token");
    // Only the e-mail is URL-encoded; the returned body is the page the browser would show next.
    return http("POST", "pin/signin", "application/x-www-form-urlencoded", "token=" + token
        + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=" + password);
  }

  @Test
  public void websiteSignInPollsUntilTheUserSignedInOnThePage() throws Exception {
    LoginActivity login = launch(LoginActivity.class, loginIntent);
    click(login.findViewById(R.id.linLay_web));
    String url = signInPage(login, R.id.flLogin);
    assertTrue(url, url.startsWith(baseUrl() + "pin/signin?token="));
    idle(4000); // a poll while the user has not signed in yet keeps the page open
    assertFalse(login.isFinishing());

    // Posting the form is the user's side. The app learns of it only through a later poll, which
    // is why the close is waited for below.
    assertTrue(signOnPage(url, "reader@example.com", "reader123").contains("You are signed in as Sam Reader"));
    assertTrue("the screen did not close after the sign-in", waitFor(login::isFinishing, 15));
    // The login screen finishes with RESULT_OK for the screen that started it.
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    assertTrue(PersistentManager.isUserAuthenticationDone());
    assertEquals("Sam Reader", PersistentManager.getDisplayName());
    // Calling a user endpoint with the stored id and token shows the backend accepts them; the
    // expected body is an empty JSON array.
    assertEquals("[]", http("GET", "users/" + PersistentManager.getUserId() + "/saved_articles?auth_token="
        + PersistentManager.getAuthToken(), null, null));
  }

  @Test
  public void loginBarrierRegistersOnTheWebsiteAndOpensTheMainScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // as OnBoardingReactActivity.launchLoginBarrierActivity builds it for the secondary action "register_url"
    Intent intent = new Intent(app, LoginBarrierActivity.class).putExtra("customised_url", "register_url");
    LoginBarrierActivity barrier = launch(LoginBarrierActivity.class, intent);
    // The barrier hosts the same sign-in page, in its own container.
    String url = signInPage(barrier, R.id.barrierLogin);
    // The page path is the URL minus the base URL. It is fetched directly to check that the
    // register page chosen by the extra was served.
    assertTrue(http("GET", url.substring(baseUrl().length()), null, null).contains("Create your account"));

    signOnPage(url, "new.reader@example.com", "secret123");
    assertTrue("the barrier did not close", waitFor(barrier::isFinishing, 15));
    // On success the barrier starts the main screen instead of returning a result.
    assertEquals(MainActivity.class.getName(), shadowOf(barrier).getNextStartedActivity().getComponent().getClassName());
    assertTrue(PersistentManager.IsOnBoardingFlowShown());
    assertTrue(PersistentManager.isUserAuthenticationDone());
    // The display name matches the part of the e-mail before the at sign.
    assertEquals("new.reader", PersistentManager.getDisplayName());
  }

  @Test
  public void googleAndFacebookButtonsComeBackFromTheirSdkWithTheUserSignedOut() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
    LoginActivity login = launch(LoginActivity.class, loginIntent);
    for (int button : new int[] {R.id.linLay_google, R.id.linLay_facebook}) {
      click(login.findViewById(button));
      // Each click must start one activity for a result; taking it off the shadow's queue leaves
      // the queue empty for the next button.
      ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
      assertNotNull("the button reached no sign-in SDK", request);
      // the SDK's screen, started for the login screen's result as Android does
      ActivityController<? extends Activity> screen = Robolectric.buildActivity(
          Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent);
      // The SDK screen is built from the component the request names, with the request's intent.
      Activity sdk = screen.get();
      // The caller is set before setup so that the SDK screen finds a calling activity when it is
      // created, as it would after startActivityForResult.
      shadowOf(sdk).setCallingActivity(login.getComponentName());
      screen.setup();
      if (!sdk.isFinishing()) {
        showingDialog().cancel(); // Google Sign-In fails at once here; Facebook shows its web sign-in, which the user leaves
        idle(100);
      }
      assertTrue(sdk.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
      // Handing the SDK's result to the login screen does what Android does when a screen started
      // for a result finishes.
      shadowOf(login).receiveResult(request.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
      idle(1000);
      assertFalse(login.isFinishing());
      assertNull("a login request was started", login.loginPresenter.dialog);
      assertFalse(PersistentManager.isUserAuthenticationDone());
    }
  }
}
