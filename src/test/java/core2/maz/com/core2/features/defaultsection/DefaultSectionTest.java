/*
 * Serves a copy of the sample feed in which exactly one section is the phone default and exactly
 * one other is the tablet default, then checks where MainActivity's pager starts. setUp edits the
 * copy before it starts the server and loads the feed, so the app only ever sees the edited flags.
 */
package core2.maz.com.core2.features.defaultsection;

import static core2.maz.com.core2.browse.BrowseHarness.copyOfData;
import static core2.maz.com.core2.browse.BrowseHarness.idle;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core2.maz.com.core2.ui.activities.MainActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 9, default section: the main screen opens on the section the feed marks as default (isDefault on phones,
 * isTabletDefault on tablets), once per run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class DefaultSectionTest {

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    File data = copyOfData();
    Path feed = new File(data, "feed.json").toPath();
    JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(feed), StandardCharsets.UTF_8)).getAsJsonObject();
    // Both flags are written on every section and are true for a single identifier each, so any
    // default the sample data had is overwritten.
    root.getAsJsonArray("sections").forEach(element -> {
      JsonObject section = element.getAsJsonObject();
      String identifier = section.get("identifier").getAsString();
      section.addProperty("isDefault", "s-food".equals(identifier));
      section.addProperty("isTabletDefault", "s-science".equals(identifier));
    });
    // Written back before the server starts, so the feed the app loads carries the new flags.
    Files.write(feed, root.toString().getBytes(StandardCharsets.UTF_8));
    backend = startBackend(data);
    loadFeed();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void thePhoneOpensOnTheDefaultSectionOnlyTheFirstTime() {
    MainActivity main = start();
    assertEquals(main.positionList.indexOf("s-food"), main.viewPager.getCurrentItem());

    // A second build in the same test starts on position 0, the first tab.
    MainActivity again = start();
    assertEquals(0, again.viewPager.getCurrentItem());
  }

  /**
   * The sw720dp qualifier makes this a tablet configuration, where s-science is expected.
   */
  @Test
  @Config(qualifiers = "sw720dp-w720dp-h1280dp-mdpi")
  public void aTabletOpensOnTheTabletDefaultSection() {
    MainActivity main = start();
    assertEquals(main.positionList.indexOf("s-science"), main.viewPager.getCurrentItem());
  }

  private static MainActivity start() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Half a second of main-looper time lets work the activity posted run before the pager
    // position is read.
    idle(500);
    return main;
  }
}
