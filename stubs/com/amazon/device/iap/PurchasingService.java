// Stand-in for the Amazon In-App Purchasing SDK (not served). There is no Appstore here, so it
// answers unpaid, on the main thread, to the registered listener:
//  - purchase(sku): FAILED, unless a test granted that SKU (then SUCCESSFUL with its receipt);
//  - getPurchaseUpdates(reset): SUCCESSFUL with the receipts tests granted (none otherwise), no more pages.
// ONLY TESTS may set a purchase: PurchasingService.grantPurchaseForTest(userId, receipt), undone by
// clearPurchasesForTest(). Nothing in the app calls them.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Test-granted receipts by SKU. */
    private static final Map<String, Receipt> grantedReceipts = new LinkedHashMap<>();
    private static final Map<String, FulfillmentResult> fulfillments = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static String userId = "";

    private PurchasingService() {
    }

    /**
     * The context is ignored here; the Amazon SDK uses it to reach the Appstore.
     */
    public static synchronized void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static synchronized RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        Receipt receipt = grantedReceipts.get(sku);
        PurchaseResponse.RequestStatus status = receipt == null
                ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.SUCCESSFUL;
        final PurchaseResponse response = new PurchaseResponse(requestId, status, new UserData(userId), receipt);
        deliver(l -> l.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * reset is ignored: every call returns all granted receipts, while the Amazon SDK with reset
     * false returns only purchases since the last call.
     */
    public static synchronized RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new UserData(userId),
                Collections.unmodifiableSet(new LinkedHashSet<>(grantedReceipts.values())), false);
        deliver(l -> l.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    /**
     * Records that the app delivered (or could not deliver) the purchase of that receipt.
     */
    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
        Log.d(TAG, "fulfillment " + receiptId + " " + result);
    }

    /** For tests only: makes the store hold this purchase for the given Appstore user. */
    public static synchronized void grantPurchaseForTest(String testUserId, Receipt receipt) {
        userId = testUserId == null ? "" : testUserId;
        grantedReceipts.put(receipt.getSku(), receipt);
    }

    /** For tests only: back to an empty, signed-out store. */
    public static synchronized void clearPurchasesForTest() {
        grantedReceipts.clear();
        fulfillments.clear();
        userId = "";
    }

    private interface Delivery {
        void to(PurchasingListener listener);
    }

    private static void deliver(final Delivery delivery) {
        final PurchasingListener target = listener;
        if (target == null) {
            Log.w(TAG, "no PurchasingListener registered; response dropped");
            return;
        }
        mainHandler.post(() -> delivery.to(target));
    }
}
