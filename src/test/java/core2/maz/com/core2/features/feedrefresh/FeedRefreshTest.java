/*
 * Tests feed refresh under Robolectric against a local BackendServer that serves a copied
 * sample-data directory. Each test starts with cleared job queues, a fresh copy of the data, the
 * backend serving that copy, a loaded feed and a set-up MainActivity. The test then edits the JSON
 * feed files in the copy and drives one refresh path: the fragment's onRefresh,
 * RefreshFeedService.onHandleWork, AppFeedManager.refreshFeed or PullToRefreshFeed. It checks the
 * outcome in the fragment's view texts or in AppFeedManager.getMenus. Every feed edit reads a file
 * into a JsonArray, changes it and writes it back as UTF-8, so the next fetch sees it.
 */
package core2.maz.com.core2.features.feedrefresh;

import static core2.maz.com.core2.browse.BrowseHarness.copyOfData;
import static core2.maz.com.core2.browse.BrowseHarness.freshJobQueues;
import static core2.maz.com.core2.browse.BrowseHarness.loadFeed;
import static core2.maz.com.core2.browse.BrowseHarness.onWorkerThread;
import static core2.maz.com.core2.browse.BrowseHarness.startBackend;
import static core2.maz.com.core2.browse.BrowseHarness.texts;
import static core2.maz.com.core2.browse.BrowseHarness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 9, feed refresh: pull-to-refresh on a section, the background refresh service and the new-items button,
 * against the backend stand-in serving a copy of the sample data that the test changes, as the publisher would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FeedRefreshTest {

  /**
   * Every added or replacing story carries this title, so each test detects a refresh by finding
   * it in view texts or menu titles.
   */
  private static final String NEW_TITLE = "Ferry Strike Called Off";

  /**
   * Root of the copied sample data; the helpers rewrite files under feeds/ here, and startBackend
   * serves from it.
   */
  private File data;
  private BackendServer backend;
  private ActivityController<MainActivity> controller;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    // Queues are cleared first, before the backend, the feed and the activity exist.
    freshJobQueues();
    data = copyOfData();
    backend = startBackend(data);
    loadFeed();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    main = controller.get();
  }

  @After
  public void tearDown() {
    // Stops whichever backend is current; the unreachable-backend test starts a new one at its end
    // so there is one here to stop.
    backend.stop();
  }

  @Test
  public void pullToRefreshShowsTheSectionsNewItem() throws Exception {
    // topStories returns null until the fragment has a view, so waitFor keeps retrying it until
    // the timeout.
    RecyclerFragment topStories = waitFor(this::topStories, 10);
    publishNewTopStory();
    // Calls the swipe callback directly, without a touch gesture.
    topStories.onRefresh();
    assertTrue("the new story is not shown", waitFor(() -> texts(topStories.getView()).contains(NEW_TITLE), 15));
    // Checked only after the story appears, so a spinner still turning means the refresh never
    // reported completion to the layout.
    MazSwipeRefreshLayout spinner = topStories.getView().findViewById(R.id.swipeRefreshLayout);
    assertFalse("the spinner still turns", spinner.isRefreshing());
  }

  @Test
  public void leavingTheAppQueuesTheRefreshServiceWhichLoadsTheChangedFeed() throws Exception {
    JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // Drops jobs queued during setup, so only a job queued by the pause and stop below can pass
    // the check.
    jobs.cancelAll();
    controller.pause().stop();
    assertTrue("no refresh job queued", isRefreshJobPending(jobs));

    publishNewTopStory();
    // The service is built and its work run by hand on a worker thread after the feed was changed,
    // so the story can only come from this run.
    RefreshFeedService service = Robolectric.buildService(RefreshFeedService.class).create().get();
    onWorkerThread(() -> service.onHandleWork(new Intent(main, RefreshFeedService.class)));
    assertTrue("the refresh did not load the new story", waitFor(() -> titles(AppFeedManager.getMenus("s-top")).contains(NEW_TITLE), 15));
  }

  @Test
  public void newItemsButtonAppearsAfterARefreshThatReplacedAStoryAndShowsIt() throws Exception {
    RecyclerFragment topStories = waitFor(this::topStories, 10);
    replaceFirstTopStory();
    // Runs the refresh on a plain thread and waits at most 20 seconds for it.
    Thread refresh = new Thread(() -> AppFeedManager.refreshFeed(false));
    refresh.start();
    refresh.join(20_000);
    // The replaced story keeps the item count unchanged, and the test expects the open list not to
    // show it yet.
    assertFalse(texts(topStories.getView()).contains(NEW_TITLE));

    // The new-items button is expected only after the activity passes through pause and resume.
    controller.pause().resume();
    View button = topStories.getView().findViewById(R.id.btn_new_item);
    assertNotNull("no new-items button", button);
    button.performClick();
    assertTrue("the new story is not shown", waitFor(() -> texts(topStories.getView()).contains(NEW_TITLE), 10));
    // After the click the button must be gone from the view hierarchy, not merely hidden.
    assertTrue("the button stays", topStories.getView().findViewById(R.id.btn_new_item) == null);
  }

  @Test
  public void aChildMenuIsFetchedAgainOnlyWhenItIsModifiedAfterTheSectionsFirstItem() throws Exception {
    // Adds the tagged story to the child menu's own feed, so a refetch of that menu is visible in
    // its titles.
    addPremiumStory();
    setPremiumModified("2025-12-06 09:00:00");
    assertTrue(refreshTopStories());
    assertFalse("an unchanged child menu was fetched again", titles(AppFeedManager.getMenus("m-premium")).contains(NEW_TITLE));

    // Only the newer modified value on the m-premium entry is expected to trigger a refetch of the
    // child menu.
    setPremiumModified("2025-12-07 09:00:00");
    assertTrue(refreshTopStories());
    assertTrue("the newer child menu was not fetched again", titles(AppFeedManager.getMenus("m-premium")).contains(NEW_TITLE));
  }

  @Test
  public void aSecondPullWhileTheFirstOnesChildMenuLoadsFinishesToo() throws Exception {
    setPremiumModified("2025-12-07 09:00:00");
    // Array elements let the lambdas record completion; one flag per pull.
    boolean[] finished = {false, false};
    new PullToRefreshFeed(parent -> finished[0] = true).startPullToRefresh(AppFeedManager.getItem("s-top"));
    new PullToRefreshFeed(parent -> finished[1] = true).startPullToRefresh(AppFeedManager.getItem("s-top"));
    // both sections' replies wait on the main thread, so the second comes before the first one's child menu
    Thread.sleep(1000);
    assertTrue("the first refresh never finished", waitFor(() -> finished[0], 15));
    assertTrue("the second refresh never finished", waitFor(() -> finished[1], 15));
  }

  @Test
  public void aRefreshThatCannotReachTheBackendFinishesAndKeepsTheItems() throws Exception {
    // With the backend down, the refresh must still report back and leave the story already
    // loaded.
    backend.stop();
    assertTrue("the refresh never finished", refreshTopStories());
    assertTrue(titles(AppFeedManager.getMenus("s-top")).contains("City Council Approves Harbor Renewal Plan"));
    // Restarted from the same data so tearDown has a running server to stop.
    backend = startBackend(data);
  }

  @Test
  public void aNewStoryWhoseAdTagsHoldANullValueIsLoaded() throws Exception {
    Path feed = new File(data, "feeds/top.json").toPath();
    JsonArray items = readArray(feed);
    JsonObject story = newStory(items);
    // JSON nulls nested inside the ad tag object and array; the story is appended at the end, not
    // the top.
    story.add("videoAdTag", JsonParser.parseString("{\"vmap\":null}"));
    story.add("spotxKvp", JsonParser.parseString("[{\"channel\":null}]"));
    items.add(story);
    Files.write(feed, items.toString().getBytes(StandardCharsets.UTF_8));
    assertTrue(refreshTopStories());
    assertTrue("the story was not loaded", titles(AppFeedManager.getMenus("s-top")).contains(NEW_TITLE));
  }

  /** Pull-to-refresh of Top Stories through PullToRefreshFeed; true once it reports back. */
  private boolean refreshTopStories() throws Exception {
    // A one-element array, because the lambda cannot assign a local variable.
    boolean[] finished = {false};
    new PullToRefreshFeed(parent -> finished[0] = true).startPullToRefresh(AppFeedManager.getItem("s-top"));
    return waitFor(() -> finished[0], 15);
  }

  private void addPremiumStory() throws Exception {
    Path feed = new File(data, "feeds/premium.json").toPath();
    JsonArray items = readArray(feed);
    // Deep copy of the first item, so the original stays unchanged and the new story differs only
    // in identifier and title.
    JsonObject story = items.get(0).getAsJsonObject().deepCopy();
    story.addProperty("identifier", "a-ferry-strike");
    story.addProperty("title", NEW_TITLE);
    items.add(story);
    Files.write(feed, items.toString().getBytes(StandardCharsets.UTF_8));
  }

  private void setPremiumModified(String modified) throws Exception {
    Path feed = new File(data, "feeds/top.json").toPath();
    JsonArray items = readArray(feed);
    // Sets the value on every entry with the m-premium identifier. Each item needs an identifier,
    // because getAsString on a missing one throws.
    for (int i = 0; i < items.size(); i++) {
      if ("m-premium".equals(items.get(i).getAsJsonObject().get("identifier").getAsString())) {
        items.get(i).getAsJsonObject().addProperty("modified", modified);
      }
    }
    Files.write(feed, items.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static JsonArray readArray(Path feed) throws Exception {
    return JsonParser.parseString(new String(Files.readAllBytes(feed), StandardCharsets.UTF_8)).getAsJsonArray();
  }

  private RecyclerFragment topStories() {
    // Finds the host fragment at the position of s-top in positionList, then the screen inside its
    // fragment_container.
    Fragment host = main.sectionFragment.get(main.positionList.indexOf("s-top"));
    Fragment screen = host.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    // Null both before a RecyclerFragment is attached and while it has no view, so callers never
    // get a fragment without a view.
    return screen instanceof RecyclerFragment && screen.getView() != null ? (RecyclerFragment) screen : null;
  }

  /** The publisher puts a new story at the top of Top Stories. */
  private void publishNewTopStory() throws Exception {
    Path feed = new File(data, "feeds/top.json").toPath();
    JsonArray items = readArray(feed);
    JsonArray updated = new JsonArray();
    // The new story goes first and the old items follow, so the count grows by one.
    updated.add(newStory(items));
    updated.addAll(items);
    Files.write(feed, updated.toString().getBytes(StandardCharsets.UTF_8));
  }

  /** The publisher puts a new story in place of the first of Top Stories, which keeps its count. */
  private void replaceFirstTopStory() throws Exception {
    Path feed = new File(data, "feeds/top.json").toPath();
    JsonArray items = readArray(feed);
    // Overwrites index 0 in place, so the array keeps its length.
    items.set(0, newStory(items));
    Files.write(feed, items.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static JsonObject newStory(JsonArray items) {
    // Copies the first item, so the new story has all the fields of a real one; only the
    // identifier and title are replaced.
    JsonObject story = items.get(0).getAsJsonObject().deepCopy();
    story.addProperty("identifier", "a-ferry-strike");
    story.addProperty("title", NEW_TITLE);
    return story;
  }

  private static boolean isRefreshJobPending(JobScheduler jobs) {
    for (JobInfo job : jobs.getAllPendingJobs()) {
      // A pending job counts only if its component class is RefreshFeedService.
      if (RefreshFeedService.class.getName().equals(job.getService().getClassName())) {
        return true;
      }
    }
    return false;
  }

  private static ArrayList<String> titles(ArrayList<Menu> menus) {
    ArrayList<String> titles = new ArrayList<>();
    // A null menu list gives an empty list, so contains checks fail cleanly instead of throwing.
    if (menus != null) {
      for (Menu menu : menus) {
        titles.add(menu.getTitle());
      }
    }
    return titles;
  }
}
