// Stand-in for the maker's website sign-in library com.maz.features.pin (not served): the backend's
// answer to GET pin/status?token=..., e.g. {"status":"pending"} or
// {"status":"signed_in","user_id":42,"auth_token":"...","display_name":"Ann","email":"ann@example.com"}
// or {"status":"expired"}.
package com.maz.features.pin;

import com.google.gson.annotations.SerializedName;

class PinStatus {
    static final String PENDING = "pending";
    static final String SIGNED_IN = "signed_in";

    @SerializedName("status")
    String status;
    @SerializedName("user_id")
    long userId;
    @SerializedName("auth_token")
    String authToken;
    @SerializedName("display_name")
    String displayName;
    @SerializedName("email")
    String email;
}
