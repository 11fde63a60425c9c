/*
 * Declares the Retrofit endpoints of the Maz API and the feed files; a Retrofit instance creates
 * the implementation and turns each method into one HTTP request. Methods with an @Url parameter
 * go to that absolute URL, and all others resolve their relative path against the base URL. The
 * request-model classes go out as @Body, and responses are converted into the declared response
 * types. Each method returns an unstarted Call: nothing is sent until execute or enqueue runs, and
 * a Call runs only once, so a retry needs clone.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonObject;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.MazReportingRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The Maz API (base URL: the setting kMazApiBaseUrl) and the feed files. Methods taking a full URL
 * reach the feed host, the content host or an outside service.
 */
public interface MazConnectAPIRequest {

    // ---- feed (full URLs: kFeedUrl, a menu's contentUrl) ----

    @GET
    Call<JsonObject> getFeed(@Url String url);

    /**
     * Expects the body to be a JSON array of items; a top-level object fails conversion and
     * reaches the caller as a failure, not as an empty list.
     */
    @GET
    Call<List<ItemResponseModel>> getItemFeed(@Url String url);

    @GET
    Call<List<ModuleResponseModel>> getModuleItemFeed(@Url String url);

    @GET
    Call<SaveHtmlResponseContainer> getHtmlResponse(@Url String url);

    /**
     * Returns the raw body so the caller can parse it; the ResponseBody must be closed after it is
     * read.
     */
    @GET
    Call<ResponseBody> getJsonResponse(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    // ---- users ----

    @POST("users/register")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel registerUserModel);

    /**
     * Uses the same body type as registerUser and resetPassword, so one RegisterUserModel carries
     * the fields of all three calls.
     */
    @POST("users/login")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel registerUserModel);

    @POST("users/reset_password")
    Call<LoginResponseModel> resetPassword(@Body RegisterUserModel registerUserModel);

    /**
     * Sends a print subscriber's e-mail and password and answers with the same LoginResponseModel
     * as the other users/ calls.
     */
    @POST("users/print_credentials")
    Call<LoginResponseModel> printCredentials(@Body PrintCredentialsModel printCredentialsModel);

    /**
     * userId fills the {user_id} segment and is URL-encoded; a null value makes Retrofit throw
     * when it builds the request.
     */
    @POST("users/{user_id}/logout")
    Call<ResponseModel> logoutUser(@Path("user_id") String userId, @Body BaseModel baseModel);

    // ---- print subscribers (full URL: AppConstants.getPrintSubUrl()) ----

    @POST
    Call<PrintSubDataModel> printCredentialsToAppUser(@Url String url, @Body PrintSubCredentialModel printSubCredentialModel);

    /**
     * Unlike printCredentialsToAppUser, this call goes to the Maz base URL and is tied to an
     * existing user id.
     */
    @POST("users/{user_id}/print_subscription")
    Call<PrintSubDataModel> linkPrintSubCredentialToAppUser(@Path("user_id") String userId, @Body GetPrintSubStatusRequestModel requestModel);

    // ---- metering ----

    @GET("users/{user_id}/meters")
    Call<GetMeterResponseModel> getMeterStatus(@Path("user_id") String userId, @Query("auth_token") String authToken,
                                               @Query("token") String token, @Query("platform") String platform);

    /**
     * Uses the same path as getMeterStatus; the HTTP method decides between reading, with
     * credentials in the query, and saving, with everything in the body.
     */
    @POST("users/{user_id}/meters")
    Call<SaveMeterResponseModel> saveMeterStatus(@Path("user_id") String userId, @Body SaveMeterRequestModel saveMeterRequestModel);

    // ---- purchases (full URL: AppConstants.getMazPostOrderAPIUrl()) ----

    @POST("users/{user_id}/receipts")
    Call<ResponseModel> sendReceiptToServer(@Path("user_id") String userId, @Body SendReceiptToServerRequest request);

    /**
     * Reads the user's purchases through a POST, so the BaseModel goes in the body rather than in
     * query parameters.
     */
    @POST("users/{user_id}/purchases")
    Call<PurchaseModel> getPurchasesMadeByUser(@Path("user_id") String userId, @Body BaseModel baseModel);

    /**
     * Posts print-subscriber data to whatever absolute URL the caller passes, not to the Maz host.
     */
    @POST
    Call<ResponseModel> sendReceiptToForbesServer(@Url String url, @Body PrintSubscribeData printSubscribeData);

    /**
     * A POST with no body: app_id and code travel in the query string, and a null argument is left
     * out of the URL.
     */
    @POST("secret_unlock")
    Call<ResponseModel> secretUnlock(@Query("app_id") String appId, @Query("code") String code);

    // ---- saved articles, progress and history ----

    @GET("users/{user_id}/saved_articles")
    Call<List<SaveArticleResponseModel>> getSavedArticles(@Path("user_id") String userId, @Query("auth_token") String authToken,
                                                          @Query("platform") String platform);

    /**
     * The boolean all is sent as the text true or false in the query string, next to identifier.
     */
    @POST("users/{user_id}/saved_articles")
    Call<ResponseModel> saveArticle(@Path("user_id") String userId, @Query("identifier") String identifier,
                                    @Query("all") boolean all, @Body BaseModel baseModel);

    /**
     * Here identifier is a URL-encoded path segment rather than a query parameter, while platform
     * and auth_token stay in the query string.
     */
    @DELETE("users/{user_id}/saved_articles/{identifier}")
    Call<ResponseModel> deleteSavedArticle(@Path("user_id") String userId, @Path("identifier") String identifier,
                                           @Query("platform") String platform, @Query("auth_token") String authToken);

    /**
     * Answers with a map keyed by item identifier, and client_id is sent alongside the auth token.
     */
    @GET("users/{user_id}/progress")
    Call<ArticlesProgressResponseModel> getArticlesProgressApi(@Path("user_id") String userId, @Query("client_id") String clientId,
                                                               @Query("auth_token") String authToken);

    /**
     * The body's progress map has the same shape as the one getArticlesProgressApi reads back,
     * keyed by item identifier.
     */
    @POST("users/{user_id}/progress")
    Call<ResponseModel> saveArticlesProgress(@Path("user_id") String userId, @Body ArticleProgressRequestModel requestModel);

    /**
     * feed_type selects the list through the path, and the answer has the same item shape as
     * getSavedArticles.
     */
    @GET("users/{user_id}/mazid/{feed_type}")
    Call<List<SaveArticleResponseModel>> getMazIdFeed(@Path("user_id") String userId, @Path("feed_type") String feedType,
                                                      @Query("auth_token") String authToken, @Query("platform") String platform);

    // ---- reporting and analytics (full URLs: Google Analytics, AppConstants.baseAnalytics()) ----

    @POST("reports/{report_type}")
    Call<ResponseModel> sendMazReport(@Path("report_type") String reportType, @Body MazReportingRequestModel requestModel);

    /**
     * A GET to a URL built by the caller, so the whole hit travels in its query string; the answer
     * is read into GAMPResponseModel.
     */
    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);

    /**
     * Posts the AnalyticsRequestModel body to a caller-given absolute URL instead of the base URL.
     */
    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel analyticsRequestModel);
}
