/*
 * Checks that launching MainActivity schedules a DownloadService job, and that once that service's
 * work has run, the save button in search results draws the feed's saved and saved-filled icons.
 * Setup rewrites a copy of the backend data so the feed names both icon URLs, starts the backend
 * on that copy and resets the job queues. Native graphics mode lets the test read real pixel
 * colours from the button's bitmap.
 */
package core2.maz.com.core2.service;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static core2.maz.com.core2.browse.BrowseHarness.freshJobQueues;
import static core2.maz.com.core2.browse.BrowseHarness.onWorkerThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The feed's own saved icons: MainActivity queues DownloadService, and the save buttons show what it fetched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedIconsTest {

  private static final String HARBOR = "City Council Approves Harbor Renewal Plan";

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    // the shipped feed names no icons of its own; this copy names the stand-in's grey and orange ones
    File data = BrowseHarness.copyOfData();
    Path feed = new File(data, "feed.json").toPath();
    // replaceFirst on the first opening brace puts both keys at the start of the top-level JSON
    // object, each followed by a comma, so the object's original first key stays valid.
    Files.writeString(feed, Files.readString(feed).replaceFirst("\\{", "{\"savedIconUrl\": \"" + baseUrl()
        + "media/saved.png\", \"savedFillIconUrl\": \"" + baseUrl() + "media/saved-filled.png\","));
    backend = BrowseHarness.startBackend(data);
    loadFeed();
    // The queues are reset so that the job search below finds only jobs scheduled in this test.
    freshJobQueues();
  }

  @After
  public void tearDown() {
    closeAll();
    backend.stop();
  }

  /** The colour at the middle of the harbor article's save button. */
  private static int saveButtonColour(SearchActivity search) {
    ImageView save = resultRow(search, HARBOR).findViewById(R.id.imageViewSave);
    // The cast requires the button's drawable to be a BitmapDrawable, or the test fails here.
    return ((BitmapDrawable) save.getDrawable()).getBitmap().getPixel(24, 24);
  }

  @Test
  public void theMainScreenFetchesTheFeedsSavedIconsAndTheSaveButtonsShowThem() throws Exception {
    launch(MainActivity.class, new Intent());
    JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    boolean queued = false;
    // Any pending job whose service class is DownloadService sets queued; the scheduler itself
    // never runs the job here.
    for (JobInfo job : jobs.getAllPendingJobs()) {
      queued |= DownloadService.class.getName().equals(job.getService().getClassName());
    }
    assertTrue("the icons' download is not queued", queued);
    DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
    // The service's work is run directly on a worker thread, so the icons are fetched before the
    // search screen opens.
    onWorkerThread(() -> service.onHandleWork(new Intent()));

    // Forever-skip lets the save tap work without signing in.
    PersistentManager.setForeverSkip(true);
    SearchActivity search = search("harbor renewal");
    // Before the tap the button must show the saved icon's colour, and after it the saved-filled
    // icon's colour.
    assertEquals("not the feed's saved icon", 0xFF9E9E9E, saveButtonColour(search));
    click(resultRow(search, HARBOR).findViewById(R.id.imageViewSave));
    assertEquals("not the feed's saved-filled icon", 0xFFE65100, saveButtonColour(search));
  }
}
