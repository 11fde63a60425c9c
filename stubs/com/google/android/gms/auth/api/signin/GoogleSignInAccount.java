// Stand-in for Google Sign-In (Play services auth, not served): a signed-in Google account. The
// stand-in sign-in is always cancelled, so no account is ever produced.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
