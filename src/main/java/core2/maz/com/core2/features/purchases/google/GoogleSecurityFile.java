package core2.maz.com.core2.features.purchases.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a Google Play purchase was signed by Google with the app's licence key (the
 * Base64-encoded RSA public key from the Play Console). Anything that cannot be verified counts as
 * not verified, so no entitlement is granted for it.
 */
public class GoogleSecurityFile {
    private static final String TAG = "GoogleSecurityFile";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * Play signs purchase data with SHA1withRSA; a different algorithm here would fail every
     * check.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private GoogleSecurityFile() {
    }

    /**
     * @param base64PublicKey the app's licence key
     * @param signedData      the purchase's original JSON
     * @param signature       the purchase's signature
     * @return true only when the signature matches the data under the key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty input is rejected up front, so a missing signature never counts as valid.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = generatePublicKey(base64PublicKey);
            return verify(key, signedData, signature);
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        // The decoded bytes must be an X.509 public key, the form the Play Console key comes in;
        // anything else throws InvalidKeySpecException.
        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding of the signature failed.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The bytes must be exactly the signed JSON in UTF-8; any change to it breaks the
            // match.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // A mismatch returns false and malformed input throws; both end in false here.
            if (!verifier.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
