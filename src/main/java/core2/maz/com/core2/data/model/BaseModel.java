package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/**
 * The user's credentials for the Maz API: the auth token of the user (or temporary user), the
 * device's push token and the platform.
 */
public class BaseModel {

    private String auth_token;
    private String token;
    private String platform;

    /**
     * Token and device token are read once, here. After login or a token change, build a new body
     * or the old values are sent.
     */
    public BaseModel() {
        auth_token = Utils.getAuthToken();
        token = PersistentManager.getDeviceToken();
        // Amazon builds report amazon_mobile; all others report android_mobile.
        platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }
}
