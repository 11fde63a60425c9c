/*
 * Opens SearchActivity through the harness's search helper and checks its results against the feed
 * loaded in setUp. results reads the titles from CachingManager.getSearchResult, and on every call
 * also asserts that the result list's adapter holds the same number of rows, so the screen and the
 * cache must agree. One test taps a result and expects a WebViewActivity to start. The other
 * checks that matching ignores case and reads summaries, that menus are left out, and that the
 * empty text shows when nothing matches.
 */
package core2.maz.com.core2.settings;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.SearchActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search (SearchActivity) over the items of the loaded feed. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

  /**
   * The article whose title and summary both serve as search targets in the tests.
   */
  private static final String HARBOR = "City Council Approves Harbor Renewal Plan";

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

  /** The titles the result list holds (the screen keeps its results in the cache for the players). */
  private static List<String> results(SearchActivity search) {
    List<String> titles = new ArrayList<>();
    for (Menu item : CachingManager.getSearchResult()) {
      titles.add(item.getTitle());
    }
    RecyclerView list = search.findViewById(R.id.searchRecyclerView);
    // The screen must show exactly as many rows as the cached result list holds.
    assertEquals(titles.size(), list.getAdapter().getItemCount());
    return titles;
  }

  @Test
  public void aSearchListsTheMatchingItemsAndOpensTheOneTapped() throws Exception {
    SearchActivity search = search("harbor");
    List<String> found = results(search);
    assertTrue(found.toString(), found.contains(HARBOR));
    assertTrue(found.toString(), found.contains("Episode 3: The Harbor Vote"));
    assertTrue(found.toString(), found.contains("Harbor Plan in 90 Seconds"));

    // resultRow finds the row showing this title, and the click stands in for a tap on it.
    click(resultRow(search, HARBOR));
    Intent opened = shadowOf(search).getNextStartedActivity();
    assertNotNull("the tapped result did not open", opened);
    assertTrue(opened.toString(), opened.getComponent().getClassName().endsWith("WebViewActivity"));
  }

  @Test
  public void matchingIgnoresCaseReadsSummariesAndLeavesOutMenus() throws Exception {
    // "FERRY PIER" appears only in the harbor article's summary, so the result is exactly that one
    // title despite the different case.
    assertEquals("a summary match", List.of(HARBOR), results(search("FERRY PIER")));
    // The Harbor Issue contains the query in its title, but it is a menu, so it must not be
    // listed.
    assertFalse("a menu is listed", results(search("harbor")).contains("The Harbor Issue"));

    SearchActivity nothing = search("zebra crossing");
    assertTrue(results(nothing).isEmpty());
    // An empty result shows searchEmptyText.
    assertEquals(View.VISIBLE, nothing.findViewById(R.id.searchEmptyText).getVisibility());
  }
}
