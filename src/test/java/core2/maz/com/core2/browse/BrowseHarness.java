package core2.maz.com.core2.browse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.app.JobIntentService;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;

/**
 * What the browse, open, refresh, notification and deep-link tests share: the backend stand-in on the port of
 * the app's setting kMazApiBaseUrl (over the sample data, or over a copy a test may change), the feed loaded by
 * the app's own AppFeedManager, bounded waits that run the main looper, and the texts a view tree shows.
 */
public final class BrowseHarness {

  public static final File DATA = new File("stubs/backend/data");

  private BrowseHarness() {
  }

  /** The port is shared on this machine: another run may still hold it for a while. */
  public static BackendServer startBackend(File data) throws Exception {
    URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.kMazApiBaseUrl));
    long end = System.currentTimeMillis() + 120_000;
    while (true) {
      try {
        return BackendServer.start(api.getPort(), data);
      } catch (BindException e) {
        if (System.currentTimeMillis() > end) {
          throw e;
        }
        Thread.sleep(500);
      }
    }
  }

  /** A copy of the sample data that a test may change while the backend serves it; gone when the run ends. */
  public static File copyOfData() throws IOException {
    Path target = Files.createTempDirectory("backend-data");
    target.toFile().deleteOnExit();
    Path source = DATA.toPath();
    try (Stream<Path> paths = Files.walk(source)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Path to = target.resolve(source.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(to);
        } else {
          Files.copy(path, to);
        }
        to.toFile().deleteOnExit();
      }
    }
    return target.toFile();
  }

  /**
   * JobIntentService keeps, per service, the JobScheduler of the first test that queued work; a fresh process
   * has none, so each test starts without them and its work goes to its own JobScheduler.
   */
  public static void freshJobQueues() throws ReflectiveOperationException {
    Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
    enqueuers.setAccessible(true);
    ((Map<?, ?>) enqueuers.get(null)).clear();
  }

  /** Runs a service's work on a worker thread, as JobIntentService does, and waits for it. */
  public static void onWorkerThread(Runnable work) throws InterruptedException {
    Thread worker = new Thread(work);
    worker.start();
    worker.join(30_000);
  }

  /** Loads the feed as the app's start does: AppFeedManager.refreshFeed off the main thread. */
  public static void loadFeed() throws InterruptedException {
    CachingManager.setAppFeed(null);
    CachingManager.setSaveItemList(null); // what an earlier test saved is gone at a new start
    CachingManager.setSaveList(null);
    Thread loader = new Thread(() -> AppFeedManager.refreshFeed(true));
    loader.start();
    loader.join(30_000);
    if (CachingManager.getAppFeed() == null) {
      throw new AssertionError("the feed did not load from the backend stand-in");
    }
  }

  /** Runs the main looper (and its clock) while the app's background threads work, until the probe answers. */
  public static <T> T waitFor(Supplier<T> probe, int seconds) throws InterruptedException {
    long end = System.currentTimeMillis() + seconds * 1000L;
    T value = probe.get();
    while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
      idle(100);
      Thread.sleep(20);
      value = probe.get();
    }
    return value;
  }

  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Taps the nearest clickable view that holds the text, as a finger on it would; false if none shows it. */
  public static boolean tapText(View root, String text) {
    View shown = find(root, text);
    for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
      if (view.hasOnClickListeners()) {
        return view.performClick();
      }
    }
    return false;
  }

  /** Taps a view with one of the ids in the item that shows the text (e.g. a cover image next to its title). */
  public static boolean tapText(View root, String text, int... viewIds) {
    for (View view = find(root, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
      for (int viewId : viewIds) {
        View target = view.findViewById(viewId);
        if (target != null) {
          return target.performClick();
        }
      }
    }
    return false;
  }

  private static View find(View view, String text) {
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The non-empty texts of the visible text views under the view. */
  public static List<String> texts(View view) {
    List<String> into = new ArrayList<>();
    collect(view, into);
    return into;
  }

  private static void collect(View view, List<String> into) {
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      into.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), into);
      }
    }
  }
}
