/*
 * Checks that reading positions recorded through RememberSpot reach the backend's per-user
 * progress and history feeds, and come back through MazIdUtils into the m-continue and m-history
 * menus. Each test starts signed in with the local progress and history lists cleared, and clears
 * them again afterwards, because they live on the shared ApplicationCache singleton. Clearing them
 * in the middle of a test stands for opening the app on a second device. callMazIdFeedApis must
 * then rebuild both menus from the server alone.
 */
package core2.maz.com.core2.saved;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static core2.maz.com.core2.browse.BrowseHarness.tapText;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import backend.BackendServer;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remembered spot of an item (RememberSpot) sent to the backend, and the reader's progress and history feeds
 * (MazIdUtils) that come back from it, as the "Continue Reading" and "Recently Viewed" menus show them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingProgressTest {

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    loadFeed();
    signedIn();
    forgetFeeds();
  }

  @After
  public void tearDown() {
    closeAll();
    forgetFeeds();
    backend.stop();
  }

  /** The progress and history lists of this device, as on a device the reader never used. */
  private static void forgetFeeds() {
    ApplicationCache cache = ApplicationCache.getInstance();
    // Both the item lists and the id lists are nulled, so neither menu can be rebuilt from
    // leftovers.
    cache.setProgressItemList(null);
    cache.setProgressList(null);
    cache.setHistoryItemList(null);
    cache.setHistoryList(null);
  }

  /**
   * Returns the raw JSON of one of the user's feeds, progress or history, from the backend; any
   * exception is rethrown as an AssertionError so the test fails with its cause.
   */
  private static String serverFeed(String type) {
    try {
      return http("GET", "users/" + PersistentManager.getUserId() + "/mazid/" + type + "?auth_token="
          + PersistentManager.getAuthToken(), null, null);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Lists the identifiers the given menu would show now; a null from getMazIdFeedItems, for
   * example before any feed has arrived, gives an empty list instead of failing.
   */
  private static List<String> shown(String menu) {
    List<String> ids = new ArrayList<>();
    ArrayList<Menu> items = MazIdUtils.getMazIdFeedItems(AppFeedManager.getItem(menu));
    if (items != null) {
      for (Menu item : items) {
        ids.add(item.getIdentifier());
      }
    }
    return ids;
  }

  /**
   * Records a spot as a position out of a length, for example 0.4 of 1 for a started article and 1
   * of 1 for a finished one; the last argument is passed empty.
   */
  private static void readTo(String id, float position, float length) {
    RememberSpot.getInstance(RuntimeEnvironment.getApplication())
        .setRememberSpotForItem(AppFeedManager.getItem(id), position, length, "");
  }

  @Test
  public void aStartedArticleComesBackInTheProgressAndHistoryFeedsOnAnotherDevice() throws Exception {
    readTo("a-harbor", 0.4f, 1f);
    // The local menu updates at once, while the server copy follows later, hence the wait on the
    // next line.
    assertTrue(shown("m-continue").contains("a-harbor"));
    // The id is matched inside its quotes so it can't match part of a longer identifier.
    assertTrue("the spot was not sent", waitFor(() -> serverFeed("progress").contains("\"a-harbor\""), 10));

    forgetFeeds(); // the reader opens the app on another device
    MazIdUtils.callMazIdFeedApis();
    assertTrue("no progress feed", waitFor(() -> shown("m-continue").contains("a-harbor"), 10));
    assertTrue("no history feed", waitFor(() -> shown("m-history").contains("a-harbor"), 10));
  }

  @Test
  public void continueReadingListsWhatTheReaderStartedOnAnotherDevice() throws Exception {
    // Posts progress straight to the backend, as another device would, with p of 0.3 for a-comet;
    // nothing on this device has read that article.
    http("POST", "users/" + PersistentManager.getUserId() + "/progress", "application/json", "{\"auth_token\":\""
        + PersistentManager.getAuthToken() + "\",\"progress\":{\"a-comet\":{\"p\":\"0.3\",\"t\":\"1\",\"type\":\"article\"}}}");
    MainActivity main = launch(MainActivity.class, new Intent());
    // Waits until the s-top section fragment has a view, since tapping and reading text need one.
    View topStories = waitFor(() -> main.sectionFragment.get(main.positionList.indexOf("s-top")).getView(), 10);
    assertTrue("no Continue Reading to tap", waitFor(() -> tapText(topStories, "Continue Reading"), 10));
    // The listed title can only come from the progress posted to the server above.
    assertTrue("Continue Reading does not list the article",
        waitFor(() -> shows(topStories, "A Comet Visible to the Naked Eye"), 10));
  }

  @Test
  public void aFinishedArticleLeavesTheProgressFeedButStaysInTheHistory() throws Exception {
    readTo("a-harbor", 0.4f, 1f);
    assertTrue(waitFor(() -> serverFeed("progress").contains("\"a-harbor\""), 10));
    readTo("a-rail", 0.5f, 1f);
    // Reading a-harbor to 1 of 1 marks it finished: it must leave m-continue but stay in
    // m-history, both locally and on the server.
    readTo("a-harbor", 1f, 1f);
    assertFalse(shown("m-continue").contains("a-harbor"));
    assertTrue(shown("m-continue").contains("a-rail"));
    assertTrue(shown("m-history").contains("a-harbor"));
    assertTrue(waitFor(() -> !serverFeed("progress").contains("\"a-harbor\"")
        && serverFeed("progress").contains("\"a-rail\"") && serverFeed("history").contains("\"a-harbor\""), 10));

    forgetFeeds();
    MazIdUtils.callMazIdFeedApis();
    // After the refetch, the server alone must reproduce the split: a-rail still in progress and
    // a-harbor only in history.
    assertTrue(waitFor(() -> shown("m-continue").contains("a-rail") && shown("m-history").contains("a-harbor"), 10));
    assertFalse(shown("m-continue").contains("a-harbor"));
  }
}
