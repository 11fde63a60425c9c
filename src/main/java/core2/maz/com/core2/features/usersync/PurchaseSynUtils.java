/*
 * Keeps a local list of the user's purchases (one-off content buys, store subscriptions and print
 * subscriptions) as a JSON PurchaseRecord in default SharedPreferences. All reads and writes go
 * through getPurchasedStoredRecords and savePurchasesRecord, so each helper reads the whole list,
 * changes it and writes it all back. callGetPurchasesMadeByUser rebuilds entries from the server
 * and then asks PurchaseHelper to refresh. Linking a print subscription leads back into that same
 * fetch. Other helpers drop, deactivate or summarise entries, and isPrintSubActive decides print
 * access from the stored list and a persisted all-access flag.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.DurationModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.PurchaseRecord;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.SubscriptionModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.DirectoryUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class PurchaseSynUtils {
    /**
     * Log tag used by getSubscriptionPurchase.
     */
    private static String TAG = PurchaseSynUtils.class.getSimpleName();

    /**
     * Duplicate rules depend on the bean kind. An IAP is skipped if any stored IAP has the same
     * SKU, ignoring case. A non-print subscription is skipped if a stored non-print subscription
     * has that SKU. A print-provider bean is always appended, so repeated calls can store it
     * twice. A skipped SKU keeps its older stored record unchanged.
     */
    public static void storePurchasesRecord(PurchaseBean purchaseBean) {
        ArrayList<PurchaseBean> peristantRecord = getPurchasedStoredRecords();
        if (peristantRecord == null || peristantRecord.size() == 0) {
            peristantRecord = new ArrayList<>();
        }
        if (purchaseBean.isIap()) {

            // Reads the stored list again instead of using peristantRecord; both come from the
            // same preference, so the result is the same.
            if (!isIapExist(purchaseBean))
                peristantRecord.add(purchaseBean);
        } else if (!purchaseBean.isIap() && !"print".equalsIgnoreCase(purchaseBean.getProvider())) {
            if (!isSubscriptionExist(purchaseBean))
                peristantRecord.add(purchaseBean);
        } else {
            peristantRecord.add(purchaseBean);
        }
        PurchaseSynUtils.savePurchasesRecord(peristantRecord);
        // The purchase dump to the API detail log file is written only on staging builds with the
        // alert-test option on.
        if (AppConfig.IS_STAGING && PersistentManager.isAlertTestEnableOnStaging()) {
            FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(), DirectoryUtils.getApiDetailLogFileObject(), "\n\nPurchase Details " + " : " + purchaseBean.toString() + "\n\n");
        }
    }

    /**
     * Matches only stored IAP beans. It calls getSkuCode on the incoming bean, so that SKU must
     * not be null.
     */
    private static boolean isIapExist(PurchaseBean purchaseBean) {
        boolean isExist = false;
        ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
        if (persistantRecord != null && persistantRecord.size() != 0) {
            for (PurchaseBean bean : persistantRecord) {
                if (bean.isIap() && purchaseBean.getSkuCode().equalsIgnoreCase(bean.getSkuCode())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Print-provider beans are excluded on both sides, which is why print subscriptions never
     * count as duplicates.
     */
    private static boolean isSubscriptionExist(PurchaseBean purchaseBean) {
        boolean isExist = false;
        ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
        if (persistantRecord != null && persistantRecord.size() != 0) {
            for (PurchaseBean bean : persistantRecord) {
                if (!bean.isIap() && !"print".equalsIgnoreCase(bean.getProvider()) && purchaseBean.getSkuCode().equalsIgnoreCase(bean.getSkuCode())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }


    /**
     * Overwrites the whole stored list under one key. commit() writes synchronously, so a read
     * straight after sees the new list. Passing null stores a record whose list is null.
     */
    public static void savePurchasesRecord(ArrayList<PurchaseBean> purchasedRecord) {
        Context context = MyApplication.getAppContext();
        Gson gson = new Gson();
        String json = "";
        PurchaseRecord purchaseRecord = new PurchaseRecord();
        purchaseRecord.setPurchasesList(purchasedRecord);
        json = gson.toJson(purchaseRecord);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        e.putString("iap_sub_purchase_data", json);
        e.commit();
    }

    /**
     * Returns null when no PurchaseRecord parses or its list is null, so callers must check for
     * null as well as empty.
     */
    public static ArrayList<PurchaseBean> getPurchasedStoredRecords() {

        Context context = MyApplication.getAppContext();
        String json = "";
        ArrayList<PurchaseBean> purchasedRecord = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        json = preferences.getString("iap_sub_purchase_data", "");

        Gson gson = new Gson();
        PurchaseRecord purchaseRecord = gson.fromJson(json, PurchaseRecord.class);

        if (purchaseRecord != null) {
            purchasedRecord = purchaseRecord.getPurchasesList();
        }
        return purchasedRecord;
    }

    /**
     * Only acts when isIap is true; for subscriptions nothing is removed or saved. It removes at
     * most one entry, the last index whose SKU matches ignoring case, whether or not that entry is
     * an IAP. The list is saved again even when nothing matched.
     */
    public static void cancelIapOrSubscription(String sku, boolean isIap) {
        if (TextUtils.isEmpty(sku))
            return;

        ArrayList<PurchaseBean> peristantRecord = getPurchasedStoredRecords();
        int expiredOrCanceledRecord = -1;
        if (peristantRecord != null && isIap) {
            for (int i = 0; i < peristantRecord.size(); i++) {
                if (sku.equalsIgnoreCase(peristantRecord.get(i).getSkuCode())) {

                    expiredOrCanceledRecord = i;
                }
            }
            Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Position : " + expiredOrCanceledRecord);
            if (expiredOrCanceledRecord != -1) {
                Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Details : " + peristantRecord.get(expiredOrCanceledRecord).toString());
                peristantRecord.remove(expiredOrCanceledRecord);
                Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Record deleted");
            }
            savePurchasesRecord(peristantRecord);
        }

    }


    /**
     * Fire-and-forget; both the response and any error are ignored.
     */
    public static void callSendReceiptToServer(SendReceiptToServerRequest sendReceiptToServerRequest) {

        MazConnectAPIClient.getRequest().sendReceiptToServer(Utils.getUserId(), sendReceiptToServerRequest)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                });
    }


    /**
     * Only sends when the user is authenticated and the AppConstants check returns false. IAPs are
     * sent as product type "content" and everything else as "subscription".
     */
    public static void createRequestForSendReceiptOnServer(boolean isIAP, String purchaseToken, String productId) {

        if (PersistentManager.isUserAuthenticationDone()) {
            if (AppConstants.isBloomberg()) {
                return;
            }
            SendReceiptToServerRequest sendReceiptToServerRequest = new SendReceiptToServerRequest();
            sendReceiptToServerRequest.setPurchase_token(purchaseToken);
            String type = isIAP ? "content" : "subscription";
            sendReceiptToServerRequest.setProduct_type(type);
            sendReceiptToServerRequest.setProduct_id(productId);
            callSendReceiptToServer(sendReceiptToServerRequest);
        }
    }

    /*
     * Fetches the user's purchases from the server, stores them locally and then
     * refreshes the purchase state.
     * */
    public static void callGetPurchasesMadeByUser(final boolean isPrintPopUpReloadRequired) {
        // The body is a newly built BaseModel and the user id comes from Utils.
        BaseModel baseModel = new BaseModel();
        MazConnectAPIClient.getRequest().getPurchasesMadeByUser(Utils.getUserId(), baseModel)
                .enqueue(new MazConnectAPICallback<PurchaseModel>() {
                    @Override
                    public void onSuccess(PurchaseModel purchaseModel) {
                        if (!AppUtils.isEmpty(purchaseModel)) {
                            if (purchaseModel.getContent() != null && purchaseModel.getContent().size() > 0) {
                                // Content SKUs become IAP beans with purchase time 0; SKUs already
                                // stored are skipped by storePurchasesRecord.
                                for (String sku : purchaseModel.getContent()) {
                                    PurchaseBean purchaseBean = new PurchaseBean();
                                    purchaseBean.setIap(true);
                                    purchaseBean.setSkuCode(sku);
                                    purchaseBean.setPurchaseDateTime(0);
                                    PurchaseSynUtils.storePurchasesRecord(purchaseBean);
                                }
                            }
                            if (purchaseModel.getSubscriptions() != null && purchaseModel.getSubscriptions().size() > 0) {
                                boolean isAnySubscrptionIsActive = false;
                                for (SubscriptionModel subscriptionModel : purchaseModel.getSubscriptions()) {
                                    PurchaseBean purchaseBean = new PurchaseBean();
                                    purchaseBean.setIap(false);
                                    purchaseBean.setSkuCode(subscriptionModel.getProduct_id());
                                    purchaseBean.setActive(subscriptionModel.isIs_active());
                                    purchaseBean.setProvider(subscriptionModel.getProvider());
                                    if (subscriptionModel.isIs_active()) {
                                        isAnySubscrptionIsActive = true;
                                    }
                                    // Dates are rewritten on every pass, so the last duration's
                                    // dates win; e.g. durations Jan–Jun then Jul–Dec leave the
                                    // bean with Jul–Dec. Once an active all-access print duration
                                    // sets the flag, this and later durations, including those of
                                    // later subscriptions in this response, skip date parsing and
                                    // keep times at 0.
                                    for (DurationModel durationModel : subscriptionModel.getDurations()) {
                                        if ("print".equalsIgnoreCase(subscriptionModel.getProvider()) && durationModel.isAllAccess() && subscriptionModel.isIs_active()) {
                                            PersistentManager.setPrintSubAllAccessValue(true);
                                        }

                                        if (!PersistentManager.getPrintSubAllAccessValue()) {
                                            long startDateLong = 0;
                                            long expiryDateLong = 0;
                                            String startDate = durationModel.getStart_date();
                                            String endDate = durationModel.getEnd_date();
                                            if (!TextUtils.isEmpty(startDate)) {
                                                // Print providers send dates as MM/dd/yyyy and other
                                                // providers send ISO-style timestamps with
                                                // milliseconds, so the pattern is chosen per
                                                // provider.
                                                startDateLong = DateUtils.getDateConversionToLong(startDate, "print".equalsIgnoreCase(subscriptionModel.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS");
                                            }

                                            if (!TextUtils.isEmpty(endDate)) {
                                                expiryDateLong = DateUtils.getDateConversionToLong(endDate, "print".equalsIgnoreCase(subscriptionModel.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS");
                                            }
                                            purchaseBean.setPurchaseDateTime(startDateLong);
                                            purchaseBean.setExpiracyDateTime(expiryDateLong);
                                        }
                                    }
                                    PurchaseSynUtils.storePurchasesRecord(purchaseBean);
                                }
                                /*No active subscription: clear the stored purchases */
                                if (!isAnySubscrptionIsActive) {
                                    // This runs after the loop, so the beans just stored, and any
                                    // content IAPs stored above, are wiped too. The all-access
                                    // flag is reset with them.
                                    PurchaseSynUtils.savePurchasesRecord(null);
                                    PersistentManager.setPrintSubAllAccessValue(false);
                                }
                            }

                        }
                        // Runs whether or not the response had content, so PurchaseHelper
                        // refreshes after every successful fetch; a subscriber then triggers the
                        // active-subscriber report.
                        PurchaseHelper.getInstance().fetchAllPurchases("", isPrintPopUpReloadRequired);
                        if (PurchaseHelper.getInstance().checkSubscriber()) {
                            MazReporting.sendActiveSubScriber();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On failure the stored list is left unchanged and the server's message is
                        // shown as a toast.
                        AppUtils.showToast(errorMessage);
                    }
                });
    }

    /**
     * Removes only active print beans; inactive print beans and all other beans stay. The
     * iterator's remove lets the list shrink while it is being walked.
     */
    public static void logoutPrintSubscription() {
        ArrayList<PurchaseBean> peristantRecord = getPurchasedStoredRecords();
        if (peristantRecord == null || peristantRecord.size() == 0) {
            return;
        }
        Iterator<PurchaseBean> bean = peristantRecord.iterator();
        while (bean.hasNext()) {
            PurchaseBean purchaseBean1 = bean.next();
            if (purchaseBean1.isActive() && "print".equalsIgnoreCase(purchaseBean1.getProvider())) {
                bean.remove();
            }
        }
        savePurchasesRecord(peristantRecord);
    }

    /**
     * Describes only the first non-IAP print bean found, with both times formatted in the
     * ISO-style pattern; returns "" if there is none.
     */
    public static String getPrintSubscriptionList() {
        String message = "";
        ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
        if (persistantRecord == null || persistantRecord.size() == 0) {
            return message;
        }
        for (PurchaseBean bean : persistantRecord) {
            if (!bean.isIap() && "print".equalsIgnoreCase(bean.getProvider())) {
                message = "\nPrint Subscriber.\n" +
                        "Start:" + DateUtils.convertLongToDate(bean.getPurchaseDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS") +
                        " End:" + DateUtils.convertLongToDate(bean.getExpiracyDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                break;
            }
        }
        return message;
    }

    /**
     * Takes the first active bean of any kind. An expiry of 0 or -1 means the end date is left
     * out. A null SKU gives "" for that bean, but the loop still stops there. Any exception is
     * logged and the message built so far is returned.
     */
    public static String getSubscriptionPurchase() {
        String message = "";
        try {
            ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
            if (persistantRecord == null || persistantRecord.size() == 0) {
                return message;
            }
            for (PurchaseBean bean : persistantRecord) {
                if (bean.isActive()) {
                    String sku = bean.getSkuCode();
                    long startDateTime = bean.getPurchaseDateTime();
                    long expiryDateTime = bean.getExpiracyDateTime();
                    String startDate = AppUtils.getDateFromMillis(startDateTime);
                    if ((expiryDateTime == -1 || expiryDateTime == 0) && sku != null) {
                        message = "\n\nSubscription Purchase: " + sku + "\n" +
                                "Start:" + startDate;
                    } else if (sku != null) {
                        String endDate = AppUtils.getDateFromMillis(expiryDateTime);
                        message = "\n\nSubscription Purchase: " + sku + "\n" +
                                "Start:" + startDate +
                                " End:Optional(" + endDate + ")";
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSubscriptionPurchase : " + e.getStackTrace().toString());
        }
        return message;
    }

    /**
     * Adds one "Purchased product:" line per stored IAP, in stored order; returns "" when there
     * are none.
     */
    public static String getProductPurchase() {
        String message = "";
        ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
        if (persistantRecord == null || persistantRecord.size() == 0) {
            return message;
        }
        for (PurchaseBean bean : persistantRecord) {
            if (bean.isIap()) {

                message += "Purchased product:" +
                        bean.getSkuCode() + "\n";
            }
        }
        return message;
    }

    /**
     * Checks run in order: no print subscription at all means false, the persisted all-access flag
     * means true, and otherwise any active non-IAP print bean whose expiry is not before the start
     * of today (the current date parsed as MM/dd/yyyy) means true.
     */
    public static boolean isPrintSubActive() {

        if (!AppUtils.hasPrintSubscription()) {
            return false;
        }

        if (PersistentManager.getPrintSubAllAccessValue()) {
            return true;
        }

        String currentUTCDate = DateUtils.getCurrentDateTime("MM/dd/yyyy");
        ArrayList<PurchaseBean> persistantRecord = getPurchasedStoredRecords();
        if (persistantRecord == null || persistantRecord.size() == 0) {
            return false;
        }
        for (PurchaseBean bean : persistantRecord) {
            if (bean != null && !bean.isIap() && bean.isActive() && "print".equalsIgnoreCase(bean.getProvider())) {

                long expiryDate = bean.getExpiracyDateTime();// Expiry date , it can be 0

                // For example, an expiry of 0 is the 1970 epoch, which is earlier than today, so
                // that bean is passed over.
                if (new Date(expiryDate).compareTo(DateUtils.getDateObject(currentUTCDate, "MM/dd/yyyy")) >= 0)
                    return true;
                else
                    continue;

            }
        }
        return false;
    }

    /**
     * Does nothing unless print subscriber info has been saved. The request marks the credentials
     * as combo and uses AppConfig.AppId as publisher id. Any exception while building it is
     * dropped without sending.
     */
    public static void linkPrintSubToLoginAppUserRequest() {
        if (AppConstants.isBloomberg()) {
            return;
        }
        SubscribeDataModel subscribeDataModel;

        if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
            try {
                subscribeDataModel = PersistentManager.getPrintSubUserInfo().getSubscriberdata();


                GetPrintSubStatusRequestModel getPrintSubStatusRequestModel = new GetPrintSubStatusRequestModel();
                PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
                printSubCredentialModel.setCombo(true);
                printSubCredentialModel.setPublisherid(AppConfig.AppId);
                printSubCredentialModel.setSubscriberdata(subscribeDataModel);
                getPrintSubStatusRequestModel.setCredentials(printSubCredentialModel);

                callLinkPrintStubCredentialToAppUser(getPrintSubStatusRequestModel);
            } catch (Exception e) {
            }
        }

    }


    /**
     * Only a response carrying a start date goes on to the follow-up; errors are ignored.
     */
    public static void callLinkPrintStubCredentialToAppUser(GetPrintSubStatusRequestModel getPrintSubStatusRequestModel) {
        MazConnectAPIClient.getRequest().
                linkPrintSubCredentialToAppUser(Utils.getUserId(), getPrintSubStatusRequestModel)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(PrintSubDataModel printSubDataModel) {
                        if (printSubDataModel.getStartdate() != null && printSubDataModel.getStartdate() != null) {
                            handlingAfterPrintSubHandling();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
    }

    /**
     * Clears the saved print subscriber info first, then re-fetches purchases with the print
     * pop-up reload flag set, but only for an authenticated user and when the AppConstants check
     * returns false.
     */
    private static void handlingAfterPrintSubHandling() {
        PersistentManager.setPrintSubUserInfo(null);
        if (PersistentManager.isUserAuthenticationDone()) {
            if (AppConstants.isBloomberg()) {
                return;
            }
            callGetPurchasesMadeByUser(true);
        }
    }

    /**
     * Stores a local active purchase with now as its start time and expiry 0, and makes no server
     * call. When the app feed is not all-access, FillNearestIssueToDuration's doInBackground is
     * called directly, so it runs on this thread before the bean is stored.
     */
    public static void allowFakePurchase(String mSKU, boolean isIAP) {

        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(isIAP);
        purchaseBean.setSkuCode(mSKU);
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        purchaseBean.setPurchaseDateTime(timeInMillis);
        purchaseBean.setExpiracyDateTime(0);
        purchaseBean.setActive(true);

        if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            new FillNearestIssueToDuration(Calendar.getInstance().getTimeInMillis()).doInBackground();
        }
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * Deactivates only non-print subscriptions; IAPs and print beans keep their active state, and
     * the list is saved back whole.
     */
    public static void resetIsActiveForAllSubscriptionExceptPrintSub() {
        ArrayList<PurchaseBean> peristantRecord = getPurchasedStoredRecords();
        if (peristantRecord == null || peristantRecord.size() == 0) {
            return;
        }
        for (PurchaseBean bean : peristantRecord) {
            if (!bean.isIap() && !"print".equalsIgnoreCase(bean.getProvider()))
                bean.setActive(false);
        }
        PurchaseSynUtils.savePurchasesRecord(peristantRecord);
    }
}
