/*
 * Checks that each tab of the main screen shows the screen its section's layout calls for, with
 * items from the feed, and that pushes inside a tab and switches between tabs keep the right
 * screen. setUp starts the server over the sample data and loads the feed before building
 * MainActivity, so the tabs exist when a test runs. Each test selects a tab through the view pager
 * and polls shownScreen until a screen with a view exists. The visible texts are then read and
 * tapped through BrowseHarness.
 */
package core2.maz.com.core2.browse;

import static core2.maz.com.core2.accounts.AppHarness.baseUrl;
import static core2.maz.com.core2.browse.BrowseHarness.DATA;
import static core2.maz.com.core2.browse.BrowseHarness.idle;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static core2.maz.com.core2.browse.BrowseHarness.tapText;
import static core2.maz.com.core2.browse.BrowseHarness.texts;
import static core2.maz.com.core2.browse.BrowseHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.fragments.VideoFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.webview.WebViewFragment;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2, browsing a section in its layout: MainActivity's tabs, each a section host BaseFragment (or the saved
 * and subscribe screens), over the sample feed that has one section per layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SectionLayoutsTest {

  /**
   * Section, the screen its layout calls for (for the recycler layouts: the adapter of that layout), and an item
   * of its feed the screen shows. The live section is checked by the item it is given, the web one by its page.
   */
  private static final Object[][] SCREENS = {
      {"s-top", ListViewAdapter.class, "City Council Approves Harbor Renewal Plan"},
      {"s-culture", MosaicFragmentAdapter.class, "The Museum Reopens Its Glass Hall"},
      {"s-science", EdgeViewAdapter.class, "A Comet Visible to the Naked Eye"},
      {"s-travel", CardFragmentAdapter.class, "Three Islands in Three Days"},
      {"s-opinion", TextAdapter.class, "Give the Bridge to Bikes on Sundays"},
      {"s-features", BigCardsFragmentAdapter.class, "A Night at the Fish Market"},
      {"s-food", FullTileFragmentAdapter.class, "Five Soups for a Cold Week"},
      {"s-videos", VideoGridFragmentAdapter.class, "Harbor Plan in 90 Seconds"},
      {"s-issues", CoverListFragmentAdapter.class, "Spring Issue"},
      {"s-briefing", ModularFragment.class, "Budget Day: What to Watch"},
      {"s-magazine", GridFragment.class, "The Harbor Issue"},
      {"s-spotlight", CarouselFragment.class, "The Painter of the Docks"},
      {"s-indepth", DetailViewFragment.class, "Where Our Water Comes From"},
      {"s-gallery", ImageChooserFragment.class, "Harbor at Dawn"},
      {"s-podcasts", PodCastFragment.class, "Episode 3: The Harbor Vote"},
      {"s-tv", EpgLayoutFragment.class, "Channel One"},
      {"s-live", VideoFragment.class, null},
      {"s-web", WebViewFragment.class, null},
      {"s-subscribe", MembershipFragment.class, "$ 4.99"},
      {"s-saved", SaveFragment.class, "Nothing saved yet. Tap the bookmark on an article to keep it here."},
  };

  /**
   * Started before each test over the unchanged sample data, and stopped after it.
   */
  private BackendServer backend;
  /**
   * Driven to resumed by setup(); the tests read its fields positionList, viewPager,
   * sectionFragment and mStacks directly.
   */
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    backend = startBackend(DATA);
    loadFeed();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void eachSectionTabShowsTheScreenOfItsLayoutWithTheSectionsItems() throws Exception {
    // Collects each section the loop has checked, to compare with the feed's tabs at the end.
    Set<String> checked = new HashSet<>();
    for (Object[] expected : SCREENS) {
      String section = (String) expected[0];
      Class<?> screenType = (Class<?>) expected[1];
      String item = (String) expected[2];
      // positionList holds the section identifiers in tab order, so the index is the pager
      // position; -1 means the feed has no such tab.
      int tab = main.positionList.indexOf(section);
      assertTrue("no tab for " + section, tab >= 0);
      main.viewPager.setCurrentItem(tab);
      // waitFor runs the main looper until shownScreen gives a fragment with a view, or returns
      // null after 10 seconds.
      Fragment screen = waitFor(() -> shownScreen(tab), 10);
      assertNotNull(section + " shows no screen", screen);
      // A recycler layout is identified by its adapter. The screen must be a RecyclerFragment
      // whose list uses exactly that adapter class, e.g. s-top gives a RecyclerFragment with
      // ListViewAdapter.
      if (RecyclerView.Adapter.class.isAssignableFrom(screenType)) {
        assertEquals(section, RecyclerFragment.class, screen.getClass());
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        assertEquals(section, screenType, list.getAdapter().getClass());
      } else {
        // For the other layouts the fragment's class must match exactly; a subclass fails the
        // check.
        assertEquals(section, screenType, screen.getClass());
      }
      if (item != null) {
        // The probe gives false until the item's text is among the visible texts; after 10 seconds
        // waitFor returns that false and the assertion fails.
        assertTrue(section + " does not show " + item, waitFor(() -> texts(screen.getView()).contains(item), 10));
      } else if (screen instanceof VideoFragment) {
        // the live player is the video job's; here: the section's own item is what it plays
        List<?> items = (List<?>) screen.getArguments().getSerializable("list");
        // The section's items arrive as the serializable "list" argument, and the first of them
        // must be the s-live section itself.
        assertEquals("s-live", ((Menu) items.get(0)).getIdentifier());
      } else {
        // Only the web section reaches here; its WebView must have been asked to load the site's
        // index page from the server.
        WebView page = screen.getView().findViewById(R.id.webView);
        assertEquals(baseUrl() + "site/index.html", shadowOf(page).getLastLoadedUrl());
      }
      checked.add(section);
    }
    // Every checked section was found as a tab, so equality adds the other direction: no tab of
    // the feed lacks a row in SCREENS.
    assertEquals("every tab of the feed is checked", new HashSet<>(main.positionList), checked);
  }

  @Test
  public void tapsInsideASectionPushTheirScreenOnTheTabAndBackReturns() throws Exception {
    // a video of a menu that asks for an interstitial shows the interstitial first
    int videos = main.positionList.indexOf("s-videos");
    main.viewPager.setCurrentItem(videos);
    Fragment grid = waitFor(() -> shownScreen(videos), 10);
    // tapText is retried until the title is laid out; it clicks the nearest ancestor of the title
    // that has a click listener.
    assertTrue(waitFor(() -> tapText(grid.getView(), "Cup Final: All the Goals"), 10));
    // The probe returns the screen only once it is an InterstitialFragment, so the wait ends on
    // the pushed screen and not on the grid still showing.
    Fragment interstitial = waitFor(() -> shownScreen(videos) instanceof InterstitialFragment ? shownScreen(videos) : null, 10);
    assertNotNull("the interstitial did not open", interstitial);
    assertTrue(waitFor(() -> texts(interstitial.getView()).contains("Three goals in the last ten minutes."), 10));
    // mStacks keeps a stack of screens for each tab: the grid plus the interstitial makes 2.
    assertEquals(2, main.mStacks.get(videos).size());
    // With a screen pushed, the action bar must carry the home-as-up display flag.
    assertTrue("no back arrow", (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Back pops the tab's stack, and idle lets the fragment transaction run before the checks.
    main.onBackPressed();
    idle(500);
    // The same grid instance comes back; a rebuilt grid would fail this equality.
    assertEquals(grid, shownScreen(videos));
    assertEquals(1, main.mStacks.get(videos).size());

    // an episode of the podcast list opens its detail
    int podcasts = main.positionList.indexOf("s-podcasts");
    main.viewPager.setCurrentItem(podcasts);
    Fragment list = waitFor(() -> shownScreen(podcasts), 10);
    assertTrue(waitFor(() -> tapText(list.getView(), "Episode 2: Night Trains"), 10));
    Fragment detail = waitFor(() -> shownScreen(podcasts) instanceof PodCastDetailFragment ? shownScreen(podcasts) : null, 10);
    assertNotNull("the episode did not open", detail);
    assertTrue(waitFor(() -> texts(detail.getView()).contains("Riding the line at 2 a.m."), 10));
  }

  @Test
  public void theDetailSectionShowsItsPageAgainOnReturnToItsTab() throws Exception {
    int indepth = main.positionList.indexOf("s-indepth");
    // Visits In Depth, then the first tab, then In Depth again, idling 500 ms after each change so
    // every page switch settles.
    for (int tab : new int[] {indepth, 0, indepth}) {
      main.viewPager.setCurrentItem(tab);
      idle(500);
    }
    // After the return the screen must show its item again and not an empty view.
    Fragment screen = waitFor(() -> shownScreen(indepth), 10);
    assertTrue("In Depth is blank on return", waitFor(() -> texts(screen.getView()).contains("Where Our Water Comes From"), 10));
  }

  /** The screen on show in the tab, once it has its view. */
  private Fragment shownScreen(int tab) {
    // sectionFragment holds the tab's top fragment by pager position.
    Fragment host = main.sectionFragment.get(tab);
    // isAdded is checked first because asking an unattached fragment for its child manager throws.
    // Fragments that are not section hosts, such as the saved and subscribe screens, are the
    // screen themselves.
    Fragment screen = host instanceof BaseFragment && host.isAdded()
        ? host.getChildFragmentManager().findFragmentById(R.id.fragment_container) : host;
    // null until the screen has its view, which keeps waitFor polling.
    return screen != null && screen.getView() != null ? screen : null;
  }
}
