/*
 * Turns Amazon in-app purchase receipts into local purchase records. handlePurchase clears a
 * shared subscription-check flag, then revokes canceled receipts through PurchaseSynUtils or
 * grants the rest. Granting tells Amazon the receipt is fulfilled and builds a PurchaseBean,
 * classed as an entitlement when the product type is ENTITLED and as a subscription otherwise. It
 * stores the bean through the PurchaseHelper singleton and can upload the receipt to the server.
 * showRestoreState marks an existing restore flag in shared preferences as done.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

import java.util.Date;

public class AmazonIapManager {

    /**
     * Set once by the constructor; used for the error toast and for opening shared preferences.
     */
    Context context = null;
    PurchaseHelper helper;

    /**
     * constructor
     *
     * @param context
     */
    public AmazonIapManager(Context context) {
        this.context = context;
        helper = PurchaseHelper.getInstance();

    }


    /**
     * Handles the purchase response for the passes in the response. Handles logic for both revocation and purchases at the same time
     *
     * @param receipt - the {@link Receipt} object to parse
     * @param userData
     */
    public void handlePurchase(final Receipt receipt, final UserData userData) {
        //Always force access check
        try {
            // Cleared on every call, before either branch runs, so the flag stays reset even if
            // revoking or granting then throws.
            AppConstants.isSubscritpionPurchasedChecked = false;
            if (receipt.isCanceled()) {
                revokePurchase(receipt);
            } else {
                grantPurchase(receipt, userData);
            }
        } catch (Throwable e) {
            Toast.makeText(context, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Handles the purchase response for the passes in the response.
     *
     * @param receipt - the {@link Receipt} object to parse
     */
    public void revokePurchase(Receipt receipt) {
        if (receipt != null) {
            // String.valueOf on the ProductType enum gives its name, so only "ENTITLED" is
            // cancelled as a one-time purchase and any other type is cancelled as a subscription.
            String purchaseType = String.valueOf(receipt.getProductType());
            String sku = receipt.getSku();
            // A null or empty SKU cancels nothing.
            if (!TextUtils.isEmpty(sku)) {
                PurchaseSynUtils.cancelIapOrSubscription(sku, purchaseType.equalsIgnoreCase("ENTITLED") ? true : false);
            }

        }
    }

    /**
     * Cancels by id and always as a subscription (false); a null id is ignored.
     */
    public void revokePurchase(String productId) {
        if (productId != null) {
            PurchaseSynUtils.cancelIapOrSubscription(productId, false);
        }
    }

    /**
     * Returns true for SubscriptionActivity, or for MainActivity when its pager shows the last
     * page; any other context gives false.
     */
    private boolean isPurchaseFromSubscriptionWindow(Context context) {
        boolean isIAP = false;
        if (context instanceof SubscriptionActivity) {
            isIAP = true;
        } else if (context instanceof MainActivity) {
            MainActivity mainSectionsActivity = (MainActivity) context;
            // The last page index is count minus one, e.g. with 5 pages only current item 4 gives
            // true.
            if ((mainSectionsActivity.viewPager.getAdapter().getCount() - 1) == mainSectionsActivity.viewPager.getCurrentItem()) {
                isIAP = true;
            } else {
                isIAP = false;
            }
        }
        return isIAP;
    }

    /**
     * Handles the purchase response for the passes in the response.
     *
     * @param receipt - the {@link Receipt} object to parse
     */
    private void grantPurchase(Receipt receipt, UserData userData) {
        try {
            String purchaseType = String.valueOf(receipt.getProductType());
            String productSKU = receipt.getSku();
            // Amazon is told the receipt is fulfilled before anything is stored; if a later step
            // throws, the error is only logged and Amazon still treats it as fulfilled.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

            boolean isIAP = purchaseType.equalsIgnoreCase("ENTITLED") ? true : false;
            PurchaseBean purchaseBean = new PurchaseBean();
            purchaseBean.setIap(isIAP);
            purchaseBean.setSkuCode(receipt.getSku());
            Date purchaseDate = receipt.getPurchaseDate();
            // A receipt with no purchase date is stored with -1.
            purchaseBean.setPurchaseDateTime(purchaseDate != null ? receipt.getPurchaseDate().getTime() : -1L);
            if (!isIAP) {
                // For subscriptions the cancel date serves as the expiry time, -1 when there is
                // none, and the record is marked active.
                purchaseBean.setExpiracyDateTime(receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : -1L);
                purchaseBean.setActive(true);
            }
            if (isIAP) {
                helper.insertEntitlement(purchaseBean);
            } else {
                helper.insertSubscription(purchaseBean);
            }
            if (!isIAP) {
                AppRatePreference.setIsSubscriptionPurchase(true);
            }
            // The receipt goes to the server only when user authentication is done, the build is
            // not Bloomberg, and the restore-as-receipt preference is set.
            if(PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                SendReceiptToServerRequest restToServer = new SendReceiptToServerRequest();
                restToServer.setReceipt_id(receipt.getReceiptId());
                restToServer.setCustomer_id(userData.getUserId());
                restToServer.setProduct_id(receipt.getSku());
                if(PersistentManager.getRestorePurchaseIsReceipt()){
                    PurchaseSynUtils.callSendReceiptToServer(restToServer);
                }
            }
        } catch (Throwable e) {
            Log.e("IAP Manager", "Failed to grant entitlement purchase, with error " + e.getMessage());
        }
    }

    public void showRestoreState() {
        // Mode 0 is Context.MODE_PRIVATE. The value is overwritten only if the "restore" key
        // already exists, and commit writes it synchronously.
        SharedPreferences stateVal = context.getSharedPreferences("RestoreStatus", 0);
        final SharedPreferences.Editor editor = stateVal.edit();
        if (stateVal.contains("restore")) {
            editor.putString("restore", "done");
            editor.commit();
        }

    }

}
