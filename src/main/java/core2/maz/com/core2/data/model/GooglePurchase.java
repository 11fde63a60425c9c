package core2.maz.com.core2.data.model;

import org.json.JSONException;
import org.json.JSONObject;

import core2.maz.com.core2.utills.exception.CoreException;

/**
 * A Play purchase read from its original JSON. Given the app's key (the purchase flow), the
 * purchase must be in the purchased state; records restored from the purchase history carry no
 * state and are read without the key.
 */
public class GooglePurchase {

    /**
     * Used as the default, so records with no purchaseState count as completed.
     */
    private static final int PURCHASED = 0;

    private String packageName;
    private String sku;
    private long purchaseTime;
    private String token;

    public GooglePurchase(String originalJson, String base64PublicKey) throws JSONException, CoreException {
        JSONObject json = new JSONObject(originalJson);
        packageName = json.optString("packageName");
        // getString, so a record without productId throws JSONException instead of giving an empty
        // sku.
        sku = json.getString("productId");
        purchaseTime = json.optLong("purchaseTime");
        // Falls back to the token key when purchaseToken is missing. With neither, the token is
        // empty and is rejected below.
        token = json.optString("purchaseToken", json.optString("token"));

        if (token.isEmpty())
            throw new CoreException("1001", "Purchase without a token: " + sku);
        // Checked only when a key is given; restored records carry no state and pass.
        if (base64PublicKey != null && json.optInt("purchaseState", PURCHASED) != PURCHASED)
            throw new CoreException("1002", "Purchase not completed: " + sku);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }
}
