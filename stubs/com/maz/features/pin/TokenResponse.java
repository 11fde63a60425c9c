// Stand-in for the maker's website sign-in library com.maz.features.pin (not served): the backend's
// answer to POST pin/token, e.g.
// {"token":"4f1c...","sign_in_url":"http://host/pin/signin?token=4f1c...","expires_in":600,"interval":3}
package com.maz.features.pin;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("sign_in_url")
    private String signInUrl;
    /** Seconds the token stays valid. */
    @SerializedName("expires_in")
    private long expiresIn;
    /** Seconds between two status polls. */
    @SerializedName("interval")
    private long interval;

    public String getSignInUrl() {
        return signInUrl;
    }

    String getToken() {
        return token;
    }

    long getExpiresIn() {
        return expiresIn;
    }

    long getInterval() {
        return interval;
    }
}
