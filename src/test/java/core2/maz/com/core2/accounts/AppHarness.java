package core2.maz.com.core2.accounts;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SearchActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of accounts, saved items and settings share: the backend stand-in on the port of the app's
 * setting kMazApiBaseUrl, the feed loaded by the app's own AppFeedManager, activities started and ended as Android
 * would, bounded waits that run the main looper while the app's network threads work, dialogs, the search screen,
 * and plain HTTP requests to the backend as a browser or another device would make them.
 */
public final class AppHarness {

  /**
   * Same data folder as the browse tests.
   */
  public static final File DATA = BrowseHarness.DATA;

  private AppHarness() {
  }

  public static String baseUrl() {
    return RuntimeEnvironment.getApplication().getString(R.string.kMazApiBaseUrl);
  }

  public static BackendServer startBackend() throws Exception {
    return BrowseHarness.startBackend(DATA);
  }

  /**
   * A copy of the sample data with an active print subscriber (pat.printer@example.com / print123, account 100200,
   * zip 10001, terminal pin T-4242, all access): the shipped data holds only subscriptions that have ended.
   */
  public static File dataWithActivePrintSubscriber() throws Exception {
    // Works on a copy, so the shipped data files stay as they are for other tests.
    File data = BrowseHarness.copyOfData();
    Path subscribers = new File(data, "subscribers.json").toPath();
    JsonArray held = JsonParser.parseString(Files.readString(subscribers)).getAsJsonArray();
    // The added subscriber's end date lies ahead, so the subscription counts as active.
    held.add(JsonParser.parseString("{\"account\":\"100200\",\"zipCode\":\"10001\",\"email\":\"pat.printer@example.com\","
        + "\"password\":\"print123\",\"firstname\":\"Pat\",\"pin\":\"T-4242\",\"start_date\":\"01/01/2024\","
        + "\"end_date\":\"12/31/2030\",\"all_access\":true}"));
    // Written back as compact JSON over the copied file.
    Files.writeString(subscribers, held.toString());
    return data;
  }

  /**
   * Loads the feed as the app's start does (AppFeedManager.refreshFeed off the main thread), from a fresh state.
   */
  public static void loadFeed() throws Exception {
    // Earlier receivers are dropped before the feed loads, so its broadcasts reach only this
    // test's receivers.
    forgetEarlierReceivers();
    BrowseHarness.loadFeed();
  }

  /**
   * The app's local broadcasts go through one LocalBroadcastManager per process; Robolectric keeps it from test to
   * test, with the receivers of activities earlier tests left running. A new start of the app has none.
   */
  private static void forgetEarlierReceivers() throws ReflectiveOperationException {
    // The static singleton field is cleared; the next getInstance builds a new manager with no
    // receivers.
    Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /** Runs the main looper (and its clock) while the app's background threads work, until the probe answers. */
  public static <T> T waitFor(Supplier<T> probe, int seconds) throws InterruptedException {
    return BrowseHarness.waitFor(probe, seconds);
  }

  public static void idle(long millis) {
    BrowseHarness.idle(millis);
  }

  /**
   * Clicks a view and runs the main looper briefly: ButterKnife's click listeners ignore clicks until the main
   * looper has run once after the previous one, as a finger could not click faster.
   */
  public static void click(View view) {
    view.performClick();
    // 50 ms of looper time lets the click's posted work run too.
    idle(50);
  }

  /**
   * Static, so it spans the tests in one JVM; closeAll empties it after each test.
   */
  private static final List<ActivityController<?>> launched = new ArrayList<>();

  /** Starts an activity as Android would (created, started, resumed, visible); closeAll ends it. */
  public static <A extends Activity> A launch(Class<A> type, Intent intent) {
    ActivityController<A> controller = Robolectric.buildActivity(type, intent);
    // Recorded before setup, so an activity whose setup fails is still ended by closeAll.
    launched.add(controller);
    return controller.setup().get();
  }

  /**
   * Ends the activities a test started, so that what they registered (local broadcast receivers, listeners)
   * does not outlive the test.
   */
  public static void closeAll() {
    for (ActivityController<?> controller : launched) {
      try {
        // An activity the app already finished throws on these calls. The error is ignored so the
        // remaining activities are still ended.
        controller.pause().stop().destroy();
      } catch (RuntimeException e) {
        // already ended by the app
      }
    }
    launched.clear();
  }

  /** Opens the search screen and searches as the keyboard's search key does. */
  public static SearchActivity search(String query) {
    SearchActivity search = launch(SearchActivity.class, new Intent());
    EditText field = search.findViewById(R.id.searchEditText);
    field.setText(query);
    // Runs the field's editor action listener as the keyboard's search key would.
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idle(200);
    return search;
  }

  /** The search result row with this title. */
  public static View resultRow(SearchActivity search, String title) {
    RecyclerView list = search.findViewById(R.id.searchRecyclerView);
    // Only rows currently attached to the list are searched; rows scrolled off are not found.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Every row is expected to hold textViewArticleText; a row without it throws.
      if (title.equals(((TextView) row.findViewById(R.id.textViewArticleText)).getText().toString())) {
        return row;
      }
    }
    throw new AssertionError("no result row " + title);
  }

  /** The reader signed in earlier: the session the backend gave for reader@example.com is what the app keeps. */
  public static void signedIn() throws Exception {
    // Signs in over HTTP rather than the login screen, then stores the session where the app keeps
    // it after a login.
    JsonObject answer = JsonParser.parseString(http("POST", "users/login", "application/json",
        "{\"app_user\":{\"email\":\"reader@example.com\",\"password\":\"reader123\"}}")).getAsJsonObject();
    PersistentManager.setUserId(answer.get("user_id").getAsLong());
    PersistentManager.setAuthToken(answer.get("auth_token").getAsString());
    PersistentManager.setIsUserAuthenticationDone(true);
  }

  /** The views under root that show this text, in layout order. */
  public static List<View> withText(View root, String text) {
    List<View> found = new ArrayList<>();
    // contentEquals compares characters only, so styled text matches too. Unlike shows, hidden
    // views are included.
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
      found.add(root);
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
      }
    }
    return found;
  }

  /** Whether a visible text view under the view shows this text. */
  public static boolean shows(View view, String text) {
    // Null counts as not showing. A hidden view hides its subtree.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return false;
    }
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (shows(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The latest dialog shown, if it is still showing. */
  public static Dialog showingDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // ShadowDialog keeps the last dialog after it is dismissed; isShowing filters that out.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The message of a dialog (framework or AppCompat AlertDialog). */
  public static String message(Dialog dialog) {
    // Both framework and AppCompat alert dialogs use android.R.id.message. A dialog without that
    // view gives null.
    TextView text = dialog.findViewById(android.R.id.message);
    return text == null ? null : text.getText().toString();
  }

  /** Waits for a showing dialog with this message. */
  public static Dialog dialogSaying(String text, int seconds) throws InterruptedException {
    return waitFor(() -> {
      Dialog dialog = showingDialog();
      // Null keeps waitFor polling until such a dialog appears or time runs out.
      return dialog != null && text.equals(message(dialog)) ? dialog : null;
    }, seconds);
  }

  /** Presses a button (DialogInterface.BUTTON_...) of an AlertDialog. */
  public static void press(Dialog dialog, int which) {
    // Any dialog that is not one of these two AlertDialog types makes the cast throw.
    if (dialog instanceof androidx.appcompat.app.AlertDialog) {
      ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
    } else {
      ((android.app.AlertDialog) dialog).getButton(which).performClick();
    }
    // Lets the work posted by the button click run.
    idle(100);
  }

  /** A plain HTTP request to the backend stand-in, as a browser or another device would make it. */
  public static String http(String method, String path, String contentType, String body) throws Exception {
    // The path is appended directly, so baseUrl must end with a slash.
    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
    connection.setRequestMethod(method);
    // With no body, the request is sent without content and contentType is unused.
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = connection.getResponseCode();
    // Error responses are read from the error stream, so the backend's error text is returned
    // instead of an exception. A missing error stream gives an empty string.
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      if (in != null) {
        in.transferTo(bytes);
      }
      // Decoded as UTF-8 whatever charset the response names.
      return bytes.toString(StandardCharsets.UTF_8);
    }
  }
}
