package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import backend.BackendServer;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import java.util.Arrays;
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
    backend.stop();
  }

  /** Usage reports the backend accepted, as ApiManager logs them. */
  private static long reportsSent() {
    return ShadowLog.getLogsForTag("ApiManager").stream()
        .filter(log -> log.msg.startsWith("sendMazReports:"))
        .peek(log -> assertEquals("a report was refused", "sendMazReports: sent", log.msg))
        .count();
  }

  @Test
  public void usageIsReportedWhenTheAppComesForwardEachMinuteAndWhenItLeaves() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppLifecycleObserver lifecycle = new AppLifecycleObserver(app);
    long before = reportsSent();
    lifecycle.onEnterForeground(); // "Active User"
    assertTrue("no active-user report", waitFor(() -> reportsSent() > before, 10));
    long foreground = reportsSent();
    idle(61_000); // the app usage beacon's minute
    assertTrue("no usage report after a minute", waitFor(() -> reportsSent() > foreground, 10));
    long minute = reportsSent();
    lifecycle.onEnterBackground(); // the session's end
    assertTrue("no usage report when leaving", waitFor(() -> reportsSent() > minute, 10));
  }

  @Test
  public void anInFeedAdSlotWithoutFillStaysCollapsed() throws Exception {
    assertFalse("ads without an ad unit", DfpAdUtils.hasDfpAd());
    Application app = RuntimeEnvironment.getApplication();
    FrameLayout row = new FrameLayout(app);
    AdManagerAdView slot = new AdManagerAdView(app);
    row.addView(slot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
    View lineTop = new View(app);
    View lineBottom = new View(app);
    int size = DfpAdUtils.displayDfpAd(slot, 0, lineTop, lineBottom, 3);
    // the configuration allows the banner and medium rectangle sizes
    assertTrue("size " + size, Arrays.asList(1, 2).contains(size));
    assertEquals("the size chosen is kept for the row", size, DfpAdUtils.displayDfpAd(slot, size, lineTop, lineBottom, 3));
    idle(100);
    assertEquals(0, slot.getLayoutParams().height);
    assertEquals(View.GONE, lineTop.getVisibility());
    assertEquals(View.GONE, lineBottom.getVisibility());
  }
}
