/*
 * Checks that tapping an item in MainActivity's sections starts the screen for that item's type
 * and that the screen then shows the item. Each test starts a local backend, sometimes on an
 * edited copy of the data, loads the feed and builds MainActivity. The tap helper selects a
 * section tab, taps the view carrying the item's title and returns the Intent Robolectric
 * recorded; the test then builds the target activity from it. Readers are moved through their
 * lifecycle and polled with waitFor for rendered pages, error dialogs, wake locks or the URL a web
 * view loaded.
 */
package core2.maz.com.core2.browse;

import static core2.maz.com.core2.accounts.AppHarness.baseUrl;
import static core2.maz.com.core2.accounts.AppHarness.dialogSaying;
import static core2.maz.com.core2.browse.BrowseHarness.DATA;
import static core2.maz.com.core2.browse.BrowseHarness.idle;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static core2.maz.com.core2.browse.BrowseHarness.tapText;
import static core2.maz.com.core2.browse.BrowseHarness.texts;
import static core2.maz.com.core2.browse.BrowseHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.fragments.AdFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Job 3, opening an item by its type: a tap on a section's item goes through ThemeClickUtils and
 * BaseActivity.handleClickEvent/launchActivity to the screen of its type, and that screen shows the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class OpenItemTest {

  private BackendServer backend;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    // The backend must serve the feed before loadFeed reads it.
    backend = startBackend(DATA);
    loadFeed();
    // setup() takes the activity through create, start and resume so its sections exist before any
    // tap.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void aTapOnEachTypeOfItemStartsTheScreenOfThatType() throws Exception {
    Intent article = tap("s-top", "City Council Approves Harbor Renewal Plan");
    assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
    assertEquals("a-harbor", ((Menu) article.getSerializableExtra("menu")).getIdentifier());

    Intent image = tap("s-top", "Photo: The Skyline at Dusk");
    assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
    assertEquals("img-skyline", ((Menu) image.getSerializableExtra("menu")).getIdentifier());

    Intent pdf = tap("s-issues", "Spring Issue");
    assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
    // PdfViewerActivity's intent carries the item under "Menu", unlike the "menu" key the other
    // screens use.
    assertEquals("pdf-spring", ((Menu) pdf.getSerializableExtra("Menu")).getIdentifier());

    // an hpub issue that is not on the device opens its cover, with its first chapter to read
    Intent cover = tap("s-magazine", "The Harbor Issue", R.id.gridImageSingleItem, R.id.gridImage);
    assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
    assertEquals("m-harbor-issue", ((Menu) cover.getSerializableExtra("menu")).getIdentifier());
    // The cover also receives the first chapter under "menu1".
    assertEquals("hp-harbor-1", ((Menu) cover.getSerializableExtra("menu1")).getIdentifier());

    // an item that links out opens the link outside the app
    Gson gson = new Gson();
    // The Gson round trip builds a separate Menu, so setCustomUrl leaves the feed's own a-rail
    // item unchanged for later taps.
    Menu linked = gson.fromJson(gson.toJson(AppFeedManager.getItem("a-rail")), Menu.class);
    linked.setCustomUrl("https://www.example.org/night-trains");
    ArrayList<Menu> list = AppFeedManager.getMenus("s-top");
    // The edited item is clicked at position 1 of the Top Stories list with the first section
    // fragment.
    ThemeClickUtils.onRowClickedEvent(main, linked, 1, list, null, false, true, false, "", 0,
        main.sectionFragment.get(0), false, false);
    Intent link = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals(Uri.parse("https://www.example.org/night-trains"), link.getData());
  }

  @Test
  public void thePdfReaderDownloadsTheIssueRendersItAndReopensItOnThePageItWasClosedOn() throws Exception {
    backend.stop();
    // A writable copy lets the test replace media/edition.pdf without touching DATA.
    File data = BrowseHarness.copyOfData();
    // Builds a 4-page PDF with PDFBox; the backend then serves it as the issue's file.
    try (PDDocument edition = new PDDocument()) {
      for (int page = 0; page < 4; page++) {
        edition.addPage(new PDPage());
      }
      edition.save(new File(data, "media/edition.pdf"));
    }
    backend = startBackend(data);
    Intent intent = tap("s-issues", "Spring Issue");
    File local = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-spring.pdf");
    // Deleting any copy left on the device forces a real download.
    local.delete();
    ActivityController<PdfViewerActivity> opened = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    PDFView pdfView = opened.get().findViewById(R.id.pdfView);
    // Four pages and a view that is not recycled mean the downloaded file was rendered.
    assertTrue("the PDF was not rendered", waitFor(() -> pdfView.getPageCount() == 4 && !pdfView.isRecycled(), 20));
    // The download must also leave the issue as a file under Pdfs.
    assertTrue(local.isFile());
    assertTrue(texts(opened.get().getWindow().getDecorView()).contains("Spring Issue"));

    // Pages are zero-based, so 2 is the third page.
    pdfView.jumpTo(2);
    // The reader goes through pause, stop and destroy before reopening, so the page must be stored
    // by then.
    opened.pause().stop().destroy();
    PDFView reopened = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get().findViewById(R.id.pdfView);
    assertTrue(waitFor(() -> reopened.getPageCount() == 4, 20));
    assertEquals("the issue does not reopen on its third page", 2, reopened.getCurrentPage());
  }

  @Test
  public void thePdfReaderSaysSoWhenTheIssueCannotBeDownloadedOrRead() throws Exception {
    backend.stop();
    File data = BrowseHarness.copyOfData();
    // With the served file gone, the issue's download fails.
    new File(data, "media/edition.pdf").delete();
    backend = startBackend(data);
    Intent intent = tap("s-issues", "Spring Issue");
    File local = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-spring.pdf");
    local.delete();
    Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    String error = main.getString(R.string.error_message);
    // error_message is read from resources so the match follows the app's own text.
    Dialog failed = dialogSaying(error, 20);
    assertNotNull("a failed download shows nothing", failed);
    // Dismissed so the next search finds the dialog raised by the damaged copy, not this one.
    failed.dismiss();

    // a damaged copy on the device
    Files.write(local.toPath(), "%PDF-1.4 cut".getBytes(StandardCharsets.UTF_8));
    // A new reader finds the local file and must fail while reading it.
    Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    assertNotNull("a damaged issue shows a blank screen", dialogSaying(error, 20));
    // Removes the damaged file so later tests download a valid copy.
    local.delete();
  }

  @Test
  public void leavingThePdfReaderWhileTheIssueDownloadsLetsTheDeviceSleep() throws Exception {
    Intent intent = tap("s-issues", "Spring Issue");
    new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-spring.pdf").delete();
    // a server that has taken the request and not answered yet
    try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Menu issue = (Menu) intent.getSerializableExtra("Menu");
      issue.setContentUrl("http://127.0.0.1:" + slow.getLocalPort() + "/edition.pdf");
      // Put back into the intent so the reader built from it downloads from the slow server.
      intent.putExtra("Menu", issue);
      PdfViewerActivity reader = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
      // Retried until the latest wake lock exists and is held, i.e. the download has started.
      PowerManager.WakeLock lock = waitFor(() -> {
        PowerManager.WakeLock latest = ShadowPowerManager.getLatestWakeLock();
        return latest != null && latest.isHeld() ? latest : null;
      }, 10);
      assertNotNull("no wake lock while the issue downloads", lock);
      // Leaving while the download hangs must release the lock immediately, with no wait.
      reader.onBackPressed();
      assertFalse("the wake lock stays held", lock.isHeld());
    }
  }

  @Test
  public void anIssueThatAnotherDownloadIsFetchingOpensWhenItEndsAndOnlyWhileItsReaderIsOpen() throws Exception {
    Intent intent = tap("s-issues", "Spring Issue");
    File local = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-spring.pdf");
    // A one-page PDF already on the device lets the reader open the issue without downloading it.
    try (PDDocument edition = new PDDocument()) {
      edition.addPage(new PDPage());
      edition.save(local);
    }
    try {
      // Entries in progressMap mark downloads in progress; while pdf-spring is listed, the reader
      // waits instead of opening the file.
      AppFeedManager.progressMap.put("pdf-spring", 40);
      AppFeedManager.progressMap.put("pdf-autumn", 10);
      PDFView pdfView = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get().findViewById(R.id.pdfView);
      // the issue's download ends and its row clears its entry, while the other download goes on
      AppFeedManager.progressMap.remove("pdf-spring");
      // A probe that never answers just runs the looper until the limit, so the reader sees
      // pdf-autumn still listed.
      waitFor(() -> false, 3);
      // Once the map is empty, the waiting reader must open the file, which has one page.
      AppFeedManager.progressMap.clear();
      assertTrue("the issue does not open once the downloads end", waitFor(() -> pdfView.getPageCount() == 1, 20));

      AppFeedManager.progressMap.put("pdf-spring", 40);
      // A second reader starts while pdf-spring is listed and is destroyed before the map empties.
      ActivityController<PdfViewerActivity> left = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
      left.pause().stop().destroy();
      AppFeedManager.progressMap.clear();
      waitFor(() -> false, 3);
      // The destroyed reader must not render anything, so its page count stays 0.
      assertEquals("the closed reader still opens the issue", 0, ((PDFView) left.get().findViewById(R.id.pdfView)).getPageCount());
    } finally {
      // progressMap is static, so it is emptied even when an assertion fails, keeping later tests
      // unaffected.
      AppFeedManager.progressMap.clear();
    }
  }

  @Test
  public void theArticlePagerLoadsTheTappedArticleAmongItsSectionsArticles() throws Exception {
    Intent intent = tap("s-top", "Night Trains Return to the Northern Line");
    WebViewActivity pager = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    // Lets the pager create its pages before their state is read.
    idle(500);
    // the articles of Top Stories, without its image and menus
    assertEquals(3, pager.viewPager.getAdapter().getCount());
    assertEquals(1, pager.viewPager.getCurrentItem());
    // The page's web view must load a-rail's article URL from the backend.
    assertNotNull("the article page did not load the article", waitFor(() -> pageLoading(pager, baseUrl() + "articles/a-rail.html"), 10));
  }

  @Test
  public void aHouseAdAmongTheArticlesShowsItsImageAndATapOpensItsLink() throws Exception {
    Intent intent = tap("s-opinion", "Keep the Libraries Open Late");
    WebViewActivity pager = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    // The page after the tapped article is expected to be the house ad.
    pager.viewPager.setCurrentItem(pager.viewPager.getCurrentItem() + 1);
    ImageView ad = waitFor(() -> {
      // The ad is found by fragment type, and only once its view exists.
      for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof AdFragment && fragment.getView() != null) {
          return fragment.getView().findViewById(R.id.adImage);
        }
      }
      return null;
    }, 10);
    assertNotNull("the next page is not the ad", ad);
    // Retried until the ad's image has been loaded into the view.
    assertNotNull("the ad shows no image", waitFor(ad::getDrawable, 10));
    ad.performClick();
    Intent link = shadowOf(pager).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals(Uri.parse(baseUrl() + "site/renew.html"), link.getData());
  }

  @Test
  public void theIssueCoverDownloadsTheIssueWhichThenOpensWithAllItsChapters() throws Exception {
    Intent intent = tap("s-magazine", "The Harbor Issue", R.id.gridImageSingleItem, R.id.gridImage);
    CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
    assertTrue(texts(cover.getWindow().getDecorView()).contains("The Harbor Issue"));
    // Downloading the issue starts its first chapter; the probe waits for the recorded activity.
    cover.findViewById(R.id.coverDownloadButton).performClick();
    Intent chapter = waitFor(() -> shadowOf(cover).getNextStartedActivity(), 20);
    assertNotNull("the downloaded issue did not open", chapter);
    assertEquals(WebViewActivity.class.getName(), chapter.getComponent().getClassName());
    assertEquals("hp-harbor-1", ((Menu) chapter.getSerializableExtra("menu")).getIdentifier());
    // The issue is unpacked into a folder named by its identifier under Hpubs.
    File issue = FileManager.getFolderOnExternalDirectory("Hpubs/m-harbor-issue");
    assertTrue(new File(issue, "book.json").isFile());
    WebViewActivity pager = Robolectric.buildActivity(WebViewActivity.class, chapter).setup().get();
    assertEquals("the issue's book.json gives no chapters", 2, pager.book.getChapters().size());
    // The chapter must come from the unpacked file, not from the backend.
    String local = "file://" + new File(issue, "hp-harbor-1.html").getAbsolutePath();
    assertNotNull("the chapter does not show the issue's own page", waitFor(() -> {
      WebView web = pager.findViewById(R.id.webView);
      return web != null && local.equals(shadowOf(web).getLastLoadedUrl()) ? web : null;
    }, 10));

    // once downloaded, a tap on the cover opens the reader on the whole issue, and a swipe reaches the next chapter
    Intent again = tap("s-magazine", "The Harbor Issue", R.id.gridImageSingleItem, R.id.gridImage);
    assertEquals(WebViewActivity.class.getName(), again.getComponent().getClassName());
    WebViewActivity reader = Robolectric.buildActivity(WebViewActivity.class, again).setup().get();
    assertEquals("the reader does not hold the issue's chapters", 2, reader.viewPager.getAdapter().getCount());
    // Selecting page 1 acts as the swipe to the second chapter.
    reader.viewPager.setCurrentItem(1);
    String next = "file://" + new File(issue, "hp-harbor-2.html").getAbsolutePath();
    assertNotNull("the swipe does not show the second chapter", waitFor(() -> pageLoading(reader, next), 10));
  }

  /** The page of the article pager whose web view has loaded the URL, if any. */
  private static WebView pageLoading(WebViewActivity pager, String url) {
    // Returns the first page whose web view last loaded the URL; null lets waitFor keep polling.
    for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
      WebView web = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.webView);
      if (web != null && url.equals(shadowOf(web).getLastLoadedUrl())) {
        return web;
      }
    }
    return null;
  }

  /** Taps the item in the section's tab (on its view with one of the ids, if given) and returns the screen it starts. */
  private Intent tap(String section, String title, int... viewIds) throws Exception {
    int tab = main.positionList.indexOf(section);
    main.viewPager.setCurrentItem(tab);
    // Waits until the tab's screen has a view to tap in.
    Fragment screen = waitFor(() -> shownScreen(tab), 10);
    // Retried because the section's rows can appear after the tab is selected.
    assertTrue("no " + title + " to tap", waitFor(() -> viewIds.length == 0 ? tapText(screen.getView(), title)
        : tapText(screen.getView(), title, viewIds), 10));
    // getNextStartedActivity removes the intent it returns, so each started screen is returned
    // only once.
    Intent started = waitFor(() -> shadowOf(main).getNextStartedActivity(), 10);
    assertNotNull(title + " opened nothing", started);
    return started;
  }

  private Fragment shownScreen(int tab) {
    Fragment host = main.sectionFragment.get(tab);
    // A BaseFragment that is added holds the section's screen in fragment_container; otherwise the
    // section fragment itself is the screen.
    Fragment screen = host instanceof BaseFragment && host.isAdded()
        ? host.getChildFragmentManager().findFragmentById(R.id.fragment_container) : host;
    return screen != null && screen.getView() != null ? screen : null;
  }
}
