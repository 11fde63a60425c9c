/*
 * Checks sharing from the search results. A share tap must start a chooser that wraps an
 * ACTION_SEND intent, and a locked article may be shared only while metered free views remain. A
 * cropped image is shared as a content URI that the app's FileProvider serves back with the
 * written bytes. Each test runs against a freshly started local backend with the feed loaded.
 */
package core2.maz.com.core2.saved;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.SearchActivity;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Sharing items (ShareUtils) from the search results, and a clipping through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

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
   * Runs a search, taps the share button on the row with the given title, and returns the activity
   * so its started intents can be inspected.
   */
  private static SearchActivity searchAndShare(String query, String title) {
    SearchActivity search = search(query);
    click(resultRow(search, title).findViewById(R.id.imageViewShare));
    return search;
  }

  @Test
  public void sharingAnArticleOffersItsTitleAndTheAppsLink() throws Exception {
    SearchActivity search = searchAndShare("harbor renewal", "City Council Approves Harbor Renewal Plan");
    // The chooser is started for a result, so it is read with getNextStartedActivityForResult, and
    // its request code must be 3241.
    ShadowActivity.IntentForResult chooser = shadowOf(search).getNextStartedActivityForResult();
    assertNotNull("nothing shared", chooser);
    assertEquals(3241, chooser.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    // The actual share intent travels inside the chooser as EXTRA_INTENT.
    Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("City Council Approves Harbor Renewal Plan", send.getStringExtra(Intent.EXTRA_SUBJECT));
    // its section does not share its items' own links, so the app's store page is shared
    assertEquals("https://play.google.com/store/apps/details?id=" + search.getPackageName() + "\n\n",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void aLockedArticleIsSharedOnlyWhileFreeViewsRemain() throws Exception {
    SearchActivity search = searchAndShare("housing money", "Where the Housing Money Goes");
    // While no free views are used, even this locked article can be shared.
    assertNotNull("not shared while free views remain", shadowOf(search).getNextStartedActivityForResult());

    // Each updateViewCount call records one view of a different locked item.
    for (String viewed : new String[] {"a-energy", "pdf-summer", "pdf-autumn"}) {
      MeteringManager.updateViewCount(viewed); // the free views (3) are used up on other locked items
    }
    click(resultRow(search, "Where the Housing Money Goes").findViewById(R.id.imageViewShare));
    // Once the views are used up, sharing starts nothing and shows the locked-share message
    // instead.
    assertNull("a locked article was shared", shadowOf(search).getNextStartedActivityForResult());
    assertEquals(search.getString(R.string.feed_locked_share_msg), message(showingDialog()));
  }

  @Test
  public void aClippingIsSharedThroughTheAppsFileProvider() throws Exception {
    SearchActivity search = launch(SearchActivity.class, new Intent());
    // Writes known bytes to the file used for a cropped image named screenshot, so the shared URI
    // can be read back and compared.
    File clipping = FileManager.getCropedImageFileName("screenshot");
    Files.write(clipping.toPath(), "png bytes".getBytes(StandardCharsets.UTF_8));

    ShareUtils.shareImage(search, AppFeedManager.getItem("a-harbor"));
    // Here the chooser is read with getNextStartedActivity, not the ForResult variant used for
    // articles.
    Intent send = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", image.getScheme());
    assertEquals("com.maz.combo1517.provider", image.getAuthority());
    // The read-grant flag lets the receiving app open the content URI.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // Reading through the content resolver checks that the provider maps the URI back to the
    // written file.
    try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image)) {
      assertEquals("png bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
