/*
 * Declares the BConnect endpoints as a Retrofit interface; BConnectAPIClient turns it into the
 * object that builds each Call, and every path here is resolved against that client's base URL.
 * The four login and sign-up methods send the same LoginUser body and read a BBLoginResponse,
 * while the subscription methods answer with untyped or listed models.
 */
package core2.maz.com.core2.data.api.apiclient;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The BConnect API of Bloomberg apps (base URL: the setting kBConnectApiBaseUrl): accounts and
 * their subscriptions. A logged-in user is named by its id and proves itself with its user key.
 */
public interface BConnectAPIRequest {

    @POST("users/login")
    Call<BBLoginResponse> userLoginEmail(@Body LoginUser loginUser);

    @POST("users")
    Call<BBLoginResponse> userCreate(@Body LoginUser loginUser);

    @POST("users/login/twitter")
    Call<BBLoginResponse> userTwitterLogin(@Body LoginUser loginUser);

    @POST("users/login/facebook")
    Call<BBLoginResponse> userFacebookLogin(@Body LoginUser loginUser);

    /**
     * Checks a subscription without user key or user id, so it can run before anyone is logged in.
     */
    @POST("subscriptions/validate")
    Call<Object> validateUserSubscriptions(@Body AddSubscriptionModel addSubscriptionModel);

    @POST("users/{user_id}/subscriptions")
    Call<Object> addUserSubscriptions(@Header("X-User-Key") String userKey, @Path("user_id") String userId,
                                      @Body AddSubscriptionModel addSubscriptionModel);

    /**
     * Retrofit writes the booleans as "true" or "false" query values and leaves out brand when it
     * is null.
     */
    @GET("users/{user_id}/subscriptions")
    Call<List<SubscriptionResponseModel>> getUserSubscriptions(@Header("X-User-Key") String userKey, @Path("user_id") String userId,
                                                               @Query("active") boolean activeOnly, @Query("digital") boolean includeDigital,
                                                               @Query("brand") String brand);
}
