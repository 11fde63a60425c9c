package core2.maz.com.core2.data.api.apiclient;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback of the BConnect API for a screen: it hands the body of a successful answer
 * to onSuccess, and the reason of a failed one (the "error" or "message" of the error body, else
 * the HTTP status, or the network failure) to onError. Answers that arrive after the screen has
 * finished are dropped.
 */
public abstract class BConnectAPICallback<T> implements Callback<T> {

    private static final String TAG = "BConnectAPICallback";

    private final Context context;

    public BConnectAPICallback(Context context) {
        this.context = context;
    }

    /** For callers that are not tied to a screen: every answer is delivered. */
    public BConnectAPICallback() {
        this(null);
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only a finishing Activity drops the answer; a null or non-Activity context always gets
        // it delivered.
        if (isScreenGone())
            return;
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(MazConnectAPICallback.errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The failure is logged before the screen check, so it shows in the log even when the
        // answer is dropped.
        Log.d(TAG, "onFailure: " + call.request().url(), t);
        if (isScreenGone())
            return;
        // The reason can be null, since a Throwable need not carry a message, so onError must
        // accept null.
        onError(t.getMessage());
    }

    private boolean isScreenGone() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
