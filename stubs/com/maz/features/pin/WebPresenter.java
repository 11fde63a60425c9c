// Stand-in for the maker's website sign-in library com.maz.features.pin (not served). Website
// ("pin") sign-in against the app's backend (base URL: the app's string setting kMazApiBaseUrl):
//  1. getToken: POST pin/token {"customised_url": ...} -> TokenResponse -> showSignInUrlUi;
//  2. getUserData: polls GET pin/status?token=... until the user has signed in on that page
//     ("signed_in": the user is stored where the app keeps its login, then hideSignInUrlUi(true)),
//     or the token expired / was refused (hideSignInUrlUi(false)); cancelPolling stops it.
package com.maz.features.pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebPresenter {
    private static final String TAG = "WebPresenter";
    private static final long DEFAULT_INTERVAL_SECONDS = 3;
    private static final long DEFAULT_EXPIRES_IN_SECONDS = 600;

    private final Context context;
    private final LoginInterface loginInterface;
    private final PinApi api;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call<?> runningCall;
    private Runnable pollTask;

    public WebPresenter(Context context, LoginInterface loginInterface) {
        this.context = context.getApplicationContext();
        this.loginInterface = loginInterface;
        this.api = new Retrofit.Builder()
                .baseUrl(baseUrl(this.context))
                .callbackExecutor(handler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PinApi.class);
    }

    /**
     * Asks the backend for a sign-in token; customisedUrl picks the page the user is sent to
     * ("register_url", "login_url", or "" for the default).
     */
    public void getToken(String customisedUrl) {
        cancelPolling();
        Call<TokenResponse> call = api.createToken(
                Collections.singletonMap("customised_url", customisedUrl == null ? "" : customisedUrl));
        runningCall = call;
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                runningCall = null;
                TokenResponse token = response.body();
                if (response.isSuccessful() && token != null && token.getToken() != null && token.getSignInUrl() != null) {
                    loginInterface.showSignInUrlUi(token);
                } else {
                    Log.w(TAG, "no sign-in token: HTTP " + response.code());
                    loginInterface.hideSignInUrlUi(false);
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                runningCall = null;
                if (!call.isCanceled()) {
                    Log.w(TAG, "no sign-in token", t);
                    loginInterface.hideSignInUrlUi(false);
                }
            }
        });
    }

    /**
     * Polls the backend until the user signed in with this token or it expired.
     */
    public void getUserData(final TokenResponse tokenResponse) {
        cancelPolling();
        long intervalMs = 1000 * (tokenResponse.getInterval() > 0 ? tokenResponse.getInterval() : DEFAULT_INTERVAL_SECONDS);
        long expiresAt = SystemClock.elapsedRealtime()
                + 1000 * (tokenResponse.getExpiresIn() > 0 ? tokenResponse.getExpiresIn() : DEFAULT_EXPIRES_IN_SECONDS);
        pollTask = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                if (SystemClock.elapsedRealtime() >= expiresAt) {
                    finish(false);
                    return;
                }
                Call<PinStatus> call = api.status(tokenResponse.getToken());
                runningCall = call;
                call.enqueue(new Callback<PinStatus>() {
                    @Override
                    public void onResponse(Call<PinStatus> call, Response<PinStatus> response) {
                        runningCall = null;
                        if (pollTask != self) {
                            return;
                        }
                        PinStatus status = response.body();
                        if (response.isSuccessful() && status != null && PinStatus.SIGNED_IN.equals(status.status)) {
                            storeUser(status);
                            finish(true);
                        } else if (response.isSuccessful() && status != null && PinStatus.PENDING.equals(status.status)) {
                            handler.postDelayed(self, intervalMs);
                        } else if (response.code() >= 500) {
                            // The backend had a passing fault; ask again.
                            handler.postDelayed(self, intervalMs);
                        } else {
                            Log.w(TAG, "sign-in ended: HTTP " + response.code() + " " + (status == null ? null : status.status));
                            finish(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<PinStatus> call, Throwable t) {
                        runningCall = null;
                        if (pollTask == self && !call.isCanceled()) {
                            // No connection right now; the token may still be used, so keep asking.
                            handler.postDelayed(self, intervalMs);
                        }
                    }
                });
            }
        };
        handler.postDelayed(pollTask, intervalMs);
    }

    public void cancelPolling() {
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
        if (runningCall != null) {
            runningCall.cancel();
            runningCall = null;
        }
    }

    private void finish(boolean signedIn) {
        cancelPolling();
        loginInterface.hideSignInUrlUi(signedIn);
    }

    /**
     * Stores the signed-in user under the keys the app's PersistentManager reads its login from
     * (default shared preferences).
     */
    private void storeUser(PinStatus status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("KEY_LOGIN_USER_ID", status.userId)
                .putString("KEY_LOGIN_AUTH_TOKEN", status.authToken == null ? "" : status.authToken.trim())
                .putString("KEY_LOGIN_DISPLAY_NAME", status.displayName == null ? "" : status.displayName.trim())
                .putBoolean("KEY_IS_USER_AUTHENTICATION_DONE", true);
        if (status.email != null && !status.email.trim().isEmpty()) {
            editor.putString("KEY_FACEBOOK_EMAIL", status.email.trim());
        }
        editor.commit();
    }

    /**
     * The app's setting kMazApiBaseUrl (a string resource), ending with "/".
     */
    private static String baseUrl(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("kMazApiBaseUrl", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("The app has no string setting kMazApiBaseUrl");
        }
        String url = resources.getString(id);
        return url.endsWith("/") ? url : url + "/";
    }
}
