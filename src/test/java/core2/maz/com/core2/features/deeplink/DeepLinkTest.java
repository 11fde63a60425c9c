/*
 * Robolectric tests that feed links to DeepLinkUtils.handleDeeplink in a MainActivity and check
 * the outcome. Before each test a local backend serves the sample data and the feed is loaded;
 * after it the backend stops. A test then checks either the next activity started from
 * MainActivity (its class, action and extras) or the tab the view pager shows. Work after a link
 * can finish later, so results are polled with waitFor until they appear or its time limit runs
 * out.
 */
package core2.maz.com.core2.features.deeplink;

import static core2.maz.com.core2.accounts.AppHarness.baseUrl;
import static core2.maz.com.core2.browse.BrowseHarness.DATA;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static core2.maz.com.core2.browse.BrowseHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.activities.WebActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 9, deep links: DeepLinkUtils.handleDeeplink routes a link by its keywords, or walks its path into the
 * section tabs and opens the linked item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class DeepLinkTest {

  private BackendServer backend;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    backend = startBackend(DATA);
    loadFeed();
  }

  @After
  public void tearDown() {
    // Stopped after every test so the next one starts its own backend.
    backend.stop();
  }

  @Test
  public void aLinkTheMainScreenIsStartedWithOpensTheLinkedArticleInItsSection() throws Exception {
    Intent intent = new Intent()
        .putExtra("deeplinkAction", true)
        .putExtra("actionUrl", "combo://app/s-science?item=a-bees");
    main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // Returns null if nothing starts within the limit, which the next assertion reports.
    Intent article = waitFor(() -> shadowOf(main).getNextStartedActivity(), 10);
    assertNotNull("the link opened nothing", article);
    assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
    assertEquals("a-bees", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
    // The linked section's tab is found by its identifier's place in positionList.
    assertEquals(main.positionList.indexOf("s-science"), main.viewPager.getCurrentItem());
  }

  @Test
  public void keywordsOpenTheirScreens() throws Exception {
    startMain();
    // opened fails if the keyword starts nothing.
    assertEquals(SubscriptionActivity.class.getName(), opened("combo://app/subscribe").getComponent().getClassName());
    assertEquals(SettingActivity.class.getName(), opened("combo://app/settings").getComponent().getClassName());
    assertEquals(LoginActivity.class.getName(), opened("combo://app/login").getComponent().getClassName());
    // "existingsub" is the print subscriber's login, not the subscription window its "sub" would call
    assertEquals(LoginActivity.class.getName(), opened("combo://app/existingsub").getComponent().getClassName());
    // A plain web address is handed out as ACTION_VIEW with the address as its data.
    Intent web = opened("https://www.example.org/harbor");
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals(Uri.parse("https://www.example.org/harbor"), web.getData());

    // "save" starts no activity and only switches tabs.
    DeepLinkUtils.handleDeeplink(main, "combo://app/save");
    // Null means no new start; every earlier start was already taken by opened.
    assertNull(shadowOf(main).getNextStartedActivity());
    assertEquals(main.positionList.indexOf("s-saved"), main.viewPager.getCurrentItem());
  }

  @Test
  public void aPathOpensTheLinkedMenuOnTopOfItsSectionsTab() throws Exception {
    startMain();
    // The path holds the section, then the menu inside it.
    DeepLinkUtils.handleDeeplink(main, "combo://app/s-top/m-premium");
    int top = main.positionList.indexOf("s-top");
    assertEquals(top, main.viewPager.getCurrentItem());
    // Polls until the section's host fragment shows a RecyclerFragment for m-premium whose view
    // exists.
    Fragment shown = waitFor(() -> {
      Fragment screen = main.sectionFragment.get(top).getChildFragmentManager().findFragmentById(R.id.fragment_container);
      return screen instanceof RecyclerFragment && "m-premium".equals(screen.getArguments().getString("parentId"))
          && screen.getView() != null ? screen : null;
    }, 10);
    assertNotNull("the linked menu is not shown", shown);
    // The shown screen must also be the top of that tab's stack in mStacks.
    assertEquals(shown, main.mStacks.get(top).peek());
  }

  @Test
  public void anArticleLinkNotInTheFeedOpensItsPageInTheInternalBrowser() throws Exception {
    startMain();
    String page = baseUrl() + "articles/a-harbor.html";
    // The extra address is what opens when the item is missing from the feed.
    DeepLinkUtils.handleDeeplink(main, "combo://app/s-top?item=a-not-in-feed", page);
    Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity(), 10);
    assertNotNull("the link opened nothing", intent);
    assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(page, intent.getStringExtra("web_url_key"));

    // Starting the browser from the same intent checks that it really loads the page.
    WebActivity browser = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    WebView web = waitFor(() -> findWebView(browser), 5);
    assertEquals(page, shadowOf(web).getLastLoadedUrl());

    // the same item as the path's last segment, an id that is not a number: the link stays on its section's tab
    DeepLinkUtils.handleDeeplink(main, "combo://app/s-top/a-not-in-feed", page);
    assertEquals(main.positionList.indexOf("s-top"), main.viewPager.getCurrentItem());
  }

  private void startMain() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Clears the starts made while MainActivity set up, so the tests see only a link's own.
    shadowOf(main).clearNextStartedActivities();
  }

  private Intent opened(String link) throws Exception {
    DeepLinkUtils.handleDeeplink(main, link);
    // Consumes the start, so the next call sees only the following link's.
    Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity(), 5);
    assertNotNull(link + " opened nothing", intent);
    return intent;
  }

  /**
   * Breadth-first walk of the view tree from the decor view; returns the first WebView found, or
   * null.
   */
  private static WebView findWebView(WebActivity activity) {
    java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
    views.add(activity.getWindow().getDecorView());
    while (!views.isEmpty()) {
      android.view.View view = views.poll();
      if (view instanceof WebView) {
        return (WebView) view;
      }
      if (view instanceof android.view.ViewGroup) {
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
          views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
      }
    }
    return null;
  }
}
