// Stand-in for Google Sign-In (Play services auth, not served): gives the Intent that runs the
// sign-in screen. Here that screen is GoogleSignInActivity, which answers RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_OPTIONS, options.toString());
    }
}
