/*
 * Drives podcast playback end to end under Robolectric: each test taps an episode through
 * MainActivity.handleClickEvent, then polls the real AudioPlayerService's ExoPlayer, the
 * PlayerFragment in the main activity and the shadow notification manager until the expected state
 * appears. setUp starts a local backend, loads the feed, resets the RememberSpot singleton and
 * clears each episode's spot, builds the activity and creates the service, then registers the
 * service's binder so the app's bindService reaches it. A self-reposting main-looper task forwards
 * every started-service intent to onStartCommand. All checks go through waitFor, so assertions see
 * state that the player's threads produce.
 */
package core2.maz.com.core2.audio;

import static core2.maz.com.core2.accounts.AppHarness.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import backend.BackendServer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Audio and podcasts: a tap on an episode of the podcast section goes through MainActivity.handleClickEvent (type
 * 70) to the mini player, which binds AudioPlayerService and sends it the playlist; the service plays the episode's
 * tone.mp3 from the backend stand-in with ExoPlayer and reports back to the player's views. Android's part is played
 * by the test: the bound service is the real one, and each command the app starts it with is handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

  private BackendServer backend;
  private Application app;
  private MainActivity main;
  /**
   * Created in setUp and destroyed in tearDown; player() reads the ExoPlayer through this
   * instance's binder, so the helpers and the service commands all reach the same service.
   */
  private ServiceController<AudioPlayerService> service;
  /**
   * The podcast section's items in feed order; tests pick episodes by index, and tap passes this
   * whole list with the tapped index, so playlist sizes follow its size.
   */
  private ArrayList<Menu> episodes;
  /**
   * Running start id for onStartCommand, pre-incremented so the first delivered command gets 1 and
   * each later one a new number.
   */
  private int startId;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The backend must be up before loadFeed, which fetches the feed from it.
    backend = BrowseHarness.startBackend(BrowseHarness.DATA);
    BrowseHarness.loadFeed();
    // Read after loadFeed, since the section's menus come from the loaded feed.
    episodes = AppFeedManager.getMenus("s-podcasts");
    // a new start of the app has no RememberSpot yet; an earlier test's would hold that test's application
    Field rememberSpot = RememberSpot.class.getDeclaredField("mInstance");
    rememberSpot.setAccessible(true);
    rememberSpot.set(null, null);
    for (Menu episode : episodes) {
      // Clearing each episode's remembered position lets every test start playback from zero,
      // which the resume and end-of-episode tests rely on.
      RememberSpot.getInstance(app).clearRememeberedData(episode);
    }
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // create() runs only onCreate; Robolectric does not deliver start commands itself, so they
    // reach the service only through deliverServiceCommands.
    service = Robolectric.buildService(AudioPlayerService.class).create();
    // Without this registration the mini player's bindService would get no binder; onBind(null)
    // yields the same binder type that player() casts.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
    // Started once here; the task reposts itself every 10 ms for the rest of the test.
    deliverServiceCommands(new Handler(Looper.getMainLooper()));
  }

  @After
  public void tearDown() {
    service.destroy();
    backend.stop();
  }

  @Test
  public void podcastTapPlaysTheEpisodeInTheMiniPlayer() throws Exception {
    Menu episode = episodes.get(1);
    tap(episode);

    // A position past 300 ms shows the media was decoded and the clock advanced, not merely that
    // playback was requested.
    SimpleExoPlayer player = waitFor(() -> {
      SimpleExoPlayer p = player();
      return p != null && p.isPlaying() && p.getCurrentPosition() > 300 ? p : null;
    });
    assertNotNull("the service does not play the tapped episode", player);
    // The current item's URI must equal the tapped episode's contentUrl, which shows that the
    // tapped index, not the list's first item, was selected.
    assertEquals(episode.getContentUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
    // The bounds of 3500 to 4500 ms accept small differences in how the duration of the roughly 4
    // s file is measured.
    assertTrue("tone.mp3 lasts about 4 s", player.getDuration() > 3500 && player.getDuration() < 4500);

    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // Notifications are matched by EXTRA_TITLE against the episode title, so other notifications
    // in the shadow manager are ignored.
    Notification notification = waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
        .filter(n -> episode.getTitle().equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null));
    assertNotNull("no media notification for the episode", notification);
    assertEquals("playback_channel", notification.getChannelId());

    PlayerFragment fragment = playerFragment();
    assertEquals(episode.getTitle(), ((TextView) fragment.cpvsPlayerSmall.findViewById(R.id.tvAudioTitle)).getText().toString());
    ImageView playPause = fragment.cpvsPlayerSmall.findViewById(R.id.ivPlay);
    // getCreatedFromResId tells which drawable resource the view was given; pause_mini means the
    // button shows the playing state.
    assertEquals(R.drawable.pause_mini, shadowOf(playPause.getDrawable()).getCreatedFromResId());

    // the mini player's button pauses the service's player, and the service's state comes back to the button
    playPause.performClick();
    // The probe returns the player only once playWhenReady turns false, so null after the wait
    // means the click never reached the service.
    assertNotNull("the pause does not reach the service", waitFor(() -> player.getPlayWhenReady() ? null : player));
    // The icon changes only after the service reports its new state, so the test waits for it
    // before the assertion.
    waitFor(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.play_mini ? true : null);
    assertEquals(R.drawable.play_mini, shadowOf(playPause.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void closingThePlayerRemembersTheSpotAndTheRowsPlayResumesThere() throws Exception {
    Menu episode = episodes.get(2);
    // Selects the podcast tab by its position in positionList so the section's rows get laid out
    // before the tap.
    main.viewPager.setCurrentItem(main.positionList.indexOf("s-podcasts"));
    View section = main.findViewById(R.id.viewpager);
    // Retried until a row showing the episode title exists and its ivPlay view is tapped, since
    // the section fills in asynchronously.
    assertNotNull(waitFor(() -> BrowseHarness.tapText(section, episode.getTitle(), R.id.ivPlay) ? true : null));
    // Playing past 1500 ms gives a spot far enough from zero to tell a resume from a fresh start.
    assertNotNull(waitFor(() -> {
      SimpleExoPlayer p = player();
      return p != null && p.getCurrentPosition() > 1500 ? p : null;
    }));

    // After this click the test expects both the service's player and the fragment to be gone
    // before it reads the stored spot.
    playerFragment().getView().findViewById(R.id.btnCLose).performClick();
    assertNotNull("the cross does not release the player", waitFor(() -> player() == null && playerFragment() == null ? true : null));
    // Read in seconds; with playback stopped after 1.5 s of a file about 4 s long, it must lie in
    // [1.5, 4).
    float spot = RememberSpot.getInstance(app).getCurrentTimeInSeconds(episode);
    assertTrue("no spot remembered: " + spot, spot >= 1.5f && spot < 4f);

    assertTrue(BrowseHarness.tapText(section, episode.getTitle(), R.id.ivPlay));
    SimpleExoPlayer resumed = waitFor(() -> {
      SimpleExoPlayer p = player();
      return p != null && p.isPlaying() ? p : null;
    });
    assertNotNull("the closed episode does not play again", resumed);
    // Allows 100 ms below the remembered spot: a spot of 1.8 s gives a floor of 1800 - 100 = 1700
    // ms.
    assertTrue("playback starts at " + resumed.getCurrentPosition() + " ms, not at the remembered " + spot + " s",
        resumed.getCurrentPosition() >= (long) (spot * 1000) - 100);
  }

  @Test
  public void anEpisodePlayedToTheEndClosesThePlayerAndStartsOverNextTime() throws Exception {
    // The playlist holds the tapped episode and those after it (episode 1 of n gives n - 1 items
    // in the switching test), so tapping the last leaves a playlist of one whose end ends
    // playback.
    Menu last = episodes.get(episodes.size() - 1);
    tap(last);
    assertNotNull(waitFor(() -> player() != null && player().isPlaying() ? true : null));
    // Waits through the whole episode; the player and the fragment must both be released once the
    // playlist ends.
    assertNotNull("the player stays after the end of the playlist", waitFor(() -> player() == null && playerFragment() == null ? true : null));
    // A percentage of 1, within 0.01, records the episode as fully played.
    assertEquals(1f, RememberSpot.getInstance(app).getPercentage(last), 0.01f);

    tap(last);
    SimpleExoPlayer again = waitFor(() -> player() != null && player().isPlaying() ? player() : null);
    assertNotNull("the next playlist after one played to its end does not play", again);
    // Under 1000 ms shows that the finished episode starts over instead of resuming at its stored
    // end.
    assertTrue("a finished episode resumes at its end", again.getCurrentPosition() < 1000);
  }

  @Test
  public void skippingBackFromTheNotificationCountsNoEpisodeAsPlayedAgain() throws Exception {
    Menu first = episodes.get(0);
    tap(first);
    SimpleExoPlayer player = waitFor(() -> player() != null && player().isPlaying() ? player() : null);
    assertNotNull(player);
    // Two Next taps move from window 0 to 1, then to 2; each waits for the index so the next tap
    // acts on a settled player, and next copies the loop variable because a lambda needs an
    // effectively final value.
    for (int window = 1; window <= 2; window++) {
      int next = window;
      tapNotification("Next");
      assertNotNull(waitFor(() -> player.getCurrentWindowIndex() == next ? true : null));
    }
    // Completion reports from the Next skips are counted first, so the later comparison only sees
    // what going back adds.
    long heard = completions(first);
    assertTrue("skipping from the first episode does not count it as played", heard > 0);
    tapNotification("Previous");
    assertNotNull(waitFor(() -> player.getCurrentWindowIndex() == 1 && player.isPlaying() ? true : null));
    // Previous from window 2 lands on window 1; the first episode's completion count must stay the
    // same.
    assertEquals("going back counts the first episode as played again", heard, completions(first));
  }

  @Test
  public void oneTapOnTheMiniPlayerOpensTheFullPlayer() throws Exception {
    tap(episodes.get(0));
    assertNotNull(waitFor(() -> player() != null && player().isPlaying() ? true : null));
    PlayerFragment fragment = playerFragment();
    // The full player must open on its own after an episode tap, before any tap on the mini
    // player.
    assertNotNull("an episode tap does not open the full player", waitFor(() -> fragment.isFullPlayerView() ? true : null));
    fragment.cpvsPlayerLarge.findViewById(R.id.ivCollapse).performClick();
    // A large player alpha of 0 is taken as collapsed back to the mini player.
    assertNotNull("the full player does not collapse to the mini player", waitFor(() -> fragment.cpvsPlayerLarge.getAlpha() == 0f ? true : null));
    fragment.cpvsPlayerSmall.performClick();
    assertNotNull("one tap on the mini player does not open the full player",
        waitFor(() -> fragment.isFullPlayerView() && fragment.cpvsPlayerLarge.getAlpha() == 1f ? true : null));
    View screen = main.getWindow().getDecorView();
    // Drawing the decor view into a bitmap runs the drawing pass, which sets the background
    // drawable's bounds that the next assertion reads.
    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    assertEquals("the full player's background is painted at the mini player's size",
        fragment.cpvsPlayerLarge.getHeight(), fragment.cpvsPlayerLarge.getBackground().getBounds().height());
  }

  @Test
  public void fifteenSecondsBackNearTheStartGoesBackToTheStart() throws Exception {
    tap(episodes.get(0));
    // Waiting past 1000 ms keeps the position well under 15 s, so a plain 15-second rewind would
    // land below zero.
    SimpleExoPlayer player = waitFor(() -> player() != null && player().getCurrentPosition() > 1000 ? player() : null);
    assertNotNull(player);
    playerFragment().cpvsPlayerLarge.findViewById(R.id.ivBackward).performClick();
    // The position must drop under 900 ms; the next check then requires it not to be negative.
    assertNotNull("the player does not go back", waitFor(() -> player.getCurrentPosition() < 900 ? true : null));
    assertTrue("the position reads " + player.getCurrentPosition() + " ms", player.getCurrentPosition() >= 0);
  }

  @Test
  public void tappingAnotherEpisodeWhilePlayingSwitchesTheMiniPlayer() throws Exception {
    tap(episodes.get(0));
    assertNotNull(waitFor(() -> player() != null && player().isPlaying() ? true : null));
    PlayerFragment fragment = playerFragment();

    Menu next = episodes.get(1);
    tap(next);
    SimpleExoPlayer player = waitFor(() -> {
      SimpleExoPlayer p = player();
      // The probe requires the new episode's URI and a playlist of n - 1 items, e.g. 3 episodes
      // give 2 when index 1 is tapped.
      return p != null && p.isPlaying() && next.getContentUrl().equals(p.getCurrentMediaItem().playbackProperties.uri.toString())
          && p.getMediaItemCount() == episodes.size() - 1 ? p : null;
    });
    assertNotNull("the second tap does not load the new episode's playlist", player);
    // Identity comparison: the fragment found now must be the same object as before the second
    // tap.
    assertTrue("a second mini player is made", fragment == playerFragment());
    TextView title = fragment.cpvsPlayerSmall.findViewById(R.id.tvAudioTitle);
    assertNotNull(waitFor(() -> next.getTitle().equals(title.getText().toString()) ? true : null));
    assertNotNull("the mini player does not follow the new player", waitFor(() -> fragment.isPlaying() ? true : null));
  }

  @Test
  public void theMiniPlayerFollowsIntoAnArticleWithThePlayingEpisode() throws Exception {
    Menu episode = episodes.get(0);
    tap(episode);
    assertNotNull(waitFor(() -> player() != null && player().isPlaying() ? true : null));

    Menu article = AppFeedManager.getItem("a-harbor");
    // The article's sibling list comes from its parent section so handleClickEvent gets the list
    // and index a row tap would give; type 10 leads to WebViewActivity, as asserted below.
    ArrayList<Menu> articles = AppFeedManager.getMenus(AppFeedManager.getParent(article.getIdentifier()).getIdentifier());
    main.handleClickEvent(article.getIdentifier(), main, articles, articles.indexOf(article), 10, "", false, false, true, null,
        "row_click", false, "", false, null, null);
    // Robolectric only records the started activity, so the test builds WebViewActivity from the
    // recorded intent.
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();

    TextView title = waitFor(() -> {
      // The article screen holds its own PlayerFragment in playerFrameLayout; the probe waits
      // until its title view shows text.
      PlayerFragment fragment = (PlayerFragment) page.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
      TextView shown = fragment == null || fragment.cpvsPlayerSmall == null ? null : fragment.cpvsPlayerSmall.findViewById(R.id.tvAudioTitle);
      return shown != null && shown.getText().length() > 0 ? shown : null;
    });
    assertNotNull("the article screen shows no mini player", title);
    assertEquals(episode.getTitle(), title.getText().toString());
    assertTrue("the episode stops when the article opens", player().isPlaying());
  }

  @Test
  public void aSubscribedPodcastDownloadsItsNewerEpisodeOnRefresh() throws Exception {
    // Restarts the backend on a writable copy so the podcast feed can be edited without touching
    // DATA.
    backend.stop();
    File data = BrowseHarness.copyOfData();
    backend = BrowseHarness.startBackend(data);
    main.viewPager.setCurrentItem(main.positionList.indexOf("s-podcasts"));
    assertNotNull("no Subscribe in the podcast header", waitFor(() -> BrowseHarness.tapText(main.findViewById(R.id.viewpager), "Subscribe") ? true : null));
    // The subscription list must hold only the podcast section's identifier after the tap.
    assertEquals(Arrays.asList("s-podcasts"), PersistentManager.getPodCastSubscribeList());

    Path feed = new File(data, "feeds/podcasts.json").toPath();
    String json = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
    // replaceFirst on "\\[" inserts the new item at the start of the file's first JSON array,
    // reusing episode 0's contentUrl so the download is tone.mp3.
    Files.write(feed, json.replaceFirst("\\[", "[{\"identifier\": \"104\", \"type\": \"audio\", \"title\": \"Episode 4\", \"contentUrl\": \""
        + episodes.get(0).getContentUrl() + "\"},").getBytes(StandardCharsets.UTF_8));
    // The refresh runs on its own thread; join waits for it up to 30000 ms.
    Thread refresh = new Thread(() -> AppFeedManager.refreshFeed(false));
    refresh.start();
    refresh.join(30000);
    // The episode is saved under Audios by its identifier 104; comparing byte lengths with the
    // served file tells when the download is complete.
    File episode = new File(app.getExternalFilesDir(null), "Audios/104.mp3");
    assertNotNull("the newer episode is not downloaded",
        waitFor(() -> episode.length() == new File(data, "media/tone.mp3").length() ? true : null));
  }

  @Test
  public void aSpotStoredOnAnotherDeviceMovesTheOpenEpisodeThereWhenTheReaderSignsIn() throws Exception {
    // the reader listened to 3 s of the episode on another device
    JsonObject session = JsonParser.parseString(http("POST", "users/login", "application/json",
        "{\"app_user\":{\"email\":\"reader@example.com\",\"password\":\"reader123\"}}")).getAsJsonObject();
    // session.get returns JSON elements, so the token is inserted with its JSON quotes and the
    // body stays valid JSON.
    http("POST", "users/" + session.get("user_id") + "/progress", "application/json", "{\"auth_token\":"
        + session.get("auth_token") + ",\"progress\":{\"102\":{\"p\":\"3\",\"t\":\"4\",\"type\":\"audio\"}}}");
    tap(episodes.get(1));
    SimpleExoPlayer player = waitFor(() -> player() != null && player().isPlaying() ? player() : null);
    // Pausing holds the position below 2500 ms, so a later position of 2900 ms or more can only
    // come from the stored spot.
    playerFragment().cpvsPlayerSmall.findViewById(R.id.ivPlay).performClick();
    assertNotNull(waitFor(() -> player.getPlayWhenReady() ? null : player));
    assertTrue(player.getCurrentPosition() < 2500);

    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("reader@example.com");
    ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("reader123");
    // Signing in is expected to fetch the stored progress and move the open episode near 3 s.
    login.findViewById(R.id.textViewLogInWithEmail).performClick();
    assertNotNull("the episode does not move to the spot stored on the backend",
        waitFor(() -> player.getCurrentPosition() >= 2900 ? true : null));
  }

  /** Taps the media notification's button with this title, as from the notification shade. */
  private void tapNotification(String button) throws Exception {
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // Searches the actions of every posted notification and takes the first whose title matches;
    // contentEquals compares the String with the CharSequence title.
    Notification.Action action = waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
        .filter(n -> n.actions != null).flatMap(n -> Arrays.stream(n.actions))
        .filter(a -> button.contentEquals(a.title)).findFirst().orElse(null));
    assertNotNull("no " + button + " button in the notification", action);
    // Fires the action's PendingIntent as the notification shade would.
    action.actionIntent.send();
  }

  /** The GA hits that report the episode as played to completion. */
  private static long completions(Menu episode) {
    // Log messages are URL-decoded first so an encoded title and event name still match the plain
    // strings.
    return ShadowLog.getLogsForTag("makeApiCall").stream().map(log -> Uri.decode(log.msg))
        .filter(hit -> hit.contains("Audio Played to Completion") && hit.contains(episode.getTitle())).count();
  }

  private void tap(Menu episode) {
    // Type 70 routes the tap to the audio path; the full episodes list and the tapped index become
    // the playlist.
    main.handleClickEvent(episode.getIdentifier(), main, episodes, episodes.indexOf(episode), 70, "", false, false, true, null,
        "audio_click", false, "", false, null, null);
  }

  private PlayerFragment playerFragment() {
    return (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
  }

  private SimpleExoPlayer player() {
    // Returns null when the service holds no player, which the tests read as a released player.
    return ((AudioPlayerService.AudioServiceBinder) service.get().onBind(null)).getExoPlayerInstance();
  }

  /** Runs the main looper (and its clock) while the player's threads work, until the probe answers. */
  private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
    // 20 is the limit handed to BrowseHarness.waitFor; the result is null if the probe never
    // answers.
    return BrowseHarness.waitFor(probe, 20);
  }

  /** Android's part: each command the app starts the service with reaches the service on the main thread. */
  private void deliverServiceCommands(Handler handler) {
    Intent intent;
    // Drains every intent queued since the last run; only those addressed to AudioPlayerService
    // are delivered, and the rest are dropped.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent() != null && AudioPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
        service.get().onStartCommand(intent, 0, ++startId);
      }
    }
    // Reposting keeps the forwarding going for as long as the main looper runs.
    handler.postDelayed(() -> deliverServiceCommands(handler), 10);
  }
}
