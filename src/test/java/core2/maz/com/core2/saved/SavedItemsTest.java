/*
 * Exercises saving and unsaving from search results against a local backend, checking
 * CachingManager's save list, the server's saved_articles, the offline copy and MainActivity's
 * Saved tab. Saving without an account opens LoginActivity unless PersistentManager's forever-skip
 * is set. Several tests wait for the Saved tab's own fetch from the server, signalled by the
 * ACTION_UPDATE_SAVE_UI local broadcast, before changing the list, so that an answer to that fetch
 * can't overwrite a later save or unsave. The other tests check the list's order after a reload
 * and how a server list replaces the local one.
 */
package core2.maz.com.core2.saved;

import static core2.maz.com.core2.accounts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Saving and unsaving (from the search results, through SaveUtils), the saved list kept across restarts, the saved
 * tab (SaveFragment) and the sync of a signed-in reader's saved articles with the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {

  /**
   * a-harbor's title as the search results show it; rows and save buttons are found by this text.
   */
  private static final String HARBOR = "City Council Approves Harbor Renewal Plan";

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
   * Returns the raw JSON of the signed-in user's saved articles on the backend; an empty list
   * reads as [], and any error becomes an AssertionError.
   */
  private static String savedOnServer() {
    try {
      return http("GET", "users/" + PersistentManager.getUserId() + "/saved_articles?auth_token="
          + PersistentManager.getAuthToken(), null, null);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * The same tap toggles: on an unsaved row it saves, and on a saved row it unsaves.
   */
  private static void tapSave(SearchActivity search, String title) {
    click(resultRow(search, title).findViewById(R.id.imageViewSave));
  }

  /**
   * Keeps the items' order, so assertions on the result check ordering as well as content.
   */
  private static ArrayList<String> ids(ArrayList<Menu> items) {
    ArrayList<String> ids = new ArrayList<>();
    for (Menu item : items) {
      ids.add(item.getIdentifier());
    }
    return ids;
  }

  /** Set once the app has applied a saved list fetched from the server (its update_save_ui broadcast). */
  private static AtomicBoolean savedListFetched(Context context) {
    AtomicBoolean fetched = new AtomicBoolean();
    // Uses a local broadcast, so only broadcasts sent through LocalBroadcastManager in this app
    // are seen.
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        fetched.set(true);
      }
    }, new IntentFilter(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI));
    return fetched;
  }

  /**
   * The reader, with nothing saved, opens the Saved tab, which shows its empty text, and its own fetch from the
   * server lands: a later save can't be undone by an answer given before it.
   */
  private static SaveFragment emptySavedTab(MainActivity main) throws Exception {
    // Registered before the tab is selected, so a fetch that finishes quickly is not missed.
    AtomicBoolean fetched = savedListFetched(main);
    int tab = main.positionList.indexOf("s-saved");
    main.viewPager.setCurrentItem(tab);
    SaveFragment saved = (SaveFragment) main.sectionFragment.get(tab);
    String empty = CachingManager.getAppFeed().getSavedEmptyText();
    // The tab counts as empty once its view exists and shows the feed's configured empty text.
    assertTrue(waitFor(() -> saved.getView() != null && shows(saved.getView(), empty), 10));
    assertTrue(waitFor(fetched::get, 10));
    return saved;
  }

  @Test
  public void savingAnArticleKeepsItOnTheServerOfflineAndInTheSavedTab() throws Exception {
    signedIn();
    SearchActivity search = search("harbor renewal");
    tapSave(search, HARBOR);
    assertTrue(CachingManager.getSaveList().contains("a-harbor"));
    assertTrue("not saved on the server", waitFor(() -> savedOnServer().contains("\"a-harbor\""), 10));
    // The offline copy is the auto-cached article file for a-harbor, written after the save.
    File offline = AppUtils.getAutoCachedArticleFile(AppFeedManager.getItem("a-harbor"));
    assertTrue("no offline copy", waitFor(offline::exists, 10));

    MainActivity main = launch(MainActivity.class, new Intent());
    int tab = main.positionList.indexOf("s-saved");
    // Registered before setCurrentItem, for the same reason as in emptySavedTab.
    AtomicBoolean fetched = savedListFetched(main);
    main.viewPager.setCurrentItem(tab);
    SaveFragment saved = (SaveFragment) main.sectionFragment.get(tab);
    assertTrue("the saved tab does not show the article",
        waitFor(() -> saved.getView() != null && shows(saved.getView(), HARBOR), 10));
    // the tab's own refresh from the server is done before the reader unsaves
    assertTrue(waitFor(fetched::get, 10));

    // Unsaves from the search screen that is still open; the server list must end up exactly [].
    tapSave(search, HARBOR);
    assertFalse(CachingManager.getSaveList().contains("a-harbor"));
    assertTrue("still saved on the server", waitFor(() -> savedOnServer().equals("[]"), 10));
  }

  @Test
  public void anEmptySavedTabShowsWhatIsSavedMeanwhileOnReturn() throws Exception {
    signedIn();
    // Built through a controller so the test can pause and resume the same MainActivity.
    ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
    SaveFragment saved = emptySavedTab(shown.get());

    // Paused while the article is saved from another screen; once resumed, the tab must show the
    // article without being reopened.
    shown.pause();
    tapSave(search("harbor renewal"), HARBOR);
    assertTrue(waitFor(() -> savedOnServer().contains("\"a-harbor\""), 10));
    // closeAll closes the search screen before MainActivity is resumed.
    closeAll();
    shown.resume();
    assertTrue("the tab does not show the saved article", waitFor(() -> shows(saved.getView(), HARBOR), 10));
  }

  @Test
  public void anEmptySavedTabStillShowsItsEmptyTextWhenTheReaderComesBackFromAnotherTab() throws Exception {
    signedIn();
    MainActivity main = launch(MainActivity.class, new Intent());
    SaveFragment saved = emptySavedTab(main);
    int tab = main.viewPager.getCurrentItem();

    // Switches to s-science and back with 500 of idling after each move; the empty text must
    // survive the round trip.
    main.viewPager.setCurrentItem(main.positionList.indexOf("s-science"));
    idle(500);
    main.viewPager.setCurrentItem(tab);
    idle(500);
    assertTrue("the tab is blank on return", shows(saved.getView(), CachingManager.getAppFeed().getSavedEmptyText()));
  }

  @Test
  public void savedListIsKeptAcrossARestartNewestFirst() throws Exception {
    // Three saves and one removal leave a-harbor and a-comet; after the reload the item list must
    // read newest first, a-comet then a-harbor, while the id list is checked only for size and
    // content.
    AppUtils.addSaveitem(AppFeedManager.getItem("a-harbor"));
    AppUtils.addSaveitem(AppFeedManager.getItem("a-rail"));
    AppUtils.addSaveitem(AppFeedManager.getItem("a-comet"));
    AppUtils.removeSaveitem(AppFeedManager.getItem("a-rail"));

    loadFeed(); // a new start: the lists in memory are gone, the feed loads again
    assertEquals(Arrays.asList("a-comet", "a-harbor"), ids(CachingManager.getSaveItemList()));
    assertEquals(2, CachingManager.getSaveList().size());
    assertTrue(CachingManager.getSaveList().containsAll(Arrays.asList("a-comet", "a-harbor")));
  }

  @Test
  public void savingWithoutAnAccountAsksToLogInUnlessTheReaderSkippedForever() throws Exception {
    SearchActivity search = search("harbor renewal");
    tapSave(search, HARBOR);
    // Without an account or forever-skip, the tap starts LoginActivity and leaves a-harbor
    // unsaved; the save list may still be null at this point.
    Intent login = shadowOf(search).getNextStartedActivity();
    assertNotNull("no login asked for", login);
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertTrue(CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains("a-harbor"));

    PersistentManager.setForeverSkip(true); // "Skip Forever" on the login screen
    tapSave(search, HARBOR);
    // With forever-skip set, no activity is started and the save happens locally.
    assertNull(shadowOf(search).getNextStartedActivity());
    assertTrue(CachingManager.getSaveList().contains("a-harbor"));
  }

  @Test
  public void theAccountsSavedArticlesReplaceTheLocalList() throws Exception {
    signedIn();
    // a-bees exists only in the local list, so the server's answer must remove it.
    AppUtils.addSaveitem(AppFeedManager.getItem("a-bees")); // saved on this device before
    String token = "{\"auth_token\":\"" + PersistentManager.getAuthToken() + "\"}";
    String saved = "users/" + PersistentManager.getUserId() + "/saved_articles?identifier=";
    http("POST", saved + "a-rail", "application/json", token); // saved on another device
    // all=true saves the whole issue; the test expects its pages hp-harbor-1 and hp-harbor-2 to
    // come back as saved items.
    http("POST", saved + "m-harbor-issue&all=true", "application/json", token); // a whole issue

    AtomicBoolean done = new AtomicBoolean();
    // onError does nothing, so a failed fetch shows up only as the wait below timing out.
    ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
      @Override
      public void onSuccess() {
        done.set(true);
      }

      @Override
      public void onError() {
      }
    }, null);
    assertTrue("the saved articles did not arrive", waitFor(done::get, 10));
    // The item lists hold only articles, the issue's two pages and then a-rail, while the id list
    // also starts with the issue id; the persisted list must match the in-memory one.
    assertEquals(Arrays.asList("hp-harbor-1", "hp-harbor-2", "a-rail"), ids(CachingManager.getSaveItemList()));
    assertEquals(Arrays.asList("m-harbor-issue", "hp-harbor-1", "hp-harbor-2", "a-rail"), CachingManager.getSaveList());
    assertEquals(Arrays.asList("hp-harbor-1", "hp-harbor-2", "a-rail"), ids(PersistentManager.getSavedItemList()));
  }
}
