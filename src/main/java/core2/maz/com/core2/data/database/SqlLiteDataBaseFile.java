/*
 * Manages the SQLite database "details.db" at version 1 and exposes table and column name
 * constants for the app's data classes. On first creation, onCreate builds the entitlement,
 * subscription, print subscription and Google in-app purchase tables in that order. A static
 * helper clears a named table. Every CREATE statement uses IF NOT EXISTS, so running one again on
 * an existing table does not fail.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteDataBaseFile extends SQLiteOpenHelper {

    /**
     * Purchase Database Fields
     */
    private static final String DATABASE_NAME = "details.db";
    public static final String TABLE_ENTITLEMENTS = "entitlements";
    public static final String TABLE_SUBSCRIPTIONS = "subscriptions";

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_RECEIPT_ID = "receipt_id";
    public static final String COLUMN_PURCHASE_DATE = "purchase_date";
    public static final String COLUMN_DATE_FROM = "date_from";
    public static final String COLUMN_DATE_TO = "date_to";
    public static final String COLUMN_SKU = "sku";
    public static final String COLUMN_CANCEL_DATE = "cancel_date";


    /**
     * The sku column is the primary key, so the table holds at most one entitlement per sku and a
     * second row with the same sku breaks that key.
     */
    private static final String DATABASE_CREATE_ENTITLEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ENTITLEMENTS
            + "("
            + COLUMN_RECEIPT_ID
            + " text not null, "
            + COLUMN_USER_ID
            + " text not null, "
            + COLUMN_PURCHASE_DATE
            + " integer, "
            + COLUMN_SKU
            + " text primary key not null "
            + ");";

    /**
     * Same keying as entitlements, with a date_from/date_to integer range in place of the purchase
     * date.
     */
    private static final String DATABASE_CREATE_SUBSCRIPTION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SUBSCRIPTIONS
            + "("
            + COLUMN_RECEIPT_ID
            + " text not null, "
            + COLUMN_USER_ID
            + " text not null, "
            + COLUMN_DATE_FROM
            + " integer, "
            + COLUMN_DATE_TO
            + " integer, "
            + COLUMN_SKU
            + " text primary key not null "
            + ");";


    /**
     * Print Subscription Database Fields
     */

    public static final String TABLE_PRINT_SUB = "print_subscriptions";
    /**
     * The print table's three columns are text; the migration code reads start_date and end_date
     * as MM/dd/yyyy and user_info as JSON with a subscriber_data object.
     */
    public static final String USER_INFO = "user_info";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String COLUMN_NAME_GOOGLE_PACKAGE_NAME = "package_name";
    public static final String COLUMN_NAME_GOOGLE_SKU = "sku";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_TIME = "purchase_time";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_STATE = "purchase_state";
    public static final String COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String COLUMN_NAME_GOOGLE_ORDER_ID = "order_id";
    public static final String COLUMN_NAME_GOOGLE_TOKEN = "token";
    public static final String COLUMN_NAME_GOOGLE_ITEM_TYPE = "item_type";
    /**
     * This has the same value as END_DATE, "end_date"; the two are used in different tables.
     */
    public static final String COLUMN_NAME_GOOGLE_END_DATE = "end_date";
    public static final String COLUMN_NAME_GOOGLE_ORIGINAL_JSON = "original_json";
    public static final String COLUMN_NAME_GOOGLE_SIGNATURE = "signature";
    public static final String COLUMN_NAME_GOOGLE_IS_ALL_ACCESS = "is_all_access";
    public static final String COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE = "is_subs_active";
    public static final String COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING = "is_auto_renewing";

    /**
     * The table name is written literally here and equals TABLE_NAME_GOOGLE_PURCHASE_DATA, so a
     * rename must change both.
     */
    public static final String CREATE_TABLE_GOOGLE_IN_APP_PURCHASE = "CREATE TABLE IF NOT EXISTS "
            + "google_in_app_purchase_data"
            + " ("
            + COLUMN_NAME_GOOGLE_ORDER_ID + " TEXT,"
            + COLUMN_NAME_GOOGLE_PACKAGE_NAME + " TEXT,"
            + COLUMN_NAME_GOOGLE_SKU + " TEXT PRIMARY KEY,"
            + COLUMN_NAME_GOOGLE_PURCHASE_TIME + " NUMERIC,"
            + COLUMN_NAME_GOOGLE_PURCHASE_STATE + " INTEGER,"
            + COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD + " TEXT,"
            + COLUMN_NAME_GOOGLE_END_DATE + " NUMERIC,"
            + COLUMN_NAME_GOOGLE_TOKEN + " TEXT,"
            + COLUMN_NAME_GOOGLE_ORIGINAL_JSON + " TEXT,"
            + COLUMN_NAME_GOOGLE_SIGNATURE + " TEXT,"
            + COLUMN_NAME_GOOGLE_IS_ALL_ACCESS + " INTEGER,"
            + COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE + " INTEGER,"
            + COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING + " INTEGER"
            +")";




    public static final String TABLE_GOOGLE_SUBSCRIPTION= "google_subscription";
    public static final String TABLE_NAME_GOOGLE_PURCHASE_DATA = "google_in_app_purchase_data";

    /**
     * All three print columns are NOT NULL, so an insert missing any of them is rejected.
     */
    private static final String DATABASE_CREATE_PRINT_SUB = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRINT_SUB
            + "("
            + USER_INFO
            + " text not null, "
            + START_DATE
            + " text not null, "
            + END_DATE
            + " text not null "
            + ");";


    /**
     * Version 1 with no cursor factory; the version decides whether onCreate or onUpgrade runs
     * when the database is opened.
     */
    public SqlLiteDataBaseFile(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Runs only when the database file is first created, not on later opens.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_ENTITLEMENT);
        db.execSQL(DATABASE_CREATE_SUBSCRIPTION);
        db.execSQL(DATABASE_CREATE_PRINT_SUB);
        db.execSQL(CREATE_TABLE_GOOGLE_IN_APP_PURCHASE);
    }

    /**
     * This method body is empty, so an existing database keeps its current schema even when the
     * version number passed to the constructor is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * This method does nothing if the table name or database is null or the database is closed.
     * The table name is concatenated straight into the SQL, so callers pass one of the constants
     * above. Rows are removed but the table remains.
     */
    public static void deleteAllRecord(SQLiteDatabase db ,String tableName){
        if(tableName != null && db != null){
            if(db.isOpen()){
                db.execSQL("delete from "+ tableName);
            }
        }
    }

}
