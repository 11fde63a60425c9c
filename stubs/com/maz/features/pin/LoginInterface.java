// Stand-in for the maker's website sign-in library com.maz.features.pin (not served): the screen
// WebPresenter reports to.
package com.maz.features.pin;

public interface LoginInterface {
    /**
     * A sign-in token was issued: show its sign-in page (tokenResponse.getSignInUrl()).
     */
    void showSignInUrlUi(TokenResponse tokenResponse);

    /**
     * The web sign-in ended: signed in (the user is stored) or not (failed, expired).
     */
    void hideSignInUrlUi(boolean isUserLoggedIn);
}
