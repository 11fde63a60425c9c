// Stand-in for Google Sign-In's own sign-in screen (Play services auth, not served). There is no
// Google account service here, so it closes at once with RESULT_CANCELED: the sign-in reports
// cancelled. Needs a manifest entry:
// <activity android:name="com.google.android.gms.auth.api.signin.GoogleSignInActivity" android:exported="false"/>
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_OPTIONS = "com.google.android.gms.auth.api.signin.OPTIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("GoogleSignIn", "no Google account service; sign-in cancelled for "
                + getIntent().getStringExtra(EXTRA_OPTIONS));
        setResult(RESULT_CANCELED);
        finish();
    }
}
