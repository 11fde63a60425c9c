/*
 * Drives in-app product and subscription purchases through the Google Play Billing client and
 * records the results in the app's entitlement store. initialize builds one shared static
 * BillingClient with this instance as its purchase listener. The static startPurchase,
 * restorePurchases and getPurchaseDetail all use that client, so initialize must run before any of
 * them. startPurchase looks up the product and launches the billing flow. The client then calls
 * onPurchasesUpdated, which passes each purchased item through signature verification and
 * savePurchaseResponse into the in-app or subscription save path, while restorePurchases replays
 * purchase history for both types and endConnection ends the client.
 */
package core2.maz.com.core2.features.purchases.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;
import core2.maz.com.core2.utills.exception.CoreException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchaseManager implements PurchasesUpdatedListener {

    public static final String TAG = "GooglePurchaseManager";
    /**
     * Shared by every instance and static method and replaced each time initialize runs, so the
     * instance from the most recent initialize call is the listener that receives purchase
     * updates.
     */
    private static BillingClient billingClient;
    private static String base64EncodedPublicKey;
    private static PurchaseHelper purchaseHelper;
    private Context context;
    /**
     * These three fields are written by startPurchase and read later from onPurchasesUpdated and
     * the save paths. They describe only the most recently started purchase, so a second
     * startPurchase before the first flow finishes overwrites them.
     */
    private static boolean mIsShowInApp;
    private static String purchaseType;
    private static boolean isIntentFromReact;

    /**
     * Must be called with the key that GoogleSecurityFile.verifyPurchase checks against, before
     * any purchase, restore or price query.
     */
    public void initialize(Context context, String base64PublicKey) {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        this.context = context;
        base64EncodedPublicKey = base64PublicKey;
        purchaseHelper = PurchaseHelper.getInstance();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * method used to for start purchase flow from google store
     *
     * @param activity  On which activity, purchase process will start
     * @param productId product id for which item is needed to buy
     * @param skuType   sku type either inapp or subs
     * @param bundleId  developer payload, not used
     * @param showInApp boolean showinapp or not
     * @param isReact   whether the purchase was started from react
     */
    public static boolean startPurchase(final Activity activity, final String productId, final String skuType, String bundleId, final boolean showInApp, final boolean isReact) {
        // State for the callback is stored before the asynchronous query, because
        // onPurchasesUpdated arrives later with no link back to this call.
        purchaseType = skuType;
        mIsShowInApp = showInApp;
        isIntentFromReact = isReact;
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only the first returned detail is used to build the flow; a single
                            // product id was requested.
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            } else {
                                Log.d(TAG, "onSkuDetailsResponse: Purchase Item not Found");
                            }
                        } else {
                            Log.d(TAG, "onSkuDetailsResponse:  Error " + billingResult.getDebugMessage());
                        }
                    }
                });
        // Returns true as soon as the query is queued, so a missing product or a query error is
        // only logged and never reported to the caller.
        return true;
    }

    /**
     * Called by the billing client after a launched flow ends. An OK code with a null list falls
     * through to the last branch and is logged as an error. ITEM_ALREADY_OWNED re-reads current
     * purchases of both types instead of using the flow's list.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated: ResponseCode: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases, purchaseType, true);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Each type is queried separately so that handlePurchases saves each list under its
            // own type. Passing false skips acknowledgement for these already-owned items.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    handlePurchases(list, BillingClient.SkuType.INAPP, false);
                }
            });
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    handlePurchases(list, BillingClient.SkuType.SUBS, false);
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "onPurchasesUpdated: Purchase Canceled");
        } else {
            Log.d(TAG, "onPurchasesUpdated: Error " + billingResult.getDebugMessage());
        }
    }

    /**
     * Only PURCHASED items are saved, while pending and unspecified items are just logged.
     * isFromLaunchBiiling decides whether unacknowledged purchases get acknowledged.
     */
    void handlePurchases(List<Purchase> purchases, String type, boolean isFromLaunchBiiling) {
        for (Purchase purchasesItem : purchases) {
            if (purchasesItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A failed check returns from the whole method, so items after it in the list are
                // not processed even if they would pass.
                if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchasesItem.getOriginalJson(), purchasesItem.getSignature())) {
                    Log.d(TAG, "handlePurchases: Error : Invalid Purchase");
                    return;
                }

                // Grant entitlement to the user.
                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (isFromLaunchBiiling && !purchasesItem.isAcknowledged()) {
                    // Acknowledgement is asynchronous and its result is only logged. The save
                    // below goes ahead without waiting for it.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchasesItem.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "onAcknowledgePurchaseResponse: Failed to acknowledge purchase");
                            }
                        }
                    });
                }
                // type is either purchaseType from startPurchase or the queried type, and it alone
                // picks the save path.
                savePurchaseResponse(type, purchasesItem);
            } else if (purchasesItem.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d(TAG, "handlePurchases: Purchase is Pending. Please complete Transaction");
            } else if (purchasesItem.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "handlePurchases: Purchase Status Unknown");
            }
        }

    }

    /**
     * A type other than INAPP or SUBS, including a null purchaseType, saves nothing.
     */
    private void savePurchaseResponse(String type, Purchase purchasesItem) {
        if (BillingClient.SkuType.INAPP.equals(type)) {
            saveIapPurchaseResponse(purchasesItem.getOriginalJson());
        } else if (BillingClient.SkuType.SUBS.equals(type)) {
            saveSubPurchaseResponse(purchasesItem.getOriginalJson());
        }
    }

    /**
     * Runs two independent history queries, one per product type. sendReceipts decides whether
     * each restored record is also sent through PurchaseSynUtils.
     */
    public static void restorePurchases(final String pageName, final boolean sendReceipts) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(list)) {
                    try {

                        // The restore event is logged once, before the records, and only when
                        // pageName is non-empty and the history query returned records.
                        if (!TextUtils.isEmpty(pageName))
                            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + pageName, "");

                        for (PurchaseHistoryRecord purchase : list) {
                            // A record that fails the check ends this callback and leaves later
                            // records unrestored.
                            if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                return;
                            }
                            if (AppConfig.IS_STAGING)
                                Log.d(TAG, "onPurchaseHistoryResponseIap: " + purchase.getOriginalJson());

                            // Fields are read by name from the raw purchase JSON. A missing
                            // productId, purchaseTime or purchaseToken throws JSONException, which
                            // stops the loop with earlier records already inserted.
                            JSONObject paymentDetails = new JSONObject(purchase.getOriginalJson());

                            PurchaseBean mPurchaseModel = new PurchaseBean();
                            mPurchaseModel.setIap(true);
                            mPurchaseModel.setSkuCode(paymentDetails.getString("productId"));
                            mPurchaseModel.setPurchaseDateTime(paymentDetails.getLong("purchaseTime"));
                            PurchaseHelper.getInstance().insertEntitlement(mPurchaseModel);
                            MazReporting.sendActiveSubScriber();


                            if (sendReceipts) {
                                String token = paymentDetails.getString("purchaseToken");
                                String sku = paymentDetails.getString("productId");
                                PurchaseSynUtils.createRequestForSendReceiptOnServer(true, token, sku);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Unable to retrieve data from response");
                    }
                }
            }
        });

        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // Stays false when the query fails, the history is empty, or no record reaches the
                // insert, and that is the condition for the reset below.
                boolean isPurchs = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(list)) {
                    try {

                        for (PurchaseHistoryRecord purchase : list) {
                            if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.d(TAG, "Error : Invalid Purchase: ");
                                return;
                            }
                            if (AppConfig.IS_STAGING)
                                Log.d(TAG, "onPurchaseHistoryResponseSubs: " + purchase.getOriginalJson());

                            isPurchs = true;
                            GooglePurchase googlePurchase = new GooglePurchase(purchase.getOriginalJson(), null);
                            purchaseHelper.insertGoogleAppPurchase(googlePurchase, true, false);
                            MazReporting.sendActiveSubScriber();

                            if (sendReceipts)
                                PurchaseSynUtils.createRequestForSendReceiptOnServer(false, googlePurchase.getToken(), googlePurchase.getSku());

                            // The nearest-issue fill runs only when the feed is not all-access.
                            // Calling doInBackground directly runs it synchronously on the thread
                            // delivering this callback.
                            if (!CachingManager.getAppFeed().isSubscriptionAllAccess())
                                (new FillNearestIssueToDuration(googlePurchase.getPurchaseTime())).doInBackground();
                        }
                    } catch (JSONException | CoreException e) {
                        Log.e(TAG, "Unable to retrieve data from response");
                    }
                }
                // The reset happens only for a user whose authentication is not done. A failed
                // signature check returns before this point, so an invalid first record skips the
                // reset. For example, an empty history leaves isPurchs false, and an
                // unauthenticated user then has every subscription except print reset.
                if (!isPurchs && !PersistentManager.isUserAuthenticationDone()) {
                    PurchaseSynUtils.resetIsActiveForAllSubscriptionExceptPrintSub();
                }

            }
        });
    }


    /**
     * All three fields are parsed before anything is stored, so malformed JSON throws first and
     * the catch only logs.
     */
    private void saveIapPurchaseResponse(String iapjson) {
        long purchaseTime;
        String productId;
        String purchaseToken;
        try {
            JSONObject jsonObject = new JSONObject(iapjson);
            productId = jsonObject.getString("productId");
            purchaseTime = jsonObject.getLong("purchaseTime");
            purchaseToken = jsonObject.getString("purchaseToken");
            PurchaseBean mPurchaseModel = new PurchaseBean();
            mPurchaseModel.setIap(true);
            mPurchaseModel.setSkuCode(productId);
            mPurchaseModel.setPurchaseDateTime(purchaseTime);

            purchaseHelper.insertEntitlement(mPurchaseModel);
            GoogleAnalyaticHandler.purchaseLogEvent(productId);
            MazReporting.sendActiveSubScriber();
            PurchaseSynUtils.createRequestForSendReceiptOnServer(true, purchaseToken, productId);

            // mIsShowInApp is cleared before sending, so sendPurchasesToMazServer runs at most
            // once for each startPurchase that passed showInApp true.
            if (mIsShowInApp) {
                mIsShowInApp = false;
                purchaseHelper.sendPurchasesToMazServer();
            }
            // These resets run only when every step above succeeded, since any JSONException jumps
            // past them.
            AppConstants.isSubscritpionPurchasedChecked = false;
            MeteringManager.clearCtaCahce();
        } catch (JSONException e) {
            Log.d(TAG, "saveIapPurchaseResponse: " + e.toString());
        }
    }

    /**
     * Unlike the restore path, the subscription is built with the public key and inserted with a
     * final true flag. Analytics also records whether the flow came from React, using
     * isIntentFromReact.
     */
    private void saveSubPurchaseResponse(String subscriptionjson) {
        try {
            GooglePurchase googlePurchase = new GooglePurchase(subscriptionjson, base64EncodedPublicKey);

            purchaseHelper.insertGoogleAppPurchase(googlePurchase, true, true);
            GoogleAnalyaticHandler.subscriptionLogEvent(googlePurchase.getSku(), isIntentFromReact);

            JSONObject jsonObject = new JSONObject(subscriptionjson);
            MazReporting.sendActiveSubScriber();

            // The raw JSON is parsed a second time to get the token and product id. The first
            // argument is true, as in the in-app save path, while restored subscriptions pass
            // false.
            PurchaseSynUtils.createRequestForSendReceiptOnServer(true, jsonObject.getString("purchaseToken"), jsonObject.getString("productId"));
            MeteringManager.clearCtaCahce();

            // Uses the same all-access check as restorePurchases. The app-rate flag below is set
            // only if nothing above threw.
            if (!CachingManager.getAppFeed().isSubscriptionAllAccess())
                (new FillNearestIssueToDuration(googlePurchase.getPurchaseTime())).doInBackground();

            AppRatePreference.setIsSubscriptionPurchase(true);
        } catch (JSONException | CoreException e) {
            Log.d(TAG, "saveSubPurchaseResponse: " + e.toString());
        }
    }

    /**
     * Fetches details for the given ids of one product type and caches each price keyed by
     * productId. Nothing is returned, so callers read prices from CachingManager once the callback
     * has run. A non-OK result or a null list caches nothing.
     */
    public static void getPurchaseDetail(ArrayList<String> purchaseIds, final String productType) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(purchaseIds).setType(productType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            try {
                                if (!skuDetailsList.isEmpty()) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        // A JSONException on one item stops the loop, and prices
                                        // cached for earlier items stay.
                                        JSONObject skuDetailsJson = new JSONObject(skuDetails.getOriginalJson());
                                        String price = skuDetailsJson.getString("price");
                                        String sku = skuDetailsJson.getString("productId");
                                        String title = skuDetailsJson.getString("description");
                                        CachingManager.setPriceList(sku, price);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The null guard lets this run before initialize. The static client reference is kept after
     * the connection ends.
     */
    public static void endConnection() {
        if (billingClient != null)
            billingClient.endConnection();
    }
}
