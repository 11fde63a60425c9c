package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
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
  public void theFeedsAdSlotTakesNoRoomWhenNoAdFillsIt() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    RecyclerView list = waitFor(() -> {
      Fragment screen = ((Fragment) main.sectionFragment.get(0)).getChildFragmentManager().findFragmentById(R.id.fragment_container);
      return screen == null || screen.getView() == null ? null : screen.getView().findViewById(R.id.recyclerView);
    }, 10);
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    View slot = waitFor(() -> {
      for (int i = 0; i < list.getChildCount(); i++) {
        if (list.getChildAt(i).findViewById(R.id.publisherAdView) != null) {
          return list.getChildAt(i);
        }
      }
      return null;
    }, 10);
    assertNotNull("no ad slot in Top Stories", slot);
    idle(500);
    assertEquals("the unfilled slot shows", 0, slot.getHeight());
  }
}
