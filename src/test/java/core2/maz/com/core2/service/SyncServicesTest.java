/*
 * Runs MeterSynService directly and checks what it does to the legacy print-subscription table,
 * the stored purchase records, the metering state and the backend. In setUp each test starts a
 * backend seeded with an active print subscriber and loads the feed. runSyncService then creates
 * the service and calls onHandleWork on the test thread. Work that finishes later is awaited with
 * waitFor, which polls a probe until it returns non-null, with a limit of 20. backendViews reads
 * the backend's meter list with the user id and auth token the app stored, so it is only usable
 * once the service has made a user.
 */
package core2.maz.com.core2.service;

import static core2.maz.com.core2.accounts.AppHarness.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import backend.BackendServer;
import com.google.gson.JsonParser;
import core2.maz.com.core2.browse.BrowseHarness;
import core2.maz.com.core2.accounts.AppHarness;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.database.SqlLiteDataBaseFile;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The meter and purchase sync service MainActivity starts (MeterSynService): it moves a print subscription kept in
 * the legacy database into the preferences and to the backend, and keeps the metered views on the backend, so they
 * come back when the device lost them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

  /**
   * The user_info JSON of the active legacy row; after the move, getPrintSubUserInfo must return
   * its email.
   */
  private static final String PAT = "{\"subscriber_data\":{\"login_type\":\"6\",\"email\":\"pat.printer@example.com\",\"password\":\"print123\"}}";

  private BackendServer backend;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The seeded data has an active print subscriber, which the first test's credentials probe
    // waits on.
    backend = BrowseHarness.startBackend(AppHarness.dataWithActivePrintSubscriber());
    // The feed must be loaded before the tests look up items such as pdf-summer or m-premium with
    // AppFeedManager.getItem.
    BrowseHarness.loadFeed();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void legacyPrintSubscriptionRowMovesToThePreferencesAndTheBackendAndIsDeleted() throws Exception {
    SQLiteDatabase db = new SqlLiteDataBaseFile(app).getWritableDatabase();
    // This row ended at the end of 2021, so it is expired; the test later expects only one record
    // to move, although both rows are deleted.
    db.insert(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, row("{}", "01/01/2020", "12/31/2021"));
    // The end date is computed as one year from today, so this row stays active whenever the test
    // runs.
    db.insert(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, row(PAT, "01/01/2025", inAYear()));

    runSyncService();

    // Both rows are gone, including the expired one that did not move.
    assertEquals("the legacy rows are not deleted", 0, DatabaseMigrationUtils.getPrintSubscriptionRecordCount(db));
    ArrayList<PurchaseBean> records = PurchaseSynUtils.getPurchasedStoredRecords();
    assertEquals("only the active row moves", 1, records.size());
    assertEquals("print", records.get(0).getProvider());
    // The purchase time is the row's start date parsed with the same MM/dd/yyyy pattern the table
    // uses.
    assertEquals(DateUtils.getDateConversionToLong("01/01/2025", "MM/dd/yyyy"), records.get(0).getPurchaseDateTime());
    assertTrue(PurchaseHelper.getInstance().isPrintSubActive());
    assertEquals("pat.printer@example.com", PersistentManager.getPrintSubUserInfo().getSubscriberdata().getEmail());
    // an issue dated inside the print subscription opens; an item without a date still needs a subscription
    assertFalse(PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem("pdf-summer")));
    assertTrue(PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem("m-premium")));
    // The probe maps false to null so that waitFor keeps polling; a null result after the limit
    // fails the assertNotNull.
    assertNotNull("the credentials do not reach the backend", waitFor(() -> PersistentManager.isPrintCredentials() ? true : null));
  }

  @Test
  public void meteredViewsAreKeptOnTheBackendAndComeBackWhenTheDeviceLostThem() throws Exception {
    // a view counted before the start: the start's meter download from the backend (none there yet) replaces it
    MeteringManager.setViewCountObject(new HashMap<>(Map.of("a-earlier", 1)));
    runSyncService();
    // Meter sync is checked only after a temporary user exists, because backendViews needs that
    // user's id and token.
    assertNotNull("no temporary user is made", waitFor(() -> Utils.isTempUserExist() ? true : null));
    // The count falling from 1 to 0 shows that the downloaded, empty meter replaced the local map.
    assertNotNull("the meter is not downloaded", waitFor(() -> MeteringManager.getViewedCount() == 0 ? true : null));

    // each view sends the whole list on its own connection: wait for the backend to hold it before the next
    MeteringManager.updateViewCount("a-housing");
    assertNotNull("the first view does not reach the backend", waitFor(() -> backendViews() == 1 ? true : null));
    MeteringManager.updateViewCount("a-energy");
    assertNotNull("the second view does not reach the backend", waitFor(() -> backendViews() == 2 ? true : null));
    // Only the local copy is cleared; the backend still holds both views for the second run to
    // bring back.
    MeteringManager.clearCtaCahceLocally(app);
    assertEquals(0, MeteringManager.getViewedCount());

    runSyncService();
    assertNotNull("the views do not come back from the backend", waitFor(() -> MeteringManager.getViewedCount() == 2 ? true : null));
    assertTrue(MeteringManager.isAlreadyContentViewed("a-housing"));
    assertTrue(MeteringManager.isAlreadyContentViewed("a-energy"));
  }

  private void runSyncService() {
    // create() runs onCreate, and onHandleWork is called directly instead of enqueuing the work,
    // so the service's synchronous part has finished when this returns.
    Robolectric.buildService(MeterSynService.class).create().get().onHandleWork(new Intent(app, MeterSynService.class));
  }

  /** The views the backend holds for the app's user, as another device of the user would read them. */
  private static int backendViews() {
    try {
      // The response is JSON of the form meters.views, an array whose size is the count the tests
      // compare.
      String meters = http("GET", "users/" + Utils.getUserId() + "/meters?auth_token=" + Utils.getAuthToken(), null, null);
      return JsonParser.parseString(meters).getAsJsonObject().getAsJsonObject("meters").getAsJsonArray("views").size();
    } catch (Exception e) {
      // The probe lambda cannot throw checked exceptions, so any failure is rethrown as an
      // assertion error that fails the test.
      throw new AssertionError(e);
    }
  }

  /**
   * Builds one legacy table row from its three columns; the dates use the MM/dd/yyyy format the
   * sync parses.
   */
  private static ContentValues row(String userInfo, String start, String end) {
    ContentValues values = new ContentValues();
    values.put(SqlLiteDataBaseFile.USER_INFO, userInfo);
    values.put(SqlLiteDataBaseFile.START_DATE, start);
    values.put(SqlLiteDataBaseFile.END_DATE, end);
    return values;
  }

  private static String inAYear() {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.YEAR, 1);
    // Locale.US keeps the digits and format fixed; for example, run on 03/15/2025 this gives
    // 03/15/2026.
    return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
  }

  private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
    // Returns the probe's first non-null result, or null once the limit of 20 passes, which the
    // callers' assertNotNull then reports.
    return BrowseHarness.waitFor(probe, 20);
  }
}
