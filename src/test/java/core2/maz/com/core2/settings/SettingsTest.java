/*
 * Walks the settings screen as a user reaches it from MainActivity and carries each result back by
 * hand. Robolectric records started activities without launching them. Each step therefore takes
 * the intent a screen started with getNextStartedActivity or getNextStartedActivityForResult,
 * launches its target, and delivers results with receiveResult. The first test chains
 * MainActivity, SettingActivity and LocationActivity this way and ends on SplashActivity reloading
 * the feed. A registered browser lets the privacy and terms links resolve. The logout test signs
 * in first and then calls the backend with the old token to show that the session ended there.
 */
package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.LocationActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.SplashActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.utills.BConnectPreference;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings screen (SettingActivity) as the main screen's menu opens it: its options, the privacy policy and terms,
 * the country picker (LocationActivity), with the feed loaded again for a new country, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    loadFeed();
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /**
   * Reads only the rows currently attached to the list, which are the ones the filter leaves
   * visible.
   */
  private static List<String> countries(LocationActivity picker) {
    RecyclerView list = picker.findViewById(R.id.countryRecyclerView);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_countryName)).getText().toString());
    }
    return names;
  }

  @Test
  public void settingsShowThisAppsOptionsAndTheCountryPickerChangesTheCountry() throws Exception {
    // Stored before settings open, so the settings screen must show this country.
    BConnectPreference.get().setDefaultCountry("United States"); // chosen on an earlier visit
    // The picker lists countries from this cache, so the test waits for it to load first.
    assertTrue("the country list did not load", waitFor(() -> ApplicationCache.getInstance().getCountryList() != null, 10));
    MainActivity main = launch(MainActivity.class, new Intent());
    shadowOf(main).clickMenuItem(R.id.action_settings);
    // The request is kept so that settings' result can later be delivered back to MainActivity.
    ShadowActivity.IntentForResult fromMain = shadowOf(main).getNextStartedActivityForResult();
    SettingActivity settings = launch(SettingActivity.class, fromMain.intent);
    // Signed out, only the login entry shows.
    assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSettingLogIn).getVisibility());
    assertEquals(View.GONE, settings.findViewById(R.id.textViewSettingLogout).getVisibility());
    assertEquals("the testing options are for staging builds", View.GONE,
        settings.findViewById(R.id.linLay_testing).getVisibility());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.linLaySubscription).getVisibility());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.linLay_data).getVisibility());
    assertEquals("United States", ((TextView) settings.findViewById(R.id.tv_countryName)).getText().toString());

    // the feed's privacy policy and terms open in the browser
    ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
    // An http VIEW filter on a registered browser activity lets the package manager resolve the
    // links settings opens.
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("http");
    shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
    click(settings.findViewById(R.id.textViewSettingPrivacyPolicy));
    // The links point at pages under the backend's base URL.
    assertEquals(Uri.parse(baseUrl() + "site/privacy.html"), shadowOf(settings).getNextStartedActivity().getData());
    click(settings.findViewById(R.id.textViewSettingTermsAndCondition));
    assertEquals(Uri.parse(baseUrl() + "site/terms.html"), shadowOf(settings).getNextStartedActivity().getData());

    click(settings.findViewById(R.id.linLay_location));
    ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
    LocationActivity picker = launch(LocationActivity.class, opened.intent);
    ((EditText) picker.findViewById(R.id.searchCountryEditText)).setText("ger");
    assertTrue("no countries matched", waitFor(() -> countries(picker).contains("Germany"), 10));
    // "ger" lists Germany but neither Niger nor Algeria, which hold the letters inside the name,
    // so the filter matches from the start of a name.
    assertFalse("the filter matches inside names", countries(picker).contains("Niger"));
    assertFalse(countries(picker).contains("Algeria"));

    RecyclerView list = picker.findViewById(R.id.countryRecyclerView);
    // A child's index matches its position in countries(), since both read the same attached rows
    // in order.
    click(list.getChildAt(countries(picker).indexOf("Germany")).findViewById(R.id.linLay_country));
    // The choice must be confirmed in a dialog before the picker finishes.
    press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(picker.isFinishing());
    Intent chosen = shadowOf(picker).getResultIntent();
    assertEquals("DE", chosen.getStringExtra("alpha2"));

    // Settings gets the picker's result by hand, and that result stores the chosen country as the
    // default.
    shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, chosen);
    assertEquals("Germany", BConnectPreference.get().getDefaultCountry());
    // Going back sets settings' own result, which is then passed to MainActivity.
    settings.onBackPressed();

    // the main screen loads the feed again for the new country, through the splash screen
    shadowOf(main).receiveResult(fromMain.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    // A country change makes MainActivity finish, drop the cached feed and start SplashActivity.
    assertTrue(main.isFinishing());
    assertNull("the old feed is kept", CachingManager.getAppFeed());
    Intent restart = shadowOf(main).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    SplashActivity splash = launch(SplashActivity.class, restart);
    // peekNextStartedActivity leaves the intent in place; SponsorActivity starting shows the
    // splash screen finished loading the feed.
    assertTrue("the feed was not loaded again", waitFor(() -> SponsorActivity.class.getName().equals(
        shadowOf(splash).peekNextStartedActivity().getComponent().getClassName()), 15));
    assertNotNull(CachingManager.getAppFeed());
  }

  @Test
  public void loggingOutEndsTheSessionOnTheServerAndOffersTheLoginAgain() throws Exception {
    signedIn();
    // Built while signed in, because logging out clears the user id and token that the URL needs.
    String session = "users/" + PersistentManager.getUserId() + "/saved_articles?auth_token=" + PersistentManager.getAuthToken();
    SettingActivity settings = launch(SettingActivity.class, new Intent());
    assertEquals(View.GONE, settings.findViewById(R.id.textViewSettingLogIn).getVisibility());
    click(settings.findViewById(R.id.textViewSettingLogout));
    assertEquals("Are you sure you want to log out?", message(showingDialog()));
    press(showingDialog(), DialogInterface.BUTTON_POSITIVE);

    // dialogSaying polls up to 10 for the success dialog, since logout waits on the backend.
    assertNotNull(dialogSaying(settings.getString(R.string.txt_logout_success), 10));
    assertFalse(PersistentManager.isUserAuthenticationDone());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSettingLogIn).getVisibility());
    assertEquals(View.GONE, settings.findViewById(R.id.textViewSettingLogout).getVisibility());
    // The backend answers the old token with a not-signed-in message, so the server ended the
    // session and not only the device.
    assertTrue("the old session still works", http("GET", session, null, null).contains("not signed in"));
  }
}
