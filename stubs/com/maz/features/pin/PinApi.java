// Stand-in for the maker's website sign-in library com.maz.features.pin (not served): the two
// backend calls, relative to the app's kMazApiBaseUrl.
package com.maz.features.pin;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface PinApi {
    /** Body: {"customised_url": "register_url" | "login_url" | ""}. */
    @POST("pin/token")
    Call<TokenResponse> createToken(@Body Map<String, String> body);

    @GET("pin/status")
    Call<PinStatus> status(@Query("token") String token);
}
