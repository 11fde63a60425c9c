/*
 * Moves print subscription records out of the SQLite print table and into the app's purchase and
 * preference storage, then empties that table. migrate opens a writable database and counts the
 * rows. If there are any, it scans for the first row whose end date is today or later. It stores
 * that row as a print PurchaseBean and, when the user is not yet authenticated, saves the parsed
 * credentials. Unless single sign-on is on, it also sends those credentials to the server. The
 * table is cleared synchronously afterwards, while the server call finishes later through its
 * callback.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMigrationUtils {

    /**
     * Getting a writable database triggers SqlLiteDataBaseFile.onCreate on first use, so the print
     * table exists before it is counted or scanned.
     */
    public static void migrate(Context context){
        SqlLiteDataBaseFile sqlLiteDataBaseFile = new SqlLiteDataBaseFile(context);
        SQLiteDatabase db = sqlLiteDataBaseFile.getWritableDatabase();

        //Print Subscription Migration
        printSubscriptionDataMigration(sqlLiteDataBaseFile , db);

    }

    /**
     * Deletion runs after the scan whether or not any row was active, so expired rows are dropped
     * without being stored; with zero rows nothing is read or deleted.
     */
    private static void printSubscriptionDataMigration(SqlLiteDataBaseFile sqlLiteDataBaseFile , SQLiteDatabase db){
        int count = getPrintSubscriptionRecordCount(db);
        AppUtils.showToast("printSubscriptionDataMigration - > Records Count " + count);
        if(count > 0){
            storeAllPrintSubcriptionRecordsInPreferece(db);
            sqlLiteDataBaseFile.deleteAllRecord(db , SqlLiteDataBaseFile.TABLE_PRINT_SUB);
        }
    }

    /**
     * Counts by querying every row and column; a null cursor yields 0, and the cursor is closed
     * before the value is returned.
     */
    public static int getPrintSubscriptionRecordCount(SQLiteDatabase db){
        Cursor cursor = db.query(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, null, null, null, null, null);
        try {
            return cursor != null ? cursor.getCount():0;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Walks the print rows in cursor order and migrates only the first one that is still active;
     * each row's failures are caught inside the loop so later rows are still tried.
     */
    public static void storeAllPrintSubcriptionRecordsInPreferece( SQLiteDatabase db){
        Cursor cursor = db.query(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, null, null, null, null, null);
        try {
            boolean isActive = false;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    isActive = false;

                    Date end_date = null;
                    // Both dates use MM/dd/yyyy, so for example end "12/31/2030" against current
                    // "06/15/2024" compares positive and the row is active. An end date equal to
                    // today compares as 0 and also counts as active.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    String sStartDate = cursor.getString(cursor.getColumnIndex(SqlLiteDataBaseFile.START_DATE));
                    String sEndDate = cursor.getString(cursor.getColumnIndex(SqlLiteDataBaseFile.END_DATE));

                    AppUtils.showToast("Read Print Sub records - > startDate : " + sStartDate + " endDate : " + sEndDate);

                    // A parse failure of either date, or a failure anywhere below, lands in the
                    // catch at the end of the loop body; the row is skipped and scanning
                    // continues.
                    try {
                        end_date = sdf.parse(sEndDate);
                        Date currentDate = sdf.parse(AppUtils.getCurrentDate());
                        if (end_date.compareTo(currentDate) >= 0) {
                            isActive = true;
                            AppUtils.showToast("Read Print Sub records - > startDate : " + sStartDate + " endDate : " + sEndDate + " isActive : " + isActive);
                            PurchaseBean bean = new PurchaseBean();
                            bean.setIap(false);
                            bean.setSkuCode("");
                            bean.setActive(isActive);
                            bean.setProvider("print");

                            long startDate = DateUtils.getDateConversionToLong(sStartDate, "MM/dd/yyyy");
                            long endDate = DateUtils.getDateConversionToLong(sEndDate, "MM/dd/yyyy");
                            bean.setPurchaseDateTime(startDate);
                            bean.setExpiracyDateTime(endDate);

                            // The purchase record is stored before the credentials are read, so a
                            // bad user_info still leaves the purchase saved.
                            PurchaseSynUtils.storePurchasesRecord(bean);

                            /* Get Print credentials */
                            String userInfo = cursor.getString(cursor.getColumnIndex(SqlLiteDataBaseFile.USER_INFO));

                            // Credentials from user_info are saved only when no authenticated user
                            // exists; otherwise whatever print info is already stored is kept.
                            if (!PersistentManager.isUserAuthenticationDone()) {
                                try {
                                    PersistentManager.setPrintSubUserInfo(getPrintSubInfoObject(userInfo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // checkIfPrintExists reads the print info back from PersistentManager
                            // rather than from this row, so it uses whatever was just saved or
                            // stored earlier.
                            if (!AppUtils.isSingleSignOn()) {
                                checkIfPrintExists(); // Sync with server for print sub user info
                            }

                            // Leaves the do-while, so at most one active row is migrated even if
                            // several are active.
                            break;
                        }else {
                            AppUtils.showToast("Read Print Sub records - > startDate : " + sStartDate + " endDate : " + sEndDate + " isActive : " + isActive);
                        }

                    } catch (Exception e) {
                        AppUtils.showToast("Exception " + e.getStackTrace().toString());
                        Log.e("DataMigration", e.getStackTrace().toString());
                    }

                } while (cursor.moveToNext());


            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Expects user_info JSON with a subscriber_data object holding a string login_type. A missing
     * key throws JSONException, and a non-integer login_type throws NumberFormatException, which
     * the caller's per-row catch handles.
     */
    private static PrintSubCredentialModel getPrintSubInfoObject(String userInfo) throws JSONException{

        JSONObject rootObj = new JSONObject(userInfo);
        JSONObject userLoginInfo = rootObj.getJSONObject("subscriber_data");
        int loginType = Integer.parseInt(userLoginInfo.getString("login_type"));

        PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
        printSubCredentialModel.setCombo(true);
        printSubCredentialModel.setPublisherid(AppConfig.AppId);
        SubscribeDataModel subscriberdata = null;

        // Each supported login type reads a different set of keys. Type 3 passes the type as a
        // String to a different SubscribeDataModel constructor. Any other value, such as 4, leaves
        // subscriberdata null.
        switch (loginType) {
            case 1:
                subscriberdata = new SubscribeDataModel(loginType,
                        userLoginInfo.getString("account"),
                        userLoginInfo.getString("zipCode"),
                        "",
                        "",
                        "");
                break;
            case 2:
                subscriberdata = new SubscribeDataModel(loginType,
                        "",
                        userLoginInfo.getString("zipCode"),
                        userLoginInfo.getString("email"),
                        "",
                        "");
                break;
            case 3:
                subscriberdata = new SubscribeDataModel(
                        String.valueOf(loginType),
                        userLoginInfo.getString("firstname"),
                        userLoginInfo.getString("lastname"),
                        userLoginInfo.getString("address1"),
                        userLoginInfo.getString("address2"),
                        userLoginInfo.getString("city"),
                        userLoginInfo.getString("state"),
                        userLoginInfo.getString("zipCode"),
                        userLoginInfo.getString("email"));
                break;
            case 5:
                subscriberdata = new SubscribeDataModel(loginType,
                        "",
                        "",
                        "",
                        userLoginInfo.getString("user"),
                        userLoginInfo.getString("password"));
                break;
            case 6:
                subscriberdata = new SubscribeDataModel(loginType,
                        "",
                        "",
                        userLoginInfo.getString("email"), "",
                        userLoginInfo.getString("password"));
                break;
            default:
                break;
        }

        printSubCredentialModel.setSubscriberdata(subscriberdata);

        return printSubCredentialModel;
    }

    /**
     * Does nothing when no print info is stored; any failure while reading its email and password
     * is only logged.
     */
    private static void checkIfPrintExists(){
        if(!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
            try {
                SubscribeDataModel subscribeDataModel = PersistentManager.getPrintSubUserInfo().getSubscriberdata();
                PrintCredentialsModel printCredentialsModel = new PrintCredentialsModel(
                        subscribeDataModel.getEmail(),
                        subscribeDataModel.getPassword());

                // The token stays null for an unauthenticated user, and the callback uses that
                // null to decide whether to store login data.
                String authToken = null;
                if(PersistentManager.isUserAuthenticationDone()) {
                    authToken = Utils.getAuthToken();
                }

                callCreateUserFromPrintCredentials(printCredentialsModel, authToken, subscribeDataModel.getEmail());
            }catch (Exception e){
                Log.d("PrintCredentials", "checkIfPrintExists: " + e.toString());
            }
        }
    }

    /**
     * The request is enqueued asynchronously, so its callbacks run after migrate has returned and
     * the print table has been cleared.
     */
    private static void callCreateUserFromPrintCredentials(final PrintCredentialsModel printCredentialsModel, final String authToken, final String email) {
        MazConnectAPIClient.getRequest().printCredentials(printCredentialsModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel response) {
                Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                // The print-credentials flag is set for any non-empty response, whether or not it
                // reports success.
                if(!AppUtils.isEmpty(response)) {
                    PersistentManager.setIsPrintCredentials(true);
                    if (response.isSuccess()) {
                        // Login data is stored only when there was no auth token and the server
                        // reports the account did not already exist.
                        if(AppUtils.isEmpty(authToken) && !response.isAlready_exists()) {
                            AppUtils.storeDataInSharedPreference(response, "login", email ,"Email");
                        }
                    } else {
                        // An unsuccessful response logs the user out.
                        makeLogoutApiCall();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("onError", "onError: " + errorMessage);
            }
        });
    }

    /**
     * Passes null as the second argument to the logout call.
     */
    private static void makeLogoutApiCall() {
        ApiManager.logoutFromApp(MyApplication.getAppContext(), null);

    }
}
