/*
 * Drives a cold start of the app under Robolectric against a local BackendServer that serves the
 * sample data. The before method starts the server on the port of the app's kMazApiBaseUrl
 * setting, so the app's own requests reach it, and the after method stops it. The test resolves
 * the manifest's launcher intent and builds each activity that the previous one started, one per
 * loop pass, until a MainActivity appears. It then waits until the first two section titles of
 * feed.json are shown, runs the looper three more seconds, prints the visible texts and draws the
 * window to a PNG.
 */
package core2.maz.com.core2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import core2.maz.com.core2.ui.activities.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend stand-in on this machine, then the app from the launcher that the manifest names, each
 * activity it starts in turn as Android would, up to the main screen. It prints the main screen's texts and saves a
 * screenshot to target/start/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStartTest {

  /**
   * Read both by the server and by sectionTitles, so the expected titles come from the same feed
   * the app loads; the path is relative to the working directory.
   */
  private static final File DATA = new File("stubs/backend/data");
  private BackendServer backend;

  @Before
  public void startBackend() throws Exception {
    // Only the port is used; URI.getPort gives -1 for a base URL without an explicit port.
    URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.kMazApiBaseUrl));
    backend = BackendServer.start(api.getPort(), DATA);
  }

  @After
  public void stopBackend() {
    backend.stop();
  }

  @Test
  public void launcherReachesTheMainScreenWithTheFeedsSections() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Android sets up the manifest's providers as the process starts, ProcessLifecycleOwner's among them (its app
    // foreground and background events drive the usage reports); Robolectric does not.
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    // getLaunchIntentForPackage returns null when the manifest names no launcher activity, and
    // launch would then fail on the missing component.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = launch(intent);
    // Each pass takes one intent from the shadow application's queue of started activities;
    // earlier activities are not finished here.
    while (!(activity instanceof MainActivity)) {
      // waitFor runs the looper, so timers and network callbacks that start the next activity can
      // fire; it gives null after 30 seconds without a start.
      Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity(), 30);
      assertTrue("the start stopped at " + activity.getClass().getSimpleName(), next != null);
      System.out.println("start: " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
      activity = launch(next);
    }
    Set<String> sections = sectionTitles();
    View root = activity.getWindow().getDecorView();
    // containsAll ignores order and extra texts: the probe only needs both first tabs to be among
    // the visible texts, and returns null until then to keep waitFor polling.
    List<String> texts = waitFor(() -> {
      List<String> shown = texts(root, new ArrayList<>());
      return shown.containsAll(firstTabs(sections)) ? shown : null;
    }, 30);
    assertTrue("the main screen shows no section titles", texts != null);
    // After the titles show, three more seconds of looper time let posted work and animations run
    // before anything is printed or drawn.
    idle(Duration.ofSeconds(3));
    System.out.println("Main screen texts:");
    // The texts are collected again rather than reused, so anything that appeared during the idle
    // is listed.
    for (String text : texts(root, new ArrayList<>())) {
      System.out.println("  " + text);
    }
    saveScreenshot(root, new File("target/start/main-screen.png"));
  }

  private static Activity launch(Intent intent) throws ClassNotFoundException {
    // The intent must name an explicit component; asSubclass throws ClassCastException if that
    // class is not an Activity.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start, resume and visible, as Android does for a
    // launch.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * A probe answers null for "not yet"; any other value ends the wait.
   */
  private interface Probe<T> {
    T get();
  }

  /** Runs the main looper (and its clock) while the app's network threads work, until the probe answers. */
  private static <T> T waitFor(Probe<T> probe, int seconds) throws InterruptedException {
    // The deadline is on the wall clock, not the looper clock: each round advances the looper 250
    // ms and sleeps 50 ms of real time so background threads can progress, so with 30 seconds
    // there are fewer than 600 rounds.
    long end = System.currentTimeMillis() + seconds * 1000L;
    // Probed once before any idling, so a condition that already holds returns at once.
    T value = probe.get();
    while (value == null && System.currentTimeMillis() < end) {
      idle(Duration.ofMillis(250));
      Thread.sleep(50);
      value = probe.get();
    }
    return value;
  }

  private static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  private static Set<String> sectionTitles() throws Exception {
    // LinkedHashSet keeps the feed's order and drops repeated titles, which matters because
    // firstTabs takes the first two.
    Set<String> titles = new LinkedHashSet<>();
    try (FileReader reader = new FileReader(new File(DATA, "feed.json"))) {
      // Expects a top-level object with a "sections" array whose entries each have a string
      // "title"; anything else throws.
      for (JsonElement section : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sections")) {
        titles.add(section.getAsJsonObject().get("title").getAsString());
      }
    }
    return titles;
  }

  /** The tabs a phone-sized screen shows first. */
  private static List<String> firstTabs(Set<String> sections) {
    // subList throws IndexOutOfBoundsException when the feed has fewer than two distinct titles.
    return new ArrayList<>(sections).subList(0, 2);
  }

  /**
   * Depth-first, parents before children, appending into the given list and returning it.
   */
  private static List<String> texts(View view, List<String> into) {
    // A view that is not VISIBLE is skipped with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return into;
    }
    // Empty texts are left out.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      into.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        texts(group.getChildAt(i), into);
      }
    }
    return into;
  }

  private static void saveScreenshot(View root, File file) throws Exception {
    // Sized to the root view; a zero width or height makes createBitmap throw, and the NATIVE
    // graphics mode is what makes draw produce real pixels.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality argument has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getPath());
  }
}
