/*
 * Decides whether a content item is locked for the user and keeps the local record of purchases
 * that this decision reads. isLocked checks its unlocking sources in a fixed order: secret code,
 * build-specific subscription flags, free and register-wall items, an owned IAP SKU,
 * print-subscription date ranges, and then digital or duration-based subscriptions. Each of these
 * ends in PurchaseSynUtils' stored PurchaseBean list. The insert and update methods write records
 * to that list after Amazon or Google Play purchases and print-subscription logins. The start,
 * restore and setup methods pick Amazon IAP or Google billing by AppConstants.isAmazon, and a
 * login dialog can run first.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.iap.PurchasingService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.AdditionalProviderData;
import core2.maz.com.core2.data.api.requestmodel.GoogleModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.amazon.AmazonIapManager;
import core2.maz.com.core2.features.purchases.amazon.AmazonListner;
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;
import core2.maz.com.core2.utills.exception.CoreException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseHelper {

    /**
     * Created on the first getInstance call. The pending sku/type and the stored activity below
     * therefore persist across every caller in the process.
     */
    public static PurchaseHelper instance = null;
    /**
     * Set only by purchasesSetup on Amazon builds. It holds the manager it was built with, so
     * Amazon purchase responses reach that manager.
     */
    private AmazonListner purchasingListener;
    private AmazonIapManager amazonIapManager;
    private String TAG = PurchaseHelper.class.getSimpleName();

    /**
     * Records the is_show_in_app flag passed to the five-argument startPurchaseProcess.
     */
    private boolean mIsShowInApp = false;
    /**
     * Assigned only when an Amazon purchase is started here and stays null until then. The insert
     * methods use it for the broadcast manager and the server call.
     */
    Activity activity;
    private String skuData = ""; // pending purchase sku, passed on to the login screen
    private String typeData = ""; // pending purchase type, passed on to the login screen


    /**
     * Purpose : Singleton accessor
     **/
    public static PurchaseHelper getInstance() {
        // Lazy creation: the first caller builds the instance and later callers reuse it.
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    /**
     * Purpose : Setup IAP depending upon Platform
     * @param activity Useful context
     */

    public void purchasesSetup(final Context activity) {
        if (AppConstants.isAmazon) {
            amazonIapManager = new AmazonIapManager(activity);
            purchasingListener = new AmazonListner(amazonIapManager);
            // Purchase results arrive asynchronously through this registered listener, not as
            // return values of the PurchasingService calls.
            PurchasingService.registerListener(activity, purchasingListener);
        } else {
            // The manager object is not kept. The purchase, restore and detail calls later in this
            // class use GooglePurchaseManager's static methods.
            new GooglePurchaseManager().initialize(activity, AppConfig.KGOOGLE_LICENSE_KEY);
        }
    }


    /**
     * With checkFromCta true, a purchased IAP SKU alone no longer unlocks the item. Every other
     * unlocking source in isLocked still applies.
     */
    public boolean isLockedCheckedForDisplayCta(Menu menu, boolean checkFromCta) {
        return isLocked(menu, checkFromCta);

    }

    /**
     * The default for normal display: an owned SKU counts as unlocking.
     */
    public boolean isLocked(Menu menu) {
        return isLocked(menu, false);
    }

    /**
     * Purpose : Checks whether the given item is locked for the user, considering
     * secret codes, register walls, free items, IAP purchases, print subscriptions,
     * all access and duration based subscriptions.
     *
     * @param menuItem the Menu Item to check.
     * @return boolean value
     */

    public boolean isLocked(Menu menuItem, boolean checkFromCta) {

        // Checked before the null test, so a valid secret code unlocks everything, including a
        // null item.
        if (hasSecretCode()) {
            return false;  // return false if user is having Secret Code
        }

        // Receives the result of checkPrintSub in the single-sign-on or print branch. It stays
        // false when the cover date fails to parse.
        boolean allAccess = false;
        // This branch never reads menuItem, so even an item not flagged locked is reported locked
        // when no subscription is found.
        if (AppConstants.isBloomberg()) {
            BConnectPreference preference = BConnectPreference.get();
            // A missing preference falls through to checkSubscriber, which is then the only test.
            if (preference != null) {
                boolean subYN = preference.getIsActiveSub();
                if (subYN) return false;
            }
            return !checkSubscriber();
        }

        // Null-guarded copy of the feed's all-access flag, used only in the print/single-sign-on
        // branch.
        boolean isAllAccesSubEnable = CachingManager.getAppFeed() == null ? false : CachingManager.getAppFeed().isSubscriptionAllAccess();
        String freeFeedItems = PersistentManager.getNearestUnlockFeedIdentifiers(); // identifiers of items currently made free

        // A null item is treated as unlocked.
        if (menuItem == null) {
            return false;
        } else if (!menuItem.isLocked()) {  //  check if it is free already for app
            return false;
        }
        //check if item is tagged with any registered Wall
        if (CtaUtils.isRegisterWallUnLocked(menuItem)) {
            Log.d(TAG, "isRegisterWallUnLocked: true");
            return false;
        }

        // Print sub all access unlocks everything except special items
        if ((PersistentManager.getPrintSubAllAccessValue() && !menuItem.isSpecial())) {
            return false;
        }

        //Check if the item is in the free feed list
        Log.e(TAG, "isLocked: " + freeFeedItems);
        // contains is a plain substring test on the stored identifier string, not a lookup in a
        // parsed list.
        if (freeFeedItems != null && !freeFeedItems.isEmpty() && freeFeedItems.contains(menuItem.getIdentifier())) {
            return false;
        }

        // Stays "" unless the item has IAP access and a stored record carries the same SKU.
        String skuCode = "";
        if (menuItem.getMenuAccess() != null && menuItem.getMenuAccess().getIap() != null) { // check if it is IAP ?
            skuCode = checkDatabase(menuItem.getMenuAccess().getIap().getIdentifier()); // checks the stored purchases for the given SKU
        }
        // Only non-CTA checks let an owned SKU unlock. CTA checks continue to the subscription
        // rules, so a subscription offer can still be shown.
        if(!checkFromCta && !skuCode.equals("")) {// if associated SKU is purchased
            return false;
        }


        // Special items skip every subscription rule below. They stay locked unless something
        // above already unlocked them.
        if (!menuItem.isSpecial()) {

            // The duration or all-access logic is used only when there is no print subscription
            // and single sign-on is off.
            if (!AppUtils.hasPrintSubscription() && !(MyApplication.getInstance().getResources().getBoolean(R.bool.kSingleSignOn))) { // if don't have any print Sub and SingleSignOn disabled
                if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {  // check if all access enabled

                try {
                    // Updates the shared MainActivity flag as a side effect before the per-item
                    // date check. A cover date that cannot be parsed leaves the item locked.
                    MainActivity.isActiveSubscription = checkSubscriber();
                    // Locked unless a stored non-IAP record's date range covers this item's cover
                    // date.
                    return checkDurationBased(menuItem.getCoverDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    return true;
                }
            } else {//All Access if subscriber purchased on app then feed will be unlocked otherwise locked.

                // Any active non-IAP, non-print record unlocks every non-special item, whatever
                // its date.
                return !checkSubscriber();

            }

            } else { // SingleSignOn is enabled or print subscribed

                // Only items with a cover date can be unlocked by a print subscription's date
                // range.
                if (menuItem.getCoverDate() != null && !menuItem.getCoverDate().equals("")) {
                    try {
                        /*check if print subscription is active or not*/
                        allAccess = checkPrintSub(menuItem.getCoverDate());


                    } catch (ParseException e) {
                        // A parse failure is only logged. allAccess stays false and the
                        // subscription checks below decide.
                        e.printStackTrace();
                    }
                    if (allAccess) {
                        return false;
                    }
                }

                // Uses the null-guarded flag. The same rules as the branch above apply once print
                // coverage has failed.
                if (isAllAccesSubEnable) {
                    return !checkSubscriber();
                } else {
                    try {
                        MainActivity.isActiveSubscription = checkSubscriber();
                        return checkDurationBased(menuItem.getCoverDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }

        } else {
            // Special items reaching here stay locked.
            return true;
        }
    }

    /**
     * Purpose : Searching stored purchases with received SkuCode of every item
     *
     * @param skuCode the skuCode
     * @return string value to compare with current item sku
     */
    public String checkDatabase(String skuCode) {
        String databaseSKU = "";
        // An empty or null SKU never matches a stored record.
        if (TextUtils.isEmpty(skuCode)) {
            return "";
        }

        ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();

        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            return "";
        }

        for (PurchaseBean purchaseBean : purchaseBeans) {
            // The match ignores case. For example, a stored "Issue_1" matches a request for
            // "ISSUE_1", and the method returns the requested spelling.
            if (purchaseBean != null && purchaseBean.getSkuCode().equalsIgnoreCase(skuCode)) { // if value matched.
                databaseSKU = skuCode;  // then returned skuCode
                break;
            }
        }

        // "" means not owned. isLocked tests for exactly this value.
        return databaseSKU;
    }

    // Start Purchase Process
    public boolean startPurchaseProcess(Activity activity, String skuCode, String type, boolean is_Intent_from_react) {
        // Saved before the login check so the login screen opened from the dialog can carry the
        // pending purchase.
        this.skuData = skuCode;
        this.typeData = type;

        // When login is forced first, no purchase starts. The caller gets false and only the
        // dialog is shown.
        if (checkLoginBeforePurchase()) {
            showLoginBeforePurchase(activity);
            return false;
        } else {
            // Shared static recording the SKU being bought for the purchase flow.
            BaseActivity.sku = skuCode;
            if (AppConstants.isAmazon) {
                // Kept for insertEntitlement and insertSubscription, which broadcast on Amazon
                // builds.
                this.activity = activity;
                // On Amazon, true only means the request was sent. The outcome comes back through
                // the registered listener.
                PurchasingService.purchase(skuCode);
                return true;
            } else {
                // This overload passes false for both trailing flags, whatever
                // is_Intent_from_react holds.
                return GooglePurchaseManager.startPurchase(activity, skuCode, type, "combo", false, false);
            }
        }
    }

    /**
     * Differs from the four-argument form only in storing and passing is_show_in_app and
     * is_Intent_from_react to Google billing.
     */
    public boolean startPurchaseProcess(Activity activity, String skuCode, String type, boolean is_show_in_app, boolean is_Intent_from_react) {
        this.skuData = skuCode;
        this.typeData = type;

        if (checkLoginBeforePurchase()) {
            showLoginBeforePurchase(activity);
            return false;
        } else {
            BaseActivity.sku = skuCode;
            mIsShowInApp = is_show_in_app;
            if (AppConstants.isAmazon) {
                this.activity = activity;
                PurchasingService.purchase(skuCode);
                return true;
            } else {
                return GooglePurchaseManager.startPurchase(activity, skuCode, type, "combo", is_show_in_app, is_Intent_from_react);
            }
        }
    }

    // Check if User is Login before purchase or not
    private boolean checkLoginBeforePurchase() {
        // True only when the app forces login before purchase and the user has not authenticated.
        return AppUtils.isForcedLoginBeforePurchase() && !PersistentManager.isUserAuthenticationDone();
    }

    // Show Login Before Purchase Dialogue.
    private void showLoginBeforePurchase(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.txt_login));
        builder.setMessage(activity.getString(R.string.txt_login_before_purchase));
        // The Register button opens the same login screen with keyIsLogin false. The Login button
        // below opens it with true.
        builder.setNegativeButton(activity.getString(R.string.txt_register), (dialogInterface, i) -> {
            performCTAButtonClickAction(activity, false);
        });
        builder.setPositiveButton(activity.getString(R.string.login), (dialogInterface, i) -> {
            performCTAButtonClickAction(activity, true);
        });
        // The empty handler only dismisses the dialog, and the stored sku/type remain set.
        builder.setNeutralButton(activity.getString(R.string.cancel), (dialogInterface, i) -> {
        });
        AlertDialog alertDialog = builder.create();
        // getButton returns the buttons only once the dialog is shown, so the styling must follow
        // show().
        alertDialog.show();
        //Style Buttons with Space
        Button positiveButton = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        Button neutralButton = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_NEUTRAL);
        // One LayoutParams object, given weight 10, is assigned to all three buttons, so they
        // share equal weights.
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveButtonLL.weight = 10;
        positiveButton.setLayoutParams(positiveButtonLL);
        negativeButton.setLayoutParams(positiveButtonLL);
        neutralButton.setLayoutParams(positiveButtonLL);
    }

    // Handle Cta To do Login Page navigation
    private void performCTAButtonClickAction(Activity activity, boolean isLoginPage) {
        Intent ctaRedirectionIntent = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        // These flags make LoginActivity open as the registration/login wall, with the pending sku
        // and type in the same bundle.
        bundle.putBoolean("isRegistrationWall", true);
        bundle.putBoolean("isRegistrationLoginWall", true);
        bundle.putBoolean("keyIsLogin", isLoginPage);
        bundle.putString(AppConstants.IS_SKU_DATA, this.skuData);
        bundle.putString(AppConstants.IS_TYPE_DATA, this.typeData);
        ctaRedirectionIntent.putExtras(bundle);
        // The caller's onActivityResult receives the outcome under request code 222.
        activity.startActivityForResult(ctaRedirectionIntent, 222);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        Log.e("Extra DialogData:- ", this.skuData + " , " + this.typeData);
        // Cleared after handing off, so the stored values are not passed on a second time. The
        // next startPurchaseProcess sets them again.
        this.skuData = null;
        this.typeData = null;
    }

    public void sendPurchasesToMazServer() {
        // Requires print subscription credentials to have been saved first, for example by
        // insertPrintSubscription with a credential model or by updatePrintSubInfo.
        PrintSubCredentialModel printSubCredentialModel = PersistentManager.getPrintSubUserInfo();

        PrintSubscribeData printSubscribeData = new PrintSubscribeData(true, printSubCredentialModel.getPublisherid(), printSubCredentialModel.getSubscriberdata());

        // Fire-and-forget: a response is only logged and a failure is ignored, so nothing here
        // retries.
        MazConnectAPIClient.getRequest().sendReceiptToForbesServer(AppConstants.getMazPostOrderAPIUrl(), printSubscribeData).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                Log.d("Purchase Helper " , "" + response);

            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });
    }


    /**
     * True inside SubscriptionActivity or on MainActivity's last pager page. For example, with 5
     * pages and current item 4, 5 - 1 equals 4.
     */
    private boolean isPurchaseFromSubscriptionWindow(Context context) {
        if (context instanceof SubscriptionActivity) return true;
        else if (context instanceof MainActivity) {
            final MainActivity mainActivity = ((MainActivity) context);
            if ((mainActivity.viewPager.getAdapter().getCount() - 1) == mainActivity.viewPager.getCurrentItem()) {
                return true;
            }
        }

        return false;
    }

    public void callLoginWallInCaseOfBloomberg(Context context) {

        // The context must be an Activity, or this cast throws.
        final Activity activity = (Activity) context;
        final Bundle bundle = new Bundle();
        Intent intent = new Intent(context, LoginActivity.class);
        // Outside the BConnectPreference build, the login wall opens only for unauthenticated
        // users when user sync is on, and no result is expected.
        if (!AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            bundle.putBoolean("isNewSubscriber", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        } else if (AppConstants.isBloomberg() && (!PersistentManager.isUserAuthenticationDone())) {
            bundle.putBoolean("isNewSubscriber", true);
            bundle.putBoolean("isBb", true);
            intent.putExtras(bundle);
            if (context instanceof MainActivity) {
                ((MainActivity) context).startActivityForResult(intent, 1);
            } else if (context instanceof PdfViewerActivity) {
                ((PdfViewerActivity) context).startActivityForResult(intent, 1);
            } else if (context instanceof ImageViewActivity) {
                ((ImageViewActivity) context).startActivityForResult(intent, 1);
            } else if (context instanceof SubscriptionActivity) {
                ((SubscriptionActivity) context).startActivityForResult(intent, 1);
            }


        }
    }


    /*stores a non-subscription purchase record, broadcasting the success in case of amazon*/
    public void insertEntitlement(final PurchaseBean _bean) {
        // On Google builds this method sends no broadcast. insertGoogleAppPurchase sends its own.
        Intent intent = new Intent("purchase-success");
        intent.putExtra("message", "Purchase has been successful, db updated!");
        intent.putExtra("isSub", false);
        if (AppConstants.isAmazon) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        // The record is stored after the broadcast is sent, so a listener that reads the records
        // as soon as it is notified may not yet find the new one.
        PurchaseSynUtils.storePurchasesRecord(_bean);
    }

    public void insertSubscription(PurchaseBean _bean) {
        final Intent intent = new Intent("purchase-success");
        intent.putExtra("message", "Purchase has been successful, db updated!");
        intent.putExtra("isSub", true);
        if (AppConstants.isAmazon) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
        }
        // Without all access, FillNearestIssueToDuration is given the purchase time. Calling
        // doInBackground directly runs it on the current thread before the record is stored.
        if(!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            new FillNearestIssueToDuration(_bean.getPurchaseDateTime()).doInBackground();
        }
        PurchaseSynUtils.storePurchasesRecord(_bean);
    }

    /*stores an active print subscription record for the given dates*/
    public void insertPrintSubscription(String start_date, String end_date) {
        // A print record is non-IAP with an empty SKU and provider "print". checkPrintSub matches
        // it by that provider, and checkSubscriber excludes it.
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(false);
        purchaseBean.setSkuCode("");
        purchaseBean.setActive(true);
        purchaseBean.setProvider("print");
        // Both dates must be in MM/dd/yyyy form and are stored as long values in the purchase and
        // expiry fields.
        long start_date_long = DateUtils.getDateConversionToLong(start_date, "MM/dd/yyyy");
        long end_date_long = DateUtils.getDateConversionToLong(end_date, "MM/dd/yyyy");
        purchaseBean.setPurchaseDateTime(start_date_long);
        purchaseBean.setExpiracyDateTime(end_date_long);
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    public void insertPrintSubscription(PrintSubCredentialModel credentialModel, String start_date, String end_date) {
        // Stores the date record first, then the credentials that sendPurchasesToMazServer later
        // reads.
        insertPrintSubscription(start_date, end_date);
        PersistentManager.setPrintSubUserInfo(credentialModel);
    }

    public void insertPrintSubscription(PrintSubDataModel printSubDataModel, SubscribeDataModel subscribeDataModel) {
        PurchaseBean purchaseBean = new PurchaseBean();

        purchaseBean.setIap(false);
        purchaseBean.setSkuCode("");
        purchaseBean.setActive(true);
        purchaseBean.setProvider("print");

        // The dates come from printSubDataModel in the same MM/dd/yyyy form as the string
        // overload.
        long start_date_long = DateUtils.getDateConversionToLong(printSubDataModel.getStartdate(), "MM/dd/yyyy");
        long end_date_long = DateUtils.getDateConversionToLong(printSubDataModel.getEnddate(), "MM/dd/yyyy");
        purchaseBean.setPurchaseDateTime(start_date_long);
        purchaseBean.setExpiracyDateTime(end_date_long);

        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * Applies the same record test as checkSubscriber but skips its two flag shortcuts, so only a
     * stored digital subscription counts. Any exception leaves the result false.
     */
    public boolean checkOnlyDigitalSubscriber() {
        boolean isDigitalSubscriber = false;
        try {
            ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();
            if (purchaseBeans != null && purchaseBeans.size() != 0) {
                for (PurchaseBean purchaseBean : purchaseBeans) {
                    if (purchaseBean == null) {
                        continue;
                    }
                    if (!purchaseBean.isIap() && !"print".equalsIgnoreCase(purchaseBean.getProvider()) && purchaseBean.isActive()) {
                        isDigitalSubscriber = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "checkOnlyDigitalSubscriber : " + e.getStackTrace().toString());
        }

        return isDigitalSubscriber;
    }

    public boolean checkSubscriber() {
        // The build preference and the print all-access flag are checked before the records, so
        // either one counts as a subscriber with no records stored.
        if (AppConstants.isBloomberg() && BConnectPreference.get().getIsActiveSub()) {
            return true;
        }
        if (PersistentManager.getPrintSubAllAccessValue()) {
            return true;
        }
        try {
            ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();
            if (purchaseBeans == null || purchaseBeans.size() == 0) {
                return false;
            }

            for (PurchaseBean purchaseBean : purchaseBeans) {
                if (purchaseBean == null) {
                    continue;
                }
                // The literal is compared first, so a null provider gives no exception and counts
                // as non-print. For example, an active non-IAP record with provider null returns
                // true.
                if (!purchaseBean.isIap() && !"print".equalsIgnoreCase(purchaseBean.getProvider()) && purchaseBean.isActive()) { // if current purchase is subscription and active
                    return true;
                }
            }

        } catch (Exception e) {
            // Any exception while reading records is logged and the method returns false.
            Log.d(TAG, "checkSubscriber() : " + e.getStackTrace().toString());
        }

        return false;
    }


    // Saves a purchase record from a GooglePurchase Item
    public void insertGoogleAppPurchase(GooglePurchase item, boolean sendToServer, boolean broadCastAllowed) throws CoreException {
        // A null item is ignored with no record and no broadcast.
        if (null != item) {

            // In the BConnectPreference build, with sendToServer set, the token, package and SKU
            // are also sent through AppUtils.addBBDigitalSub using the stored activity.
            if (AppConstants.isBloomberg() && sendToServer) {
                AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
                addSubscriptionModel.setProvider("GOOGLE");
                addSubscriptionModel.setType("DIGITAL");
                addSubscriptionModel.setSubscriptionId(item.getToken());
                AdditionalProviderData additionalProviderData =
                        new AdditionalProviderData();
                GoogleModel googleModel = new GoogleModel();
                googleModel.setPackageName(item.getPackageName());
                googleModel.setProductId(item.getSku());
                additionalProviderData.setGoogle(googleModel);
                addSubscriptionModel.setAdditionalProviderData(additionalProviderData);
                AppUtils.addBBDigitalSub(activity, addSubscriptionModel);

            }

            // No provider is set and the record is not IAP, so checkSubscriber counts it as an
            // active digital subscription.
            PurchaseBean _bean = new PurchaseBean();
            _bean.setIap(false);
            _bean.setSkuCode(item.getSku());
            _bean.setPurchaseDateTime(item.getPurchaseTime());
            // Expiry 0 means no expiry to checkDurationBased, so any cover date on or after the
            // purchase start is unlocked.
            _bean.setExpiracyDateTime(0L);
            _bean.setActive(true); // By Default setting true
            PurchaseSynUtils.storePurchasesRecord(_bean);

            final Intent intent = new Intent("purchase-success");
            intent.putExtra("message", "Purchase has been successful, db updated!");
            intent.putExtra("isSub", true);
            // The log line below runs whether or not the broadcast was allowed.
            if (broadCastAllowed) {
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            }
            Log.e(TAG, "insertGoogleAppPurchase: purchaseSuccessfulBroadcast");
        }
    }

    /**
     * Returns true for locked. Every non-IAP record counts, including print and inactive ones,
     * because isActive is not checked here.
     */
    public boolean checkDurationBased(String coverDate) throws ParseException {
        ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();

        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            return true;
        }

        // The cover date is turned into milliseconds, and a bad format throws ParseException to
        // isLocked.
        long menuTimeStamp = AppUtils.getMilliSeconds(coverDate);

        for (PurchaseBean purchaseBean : purchaseBeans) {

            if (purchaseBean == null) {
                continue;
            }

            if (!purchaseBean.isIap()) { // now working on duration specific only
                long startDate = purchaseBean.getPurchaseDateTime();
                long endDate = purchaseBean.getExpiracyDateTime();

                // The start is normalized through AppUtils.getDate before comparing, and the end
                // is used as stored.
                startDate = AppUtils.getDate(startDate);
                // an end date of -1 or 0 means the subscription has no expiry
                if (endDate != -1 && endDate != 0) {
                    // The range is half-open. With start 1000 and end 5000, cover 4999 unlocks but
                    // cover 5000 does not.
                    if (menuTimeStamp >= startDate && menuTimeStamp < endDate) {
                        return false;
                    }
                } else {
                    if (menuTimeStamp >= startDate) {
                        return false;
                    }
                }
            }

        }

        // No record covered the cover date, so the item stays locked.
        return true;
    }

    /**
     * Returns true when an active print record covers the date.
     */
    public boolean checkPrintSub(String date) throws ParseException {
        ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();

        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            return false;
        }

        // The date is reformatted to MM/dd/yyyy and then parsed, so its time of day is dropped
        // before the comparison.
        String modifiedDate = AppUtils.parseDateToMMddyyyy(date);
        Date menuTimeStamp = DateUtils.getDateObject(modifiedDate, "MM/dd/yyyy");


        for (PurchaseBean purchaseBean : purchaseBeans) {

            if (purchaseBean == null) {
                continue;
            }

            // Only active, non-IAP print records are considered.
            if (!purchaseBean.isIap() && purchaseBean.isActive() && "print".equalsIgnoreCase(purchaseBean.getProvider())) { // selected record working on print subscription
                long startDateLong = purchaseBean.getPurchaseDateTime();
                Date startDate = new Date(startDateLong);
                long expDateLong = purchaseBean.getExpiracyDateTime();
                Date expiryDate = new Date(expDateLong);
                // menu date must be on or after the start date and before the expiry date
                if (menuTimeStamp.compareTo(startDate) >= 0 && expiryDate.compareTo(menuTimeStamp) > 0) {
                    // For example, a record whose start equals its expiry never matches, and
                    // neither does one whose expiry was stored as 0.
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isPrintSubActive() {
        return PurchaseSynUtils.isPrintSubActive();
    }


    /**
     * Clears the stored print records and the all-access flag together, so neither path keeps
     * unlocking content.
     */
    public void deleteAllRecordFromPrintSubTable() {
        PurchaseSynUtils.logoutPrintSubscription();
        PersistentManager.setPrintSubAllAccessValue(false);

    }


    public void logOutPrintSub() {
        if (PersistentManager.getPrintSubAllAccessValue()) {
            // The analytics event is logged when all access was on (the flag is then cleared) or
            // when single sign-on is off.
            GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out", "");
            PersistentManager.setPrintSubAllAccessValue(false);
        } else if (!AppUtils.isSingleSignOn()) {
            GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out", "");
        }


        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {

            // Authenticated users outside the BConnectPreference build re-fetch their purchases
            // from the server instead of clearing print records locally.
            PurchaseSynUtils.callGetPurchasesMadeByUser(true);

        } else {
            PurchaseSynUtils.logoutPrintSubscription();
        }

    }


    /**
     * Credentials are saved first, and then every active print record is rewritten with the new
     * dates.
     */
    public void updatePrintSubInfo(PrintSubCredentialModel credentialModel, String start_date, String end_date) {
        PersistentManager.setPrintSubUserInfo(credentialModel);
        ArrayList<PurchaseBean> purchaseBeans = PurchaseSynUtils.getPurchasedStoredRecords();
        for (PurchaseBean purchaseBean : purchaseBeans) {
            if (purchaseBean.isActive() && "print".equalsIgnoreCase(purchaseBean.getProvider())) {
                // An empty date becomes 0. An expiry of 0 makes checkPrintSub match no date.
                purchaseBean.setPurchaseDateTime(TextUtils.isEmpty(start_date) ? 0 : DateUtils.getDateConversionToLong(start_date, "MM/dd/yyyy"));
                purchaseBean.setExpiracyDateTime(TextUtils.isEmpty(end_date) ? 0 : DateUtils.getDateConversionToLong(end_date, "MM/dd/yyyy"));
            }
        }
        // Writes the whole modified list back in place of the stored records.
        PurchaseSynUtils.savePurchasesRecord(purchaseBeans);
    }

    // Restore Purchase Callback
    public void fetchAllPurchases(String screenName, boolean isPurchaseFromReceipt) {
        Log.d(TAG, "fetchAllPurchases: Restore Called");
        if (AppConstants.isAmazon) {
            // Saved because Amazon returns the restore asynchronously through the listener, which
            // needs the screen and receipt flag later.
            PersistentManager.setRestorePurchaseFromScreenName(screenName);
            PersistentManager.setRestorePurchaseIsReceipt(isPurchaseFromReceipt);

            /*true -> request all purchase updates from the beginning*/
            PurchasingService.getPurchaseUpdates(true);
        } else {
            GooglePurchaseManager.restorePurchases(screenName, isPurchaseFromReceipt);
        }
    }

    // Requests details for all subscriptions of the app feed
    public void getSubDetail() {
        // With no feed or no subscriptions, an empty list is still requested.
        ArrayList<String> subsItemList = new ArrayList<>();
        ArrayList<Subscriptions> subscriptionList = null;
        if (CachingManager.getAppFeed() != null) {
            subscriptionList = CachingManager.getAppFeed().getSubscriptions();
        }
        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            for (Subscriptions sub : subscriptionList) {
                // Each subscription must carry IAP data, since its identifier is read without a
                // null check.
                subsItemList.add(sub.getIap().getIdentifier());
            }
        }
        // This always goes to Google billing with type "subs", whatever AppConstants.isAmazon
        // holds.
        GooglePurchaseManager.getPurchaseDetail(subsItemList, "subs");
    }


    // Check whether user has active subscription or not
    public boolean isAnySubcriptionPurchasedByUser() {
        // Print subscription first, then digital or flag-based subscription, then a secret code.
        // Any one of them counts.
        if (isPrintSubActive()) {
            return true;
        } else if (checkSubscriber() || hasSecretCode()) {
            return true;
        }
        return false;
    }


    public boolean hasSecretCode() {
        // A new SecretUnlock is built on each call with the application context, so nothing is
        // cached between checks.
        SecretUnlock codeS = new SecretUnlock(MyApplication.getAppContext());
        if (codeS.isCodeValid()) {
            return true;
        }
        return false;
    }

}
