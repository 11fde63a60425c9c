/*
 * Drives video playback from MainActivity's click handler to the player inside VideoActivity, and
 * also through the tab pager and a Cast session, checking the media item each path sets up. setUp
 * starts the backend with BrowseHarness.DATA, loads the feed, builds MainActivity fully and turns
 * on the picture-in-picture system feature. It does this before any test builds a VideoActivity.
 * open finds a video's parent section, passes the section's item list and the video's position to
 * handleClickEvent with type 30, and builds VideoActivity from the intent that call started.
 * Playback checks poll the player's state through waitFor until it is playing and its position has
 * moved past 300. tearDown stops the backend after each test.
 */
package core2.maz.com.core2.video;

import static core2.maz.com.core2.accounts.AppHarness.baseUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import backend.BackendServer;
import com.google.android.exoplayer2.MediaItem;
import com.google.gson.Gson;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import core2.maz.com.core2.R;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import java.util.ArrayList;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCaptioningManager;

/**
 * Video: a tap on a video of a section goes through MainActivity.handleClickEvent (type 30) to VideoActivity (no
 * Cast device here, so it plays on the device), which plays the item's clip.mp4 from the backend stand-in with its
 * captions; a pre-roll tag that brings no ad (IMA stand-in) leaves the content playing; leaving the player shrinks it
 * to picture-in-picture only for video open to the user; the Live tab plays its stream in the section; with a Cast
 * session started on the toolbar's Cast button, a tapped video goes to the Cast device (Cast stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

  private BackendServer backend;
  private Application app;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    backend = BrowseHarness.startBackend(BrowseHarness.DATA);
    BrowseHarness.loadFeed();
    // setup() runs the activity to resumed, so its tabs, pager and toolbar menu exist when the
    // tests use them.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Without this system feature the device reports no picture-in-picture support, and the
    // leave-hint test could not shrink the free video.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void videoTapPlaysTheItemsClipWithItsCaptions() throws Exception {
    // Turning on the system's captioning setting is what the test pairs with the expectation that
    // the player loads the item's captions.
    ShadowCaptioningManager captions = Shadow.extract(app.getSystemService(Context.CAPTIONING_SERVICE));
    captions.setEnabled(true);
    Menu video = AppFeedManager.getItem("v-harbor");

    VideoActivity activity = open(video).get();
    Player player = ((StyledPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    assertNotNull("the video screen has no player", player);
    // The current media item's playback properties hold the URI, subtitles and ads configuration
    // the app gave the player.
    MediaItem.PlaybackProperties item = player.getCurrentMediaItem().playbackProperties;
    assertEquals(video.getContentUrl(), item.uri.toString());
    assertEquals(1, item.subtitles.size());
    assertEquals(video.getClosedCaptions().get(0).getUrl(), item.subtitles.get(0).uri.toString());
    // Exactly one subtitle track is expected, the item's first closed-caption URL, as WebVTT.
    assertEquals("text/vtt", item.subtitles.get(0).mimeType);

    // A position past 300 ms together with isPlaying shows that time really advances, not just
    // that playback was requested.
    assertNotNull("the clip does not play", waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 300 ? true : null));
    // The bounds of 2500 to 3500 ms allow for how the container reports the length of a clip that
    // lasts about 3 s.
    assertTrue("clip.mp4 lasts about 3 s", player.getDuration() > 2500 && player.getDuration() < 3500);
  }

  @Test
  public void aVideoWithAPreRollTagPlaysItsContentWhenNoAdComes() throws Exception {
    // The feed's pre-roll tag points at the backend's ad XML.
    String tag = baseUrl() + "ads/preroll.xml?iu=/combo/video";
    // The JSON sets the ad type to googleAd and the Android tag, the two fields this feed object
    // is given here.
    CachingManager.getAppFeed().setVideoAds(new Gson().fromJson("{\"videoAdtype\":\"googleAd\",\"android\":\"" + tag + "\"}", VideoAds.class));
    AppConstants.currVideoNum = 0; // the first video since the start gets the pre-roll
    Menu video = AppFeedManager.getItem("v-comet");

    Player player = ((StyledPlayerView) open(video).get().findViewById(R.id.player_view)).getPlayer();
    MediaItem.PlaybackProperties item = player.getCurrentMediaItem().playbackProperties;
    // A non-null ads configuration shows that the player was told to ask for a pre-roll.
    assertNotNull("no pre-roll is asked for", item.adsConfiguration);
    // startsWith, not equals, so parameters added after the feed's tag still pass.
    assertTrue(item.adsConfiguration.adTagUri.toString(), item.adsConfiguration.adTagUri.toString().startsWith(tag));
    assertEquals(video.getContentUrl(), item.uri.toString());
    // With no ad served, the content must still reach playback and not be playing an ad.
    assertNotNull("the content does not play", waitFor(() -> player.isPlaying() && !player.isPlayingAd() && player.getCurrentPosition() > 300 ? true : null));
  }

  @Test
  public void leavingThePlayerGoesPictureInPictureOnlyForVideoOpenToTheUser() throws Exception {
    VideoActivity free = open(AppFeedManager.getItem("v-trains")).get();
    // Called directly, as the system calls it when the user leaves the activity, for example with
    // the home button.
    free.onUserLeaveHint();
    assertTrue("a free video does not shrink to picture-in-picture", free.isInPictureInPictureMode());

    Menu locked = AppFeedManager.getItem("v-final");
    // The lock belongs to the video's parent section; the test first confirms that it is locked so
    // the second half checks a walled video.
    assertTrue(AppFeedManager.getParent(locked.getIdentifier()).isLocked());
    VideoActivity walled = open(locked).get();
    walled.onUserLeaveHint();
    assertFalse("a locked video keeps playing outside the player", walled.isInPictureInPictureMode());
  }

  @Test
  public void theLiveTabPlaysItsStreamWhenTappedFromTheTabThePagerMadeItBeside() throws Exception {
    Menu live = AppFeedManager.getItem("s-live");
    // Selecting the TV guide tab lets the pager create the neighbouring Live page, whose player
    // the next line waits for.
    main.tabLayout.getTabAt(main.positionList.indexOf("s-tv")).select();
    assertNotNull("the pager does not make the Live tab beside the TV guide", waitFor(() -> main.findViewById(R.id.player_view)));
    // The tab position comes from positionList, the order of section identifiers the tabs follow.
    main.tabLayout.getTabAt(main.positionList.indexOf(live.getIdentifier())).select();
    Player player = waitFor(() -> {
      StyledPlayerView view = main.findViewById(R.id.player_view);
      // Polls until a player exists and is playing, since the Live page builds its player after
      // the tab is selected.
      return view != null && view.getPlayer() != null && view.getPlayer().isPlaying() ? view.getPlayer() : null;
    });
    assertNotNull("the live tab plays nothing", player);
    assertEquals(live.getContentUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
  }

  @Test
  public void tappingAChannelInTheTvGuideOpensItsProgramWithAWatchSpanThatIsNotNegative() throws Exception {
    main.tabLayout.getTabAt(main.positionList.indexOf("s-tv")).select();
    // Tapping the channel by its text starts VideoActivity, whose intent is checked next.
    assertNotNull("the TV guide shows no channel", waitFor(() -> BrowseHarness.tapText(main.findViewById(R.id.viewpager), "Channel One") ? true : null));
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
    // The span arrives as a string of seconds and is parsed here; a malformed value would fail the
    // test with a NumberFormatException.
    long span = Long.parseLong(intent.getStringExtra("epg_video_duration"));
    // It must lie between 0 and one day, 24 × 3600 = 86 400 s.
    assertTrue("the watch span is " + span + " s", span >= 0 && span <= 24 * 3600);
  }

  @Test
  public void aCastSessionTakesTheTappedVideoToTheCastDevice() throws Exception {
    MenuItem cast = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.media_route_menu_item);
    assertNotNull("the toolbar has no Cast button", cast);
    SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
    // The Cast button's route selector must equal the shared CastContext's merged selector, so the
    // button offers the same devices the session manager uses.
    assertEquals(CastContext.getSharedInstance(app).getMergedSelector(),
        ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(cast)).getRouteSelector());
    sessions.startSession(new Intent()); // as a device chosen on the Cast button would
    // The finally block ends the session even if an assertion fails, so no Cast session is left
    // behind.
    try {
      Menu video = AppFeedManager.getItem("v-harbor");
      ArrayList<Menu> items = AppFeedManager.getMenus(AppFeedManager.getParent(video.getIdentifier()).getIdentifier());
      // The same click as open, but with a session running the video must not start an activity on
      // the phone.
      main.handleClickEvent(video.getIdentifier(), main, items, items.indexOf(video), 30, "", false, false, true, null,
          "row_click", false, "", false, null, null);
      assertNull("the video opened on the phone", shadowOf(main).getNextStartedActivity());
      MediaInfo playing = sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
      assertNotNull("nothing was sent to the Cast device", playing);
      // The remote media client's content id must be the item's content URL.
      assertEquals(video.getContentUrl(), playing.getContentId());
    } finally {
      sessions.endCurrentSession(true);
    }
  }

  /** Taps the video in its section's list as the section screens do, and starts the screen the app asks for. */
  private ActivityController<VideoActivity> open(Menu video) throws Exception {
    // The sibling list and the video's index in it are passed as the section screens pass them.
    ArrayList<Menu> items = AppFeedManager.getMenus(AppFeedManager.getParent(video.getIdentifier()).getIdentifier());
    // Type 30 sends the tap down the video branch of handleClickEvent; the remaining arguments are
    // fixed values.
    main.handleClickEvent(video.getIdentifier(), main, items, items.indexOf(video), 30, "", false, false, true, null,
        "row_click", false, "", false, null, null);
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertNotNull("the tap opens nothing", intent);
    assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
    // setup() takes the activity through create, start and resume, so the player exists when the
    // tests read it.
    return Robolectric.buildActivity(VideoActivity.class, intent).setup();
  }

  private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
    // Polls the probe until it returns non-null, with a limit of 20; callers treat null as a
    // timeout.
    return BrowseHarness.waitFor(probe, 20);
  }
}
