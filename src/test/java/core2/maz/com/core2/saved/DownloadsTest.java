/*
 * Runs the app's download paths against a local backend that is started before each test and
 * stopped after it. Issues are fetched through DownloadUtils and then shown as offline, while a
 * locked issue and a sixth concurrent download are refused. A saved episode's audio is fetched and
 * then removed when it is unsaved, and auto-caching writes article HTML that the settings screen
 * can clear. Progress is read from the static AppFeedManager.progressMap, which the tests poll;
 * where a test seeds that map, it clears it in a finally block. Every file check resolves paths
 * under the app's external files directory.
 */
package core2.maz.com.core2.saved;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.utills.AppUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Downloads of issues (DownloadUtils, DownloadZipCoroutines) and their deletion from the settings (DeletePdf),
 * the download of a saved episode and its deletion when unsaved, auto-caching and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

  /**
   * Created fresh in each setUp and stopped in tearDown, after closeAll has closed the open
   * activities.
   */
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
   * Resolves a path under the app's external files directory, where the tests expect the Pdfs,
   * Hpubs, Audios and Archive content; files("Pdfs/pdf-spring.pdf") gives that directory plus
   * Pdfs/pdf-spring.pdf.
   */
  private static File files(String path) {
    return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
  }

  @Test
  public void downloadedIssuesAreKeptOfflineUntilTheSettingsDeleteThem() throws Exception {
    MainActivity main = launch(MainActivity.class, new Intent());
    // A true result only means the download was accepted; the transfer runs in the background and
    // is tracked through progressMap below.
    assertTrue(DownloadUtils.handleDownLoadAction(AppFeedManager.getItem("pdf-spring"), main, false));
    assertTrue(DownloadUtils.handleDownLoadAction(AppFeedManager.getItem("m-harbor-issue"), main, false));
    File pdf = files("Pdfs/pdf-spring.pdf");
    File hpub = files("Hpubs/m-harbor-issue");
    for (String id : Arrays.asList("pdf-spring", "m-harbor-issue")) {
      // An id not yet in the map counts as 0, so a download that never starts times out here
      // instead of passing.
      assertTrue(id + " was not downloaded", waitFor(() -> AppFeedManager.progressMap.getOrDefault(id, 0) >= 99, 15));
    }
    // A complete PDF is judged by size: its length must equal that of the backend's
    // media/edition.pdf.
    assertEquals(new File(DATA, "media/edition.pdf").length(), pdf.length());
    // The hpub arrives as a zip that must be unpacked into a directory that getBookforSingle can
    // read, with the zip itself removed afterwards.
    assertNotNull("the hpub issue was not unpacked", AppUtils.getBookforSingle(hpub.getPath()));
    assertFalse("the downloaded zip was kept", files("Hpubs/m-harbor-issue.zip").exists());
    // their rows show them offline, and the downloads stop counting as running
    for (String id : Arrays.asList("pdf-spring", "m-harbor-issue")) {
      // Fresh views are passed to handleDownloadIcon so the test can read back the visibility it
      // sets on the offline row and the download button.
      View offline = new LinearLayout(main);
      View download = new ImageView(main);
      DownloadUtils.handleDownloadIcon(AppFeedManager.getItem(id), new ProgressBar(main, null, android.R.attr.progressBarStyleHorizontal), new ImageView(main),
          new ImageView(main), (ImageView) download, (LinearLayout) offline, new TextView(main), main, false);
      assertEquals(id, View.VISIBLE, offline.getVisibility());
      assertEquals(id, View.GONE, download.getVisibility());
    }
    // Finished downloads must have left the shared progressMap, or they would still count toward
    // the limit that the next test fills.
    assertTrue(AppFeedManager.progressMap.isEmpty());

    SettingActivity settings = launch(SettingActivity.class, new Intent());
    View delete = settings.findViewById(R.id.deletePdf);
    assertEquals(View.VISIBLE, delete.getVisibility());
    click(delete);
    // Deletion is confirmed by the dialog text; after it, both files must be gone and the delete
    // row hidden, since nothing is left to delete.
    assertNotNull(dialogSaying("Cached Issues Deleted", 10));
    assertFalse(pdf.exists());
    assertFalse(hpub.exists());
    assertEquals(View.GONE, delete.getVisibility());
  }

  @Test
  public void lockedIssueIsNotDownloadedAndAtMostFiveRunAtOnce() throws Exception {
    MainActivity main = launch(MainActivity.class, new Intent());
    // pdf-summer is locked, so the call returns false and shows the locked-download message
    // instead of starting a transfer.
    assertFalse(DownloadUtils.handleDownLoadAction(AppFeedManager.getItem("pdf-summer"), main, false));
    assertEquals(main.getString(R.string.feed_locked_download_msg), message(showingDialog()));
    showingDialog().dismiss();

    // Five entries fill the in-progress map, and a sixth request must be refused.
    for (String running : Arrays.asList("d1", "d2", "d3", "d4", "d5")) {
      AppFeedManager.progressMap.put(running, 10); // five downloads in progress
    }
    try {
      assertFalse(DownloadUtils.handleDownLoadAction(AppFeedManager.getItem("pdf-spring"), main, false));
      // Idling gives a download that was wrongly started time to write its file before the checks
      // run.
      idle(500);
      assertFalse(files("Pdfs/pdf-spring.pdf").exists());
      assertFalse(AppFeedManager.progressMap.containsKey("pdf-spring"));
    } finally {
      // progressMap is static, so leaving these five entries in place would block downloads in
      // later tests.
      AppFeedManager.progressMap.clear();
    }
    assertFalse(files("Pdfs/pdf-summer.pdf").exists());
  }

  @Test
  public void aSavedEpisodeIsDownloadedAndUnsavingDeletesIt() throws Exception {
    PersistentManager.setForeverSkip(true); // saving without an account
    SearchActivity search = search("harbor vote");
    View save = resultRow(search, "Episode 3: The Harbor Vote").findViewById(R.id.imageViewSave);
    click(save);
    File episode = files("Audios/103.mp3");
    // The download counts as done when the file named after episode id 103 has the same length as
    // the backend's media/tone.mp3.
    assertTrue("the episode was not downloaded",
        waitFor(() -> episode.length() == new File(DATA, "media/tone.mp3").length(), 15));
    // A second tap on the same button unsaves the episode, which must drop 103 from the save list
    // and delete its audio.
    click(save);
    assertFalse(CachingManager.getSaveList().contains("103"));
    assertFalse("the download of an unsaved episode was kept", episode.exists());
  }

  @Test
  public void autoCacheKeepsMenusOfflineWhileOnAndClearCacheRemovesThem() throws Exception {
    // Caching s-top must write one HTML file per article under Archive, here a-harbor and a-rail.
    AutoCacheUtils.autoCacheFeed(new ArrayList<>(Arrays.asList("s-top")));
    assertTrue("s-top was not cached", waitFor(() -> files("Archive/a-harbor.html").exists()
        && files("Archive/a-rail.html").exists(), 15));

    SettingActivity settings = launch(SettingActivity.class, new Intent());
    SwitchCompat autoCache = settings.findViewById(R.id.scAutoCache);
    assertTrue("auto-cache is on by default", autoCache.isChecked());
    autoCache.setPressed(true); // a finger on the switch
    // The switch starts on, so this click turns it off; a later autoCacheFeed call must then write
    // nothing, which is checked after 2000 of idling.
    autoCache.performClick();
    AutoCacheUtils.autoCacheFeed(new ArrayList<>(Arrays.asList("s-science")));
    idle(2000);
    assertFalse("cached while switched off", files("Archive/a-comet.html").exists());

    click(settings.findViewById(R.id.tvClearCache));
    // Clearing happens only after the confirm dialog's positive button is pressed.
    press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
    Dialog done = dialogSaying(settings.getString(R.string.txt_cache_deleted), 10);
    assertNotNull("no word that the cache was cleared", done);
    assertFalse(files("Archive/a-harbor.html").exists());
  }
}
