package core2.maz.com.core2.data.api.mazapiclient;

import android.util.Log;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands the body of a successful answer to onSuccess, and the reason of a
 * failed one (the "error" or "message" of the error body, else the HTTP status, or the network
 * failure) to onError.
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    private static final String TAG = "MazConnectAPICallback";

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a 2xx status; a 204 or 205 answer hands null to onSuccess.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.d(TAG, "onFailure: " + call.request().url(), t);
        // The reason may be null for an exception without a message.
        onError(t.getMessage());
    }

    /**
     * The message of an HTTP error answer: the "error" or "message" field of its JSON body, or the
     * body itself, or the status line. BConnectAPICallback reads its errors the same way.
     */
    public static String errorMessage(Response<?> response) {
        // This is the fallback when no body can be read, e.g. "404 Not Found".
        String message = response.code() + " " + response.message();
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only once.
                String body = response.errorBody().string();
                if (!body.isEmpty()) {
                    // The raw body stays the message when it is not JSON or has neither field.
                    // Example: {"error":"Bad token"} gives "Bad token".
                    message = body;
                    JSONObject json = new JSONObject(body);
                    if (json.has("error"))
                        message = json.getString("error");
                    else if (json.has("message"))
                        message = json.getString("message");
                }
            }
        } catch (Exception e) {
            // Read and parse failures are only logged; the message built so far is returned.
            Log.d(TAG, "errorMessage: " + e);
        }
        return message;
    }
}
