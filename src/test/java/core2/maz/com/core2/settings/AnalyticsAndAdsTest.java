/*
 * Checks usage reporting and Google Analytics hits through what the app writes to the log, read
 * back with Robolectric's ShadowLog, and checks that an unfilled ad slot collapses to zero height.
 * reportsSent counts the ApiManager lines that start with sendMazReports:, and it fails at once on
 * any line that is not the sent message, so each count is also a check that the backend accepted
 * every report. hits and answers read the makeApiCall lines and the GAMPWrapper.TAG lines. Every
 * test gets a fresh backend and a loaded feed, and tearDown closes the launched activities before
 * it stops the backend.
 */
package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.features.analytics.GAMPWrapper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Usage reports to the backend (MazReporting, through the app's lifecycle observer and its beacon) and the in-feed
 * display ads (DfpAdUtils), whose stand-in never fills a slot.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndAdsTest {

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

  /** Usage reports the backend accepted, as ApiManager logs them. */
  private static long reportsSent() {
    // peek asserts on every matching line as it is counted, so a refused report fails the test
    // rather than being left out of the count.
    return ShadowLog.getLogsForTag("ApiManager").stream()
        .filter(log -> log.msg.startsWith("sendMazReports:"))
        .peek(log -> assertEquals("a report was refused", "sendMazReports: sent", log.msg))
        .count();
  }

  @Test
  public void usageIsReportedWhenTheAppComesForwardEachMinuteAndWhenItLeaves() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The observer is built directly and its foreground and background callbacks are called by
    // hand, so each report follows from a known call.
    AppLifecycleObserver lifecycle = new AppLifecycleObserver(app);
    // Counts are compared with a baseline rather than zero, so reports logged earlier, during
    // setup, are not mistaken for this step's report.
    long before = reportsSent();
    lifecycle.onEnterForeground(); // "Active User"
    assertTrue("no active-user report", waitFor(() -> reportsSent() > before, 10));
    long foreground = reportsSent();
    // 61 000 ms is just past the beacon's one-minute period, so exactly one period has elapsed.
    idle(61_000); // the app usage beacon's minute
    assertTrue("no usage report after a minute", waitFor(() -> reportsSent() > foreground, 10));
    long minute = reportsSent();
    lifecycle.onEnterBackground(); // the session's end
    assertTrue("no usage report when leaving", waitFor(() -> reportsSent() > minute, 10));
  }

  @Test
  public void theHitsOfOpenedArticlesReachTheAnalyticsBackend() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    for (String title : new String[] {"City Council Approves Harbor Renewal Plan", "Night Trains Return to the Northern Line"}) {
      // tapText is retried until the title is on screen and tapped, since the section list fills
      // in after the activity launches.
      assertTrue(waitFor(() -> BrowseHarness.tapText(main.findViewById(R.id.viewpager), title), 10));
      // The article screen is launched with the intent the tap produced, so it opens as it would
      // in the app and sends its hit.
      launch(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
      // Hits are logged URL-encoded, so each one is decoded before it is searched for the page
      // title in the form "Top Stories | title".
      assertTrue("no hit for " + title, waitFor(() -> hits().anyMatch(hit -> Uri.decode(hit).contains("Top Stories | " + title)), 10));
    }
    // Waits until the logged successes are at least as many as the hits sent, so every hit has an
    // answer before errors are counted.
    assertTrue("hits were refused", waitFor(() -> answers("onSuccess: ") >= hits().count(), 10));
    assertEquals(0, answers("onError: "));
  }

  /** The GA hits GAMPWrapper sent to the app's property, and the backend's answers as it logs them. */
  private static Stream<String> hits() {
    return ShadowLog.getLogsForTag("makeApiCall").stream().map(log -> log.msg);
  }

  private static long answers(String answer) {
    // Matches the whole message, so "onSuccess: " and "onError: " are counted apart.
    return ShadowLog.getLogsForTag(GAMPWrapper.TAG).stream().filter(log -> answer.equals(log.msg)).count();
  }

  @Test
  public void theFeedsAdSlotTakesNoRoomWhenNoAdFillsIt() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    RecyclerView list = waitFor(() -> {
      // The first section's screen is the child fragment in fragment_container; until it exists
      // and has a view the probe returns null, so waitFor keeps polling.
      Fragment screen = ((Fragment) main.sectionFragment.get(0)).getChildFragmentManager().findFragmentById(R.id.fragment_container);
      return screen == null || screen.getView() == null ? null : screen.getView().findViewById(R.id.recyclerView);
    }, 10);
    // Scrolls to the last position so the rows near the end of Top Stories, where the test looks
    // for the ad slot, are laid out.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    View slot = waitFor(() -> {
      // Only attached children are searched, which is why the list is scrolled first.
      for (int i = 0; i < list.getChildCount(); i++) {
        if (list.getChildAt(i).findViewById(R.id.publisherAdView) != null) {
          return list.getChildAt(i);
        }
      }
      return null;
    }, 10);
    assertNotNull("no ad slot in Top Stories", slot);
    // Gives the ad request time to finish unfilled before the height is read.
    idle(500);
    // A height of 0 means the row collapsed instead of leaving an empty gap.
    assertEquals("the unfilled slot shows", 0, slot.getHeight());
  }
}
