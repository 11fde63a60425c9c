// Stand-in for Twitter Kit's sign-in client (not served). There is no Twitter app or web sign-in
// here: authorize and requestEmail report failure (sign-in cancelled / not signed in) on the main
// thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final String TAG = "TwitterAuthClient";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        mainHandler.post(() -> callback.failure(
                new TwitterException("Twitter sign-in cancelled: no Twitter sign-in on this device")));
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        mainHandler.post(() -> callback.failure(new TwitterException("No email: not signed in to Twitter")));
    }

    /**
     * authorize starts no activity here, so no result belongs to this client; it is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "ignoring result of request " + requestCode);
    }
}
