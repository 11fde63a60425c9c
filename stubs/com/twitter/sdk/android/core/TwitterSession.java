// Stand-in for Twitter Kit (not served): a signed-in Twitter user. Sign-in always ends cancelled in
// this stand-in, so no session is ever made.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
