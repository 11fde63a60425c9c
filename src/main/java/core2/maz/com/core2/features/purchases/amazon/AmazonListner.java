/*
 * Receives Amazon IAP callbacks and forwards purchase receipts to a shared AmazonIapManager. User
 * and product data responses are only logged. Purchase responses with status SUCCESSFUL or
 * ALREADY_PURCHASED go to handlePurchase, and only SUCCESSFUL also sends analytics.
 * Purchase-update responses used for restore pass on each SUBSCRIPTION or ENTITLED receipt, handle
 * an empty page, request further pages while more remain, and mark the restore done after the last
 * page.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonListner implements PurchasingListener {
    private static final String TAG = "AmazonListner";
    /**
     * Every purchase callback dereferences this without a null check, so the constructor must be
     * given a real manager.
     */
    private AmazonIapManager amazonIapManager;

    public AmazonListner(AmazonIapManager amazonIapManager) {
        this.amazonIapManager = amazonIapManager;
    }


    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // User data is read only on success; the other statuses are just logged.
                Log.e(TAG, "UserId : "+response.getUserData().getUserId());
                break;
            case FAILED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
                break;
        }
    }


    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                // Unavailable SKUs are logged at verbose level and nothing else is changed here.
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
                for (final String unavailableSku : unavailableSkus) {
                    Log.v(TAG, "Unavailable SKU:" + unavailableSku);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }

    }


    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        // The request id and user data are dereferenced before the status is checked, so this
        // assumes they are present for every status.
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status
                + ")");

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                // handlePurchase itself decides between granting and revoking from the receipt's
                // canceled state.
                amazonIapManager.handlePurchase(receipt, purchaseResponse.getUserData());
                //send data about Purchases to GA
                String productType = String.valueOf(receipt.getProductType());
                if (!productType.equalsIgnoreCase("ENTITLED")) {
                    GoogleAnalyaticHandler.subscriptionLogEvent(BaseActivity.sku, false);
                } else {
                    GoogleAnalyaticHandler.purchaseLogEvent(BaseActivity.sku);
                }
                break;
            case ALREADY_PURCHASED:
                Log.i(TAG, "onPurchaseResponse: already purchased, you should verify the subscription purchase on your side and make sure the purchase was granted to customer");
                // Applies the existing receipt again so the purchase is granted locally; no
                // analytics event is sent in this case.
                amazonIapManager.handlePurchase(purchaseResponse.getReceipt(), purchaseResponse.getUserData());
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                break;
        }


    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
                for (final Receipt receipt : receipts) {
                    String productType = String.valueOf(receipt.getProductType());
                    // Receipts of other types, such as CONSUMABLE, are skipped entirely.
                    if (productType.equalsIgnoreCase("SUBSCRIPTION") || productType.equalsIgnoreCase("ENTITLED")) {
                        // The restore event is logged once per matching receipt, but only if a
                        // source screen name was stored.
                        if (!TextUtils.isEmpty(PersistentManager.getRestorePurchaseFromScreenName())) {
                            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + PersistentManager.getRestorePurchaseFromScreenName(), "", "");
                        }
                        amazonIapManager.handlePurchase(receipt, purchaseUpdatesResponse.getUserData());
                    }
                }
                // Runs for each empty page; with a paged response, an empty later page also lands
                // here.
                if(purchaseUpdatesResponse.getReceipts().size() == 0) {
                    if (AppConfig.IS_STAGING) {
                        amazonIapManager.revokePurchase("ee");
                    }
                    if(PersistentManager.getPurchaseEndDateData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(PersistentManager.getPurchaseEndDateData());
                            // Only a stored endDate of 0 is replaced, with the current time in
                            // milliseconds; a missing key makes getInt throw, which is caught and
                            // printed, and nothing is saved.
                            if(jsonObject.getInt("endDate") == 0) {
                                jsonObject.put("endDate", System.currentTimeMillis());
                                PersistentManager.setPurchaseEndDateData(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Passing false continues from the last returned position instead of starting
                // over; showRestoreState runs only once no pages remain.
                if (purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                } else {
                    amazonIapManager.showRestoreState();
                }
                break;
            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed request");
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: in not supported");

        }
    }

}
