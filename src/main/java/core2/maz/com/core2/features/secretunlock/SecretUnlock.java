package core2.maz.com.core2.features.secretunlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The secret unlock code of this device. A code counts only after the backend accepted it
 * ({@code ApiManager.makeSecretUnlockCall} stores it through {@link #saveAcceptedCode}); nothing
 * here accepts a code by itself.
 */
public class SecretUnlock {
    private static final String PREF_NAME = "SecretUnlock";
    private static final String KEY_ACCEPTED_CODE = "accepted_code";

    private SharedPreferences preferences;

    public SecretUnlock(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true when the backend accepted a secret code on this device.
     */
    public boolean isCodeValid() {
        // Any non-empty stored code counts; nothing saved or an empty string means no code.
        return !TextUtils.isEmpty(preferences.getString(KEY_ACCEPTED_CODE, null));
    }

    /**
     * Stores a code the backend answered as valid.
     */
    public void saveAcceptedCode(String code) {
        // apply writes in the background, but isCodeValid already sees the new value in memory.
        preferences.edit().putString(KEY_ACCEPTED_CODE, code).apply();
    }
}
