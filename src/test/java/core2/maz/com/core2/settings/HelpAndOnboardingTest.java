/*
 * Drives the settings' help form, the help tour and the React onboarding host through their views,
 * launched intents and local broadcasts, and checks what each one starts or returns. The help form
 * is reached as a user reaches it: SettingActivity is launched, its help entry is tapped, and the
 * help screen is launched with the intent that tap started. The send button's enabled state is
 * checked after each edit. The onboarding test replaces the cached feed's onboarding metadata
 * after the activity starts and before launch_next is broadcast, so each run shows the route for
 * one metadata value: register with skipping allowed, then none.
 */
package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import backend.BackendServer;
import com.google.gson.Gson;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.HelpActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The help form of the settings (SubscriptionAppHelpActivity, HelpUtils), the help tour (HelpActivity) and the
 * React onboarding host (OnBoardingReactActivity), whose screen sends its choices as local broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndOnboardingTest {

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

  @Test
  public void appHelpFormMailsSupportOnceItIsFilledIn() throws Exception {
    SettingActivity settings = launch(SettingActivity.class, new Intent());
    click(settings.findViewById(R.id.tvAppHelp));
    // Robolectric only records started activities, so the help screen is launched by hand from the
    // intent the settings tap produced.
    SubscriptionAppHelpActivity help = launch(SubscriptionAppHelpActivity.class, shadowOf(settings).getNextStartedActivity());
    idle(200);
    View send = help.findViewById(R.id.sendEmailButton);
    // With the message empty, sending stays off even though no reason is chosen yet.
    assertFalse("sending allowed without a message", send.isEnabled());
    ((EditText) help.findViewById(R.id.edtMessage)).setText("The saved tab is empty after I log in.");
    assertTrue(send.isEnabled());
    // Choosing Other turns sending off again until its own reason field is filled.
    click(help.findViewById(R.id.crOther));
    assertFalse("\"Other\" needs a reason", send.isEnabled());
    ((EditText) help.findViewById(R.id.crOther).findViewById(R.id.edtHelpOption)).setText("Saved items");
    assertTrue(send.isEnabled());

    click(send);
    // The started intent carries the mail intent in EXTRA_INTENT, so the mail is read from there
    // rather than from the intent itself.
    Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals(Uri.parse("mailto:"), mail.getData());
    assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    // The subject is the app name and the help title joined by " - ", both read from the app's
    // resources so the check follows their text.
    assertEquals(help.getString(R.string.kAppName) + " - " + help.getString(R.string.kAppHelp),
        mail.getStringExtra(Intent.EXTRA_SUBJECT));
    String body = mail.getStringExtra(Intent.EXTRA_TEXT);
    // The body is the failure message, so a failing run shows what was sent; it must hold both the
    // Other reason and the typed message.
    assertTrue(body, body.contains("Saved items") && body.contains("The saved tab is empty after I log in."));
  }

  @Test
  public void helpTourSkipsToItsLastPageAndReturnsTheChoice() throws Exception {
    HelpActivity tour = launch(HelpActivity.class, new Intent());
    ViewPager pages = tour.findViewById(R.id.helpFlipper);
    // Take the tour moves from page 0 to page 1.
    click(withText(pages, tour.getString(R.string.help_take_tour)).get(0));
    assertEquals(1, pages.getCurrentItem());
    // Skip jumps to the last page, index 3; the idle lets the page change settle before it is
    // read.
    click(withText(pages, tour.getString(R.string.help_skip)).get(0));
    idle(1000);
    assertEquals(3, pages.getCurrentItem());
    // On the last page back is consumed, so the activity does not finish.
    tour.onBackPressed();
    assertFalse("back leaves the tour", tour.isFinishing());

    // Index 1 picks the second button with the choose text; it finishes the tour with RESULT_OK
    // and sub2 set to true.
    click(withText(pages, tour.getString(R.string.help_choose)).get(1));
    assertTrue(tour.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
    assertTrue(shadowOf(tour).getResultIntent().getBooleanExtra("sub2", false));
  }

  @Test
  public void onboardingGoesWhereTheFeedsOnboardingSays() throws Exception {
    OnBoardingReactActivity onboarding = launch(OnBoardingReactActivity.class, new Intent());
    // The metadata asks for registration with skipping allowed; the login intent's flags below
    // must carry both.
    CachingManager.getAppFeed().setOnboardingMetadata(new Gson().fromJson(
        "{\"action\":\"register\",\"allowSkip\":true}", OnboardingMetadata.class));
    // Sends the broadcast the React screen sends when the user moves on.
    LocalBroadcastManager.getInstance(onboarding).sendBroadcast(new Intent("launch_next"));
    idle(100);
    Intent next = shadowOf(onboarding).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getBooleanExtra("isRegistrationLoginWall", false));
    assertTrue(next.getBooleanExtra("from_react", false));
    assertTrue(next.getBooleanExtra("allow_skip", false));
    // Going to the login wall leaves the onboarding-shown flag unset.
    assertFalse(PersistentManager.IsOnBoardingFlowShown());
    // Closing everything lets the second launch start from a fresh activity.
    closeAll();

    OnBoardingReactActivity again = launch(OnBoardingReactActivity.class, new Intent());
    // With no metadata the host goes straight to MainActivity and records onboarding as shown.
    CachingManager.getAppFeed().setOnboardingMetadata(null);
    LocalBroadcastManager.getInstance(again).sendBroadcast(new Intent("launch_next"));
    idle(100);
    assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    assertTrue("onboarding would be offered again", PersistentManager.IsOnBoardingFlowShown());
  }
}
