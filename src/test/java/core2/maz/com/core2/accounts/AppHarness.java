package core2.maz.com.core2.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of accounts, saved items and settings share: the backend stand-in on the port of the app's
 * setting kMazApiBaseUrl, the feed loaded by the app's own AppFeedManager, and bounded waits that run the main
 * looper while the app's network threads work.
 */
public final class AppHarness {

  public static final File DATA = new File("stubs/backend/data");

  private AppHarness() {
  }

  public static String baseUrl() {
    return RuntimeEnvironment.getApplication().getString(R.string.kMazApiBaseUrl);
  }

  public static BackendServer startBackend() throws Exception {
    return BackendServer.start(URI.create(baseUrl()).getPort(), DATA);
  }

  /**
   * Loads the feed as the app's start does (AppFeedManager.refreshFeed off the main thread), from a fresh state.
   */
  public static void loadFeed() throws Exception {
    CachingManager.setAppFeed(null);
    CachingManager.setSaveItemList(null);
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

  public static <A extends Activity> A launch(Class<A> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The latest dialog shown, if it is still showing. */
  public static Dialog showingDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** A plain HTTP request to the backend stand-in, as a browser or another device would make it. */
  public static String http(String method, String path, String contentType, String body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
    connection.setRequestMethod(method);
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = connection.getResponseCode();
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      if (in != null) {
        in.transferTo(bytes);
      }
      return bytes.toString(StandardCharsets.UTF_8);
    }
  }
}
