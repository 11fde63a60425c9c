/*
 * Declares what a login view calls into its presenter: email login or sign-up, Twitter, Google and
 * Facebook logins, and taps that open the web login, policy pages, account dialogs and the cancel
 * action. The email, Twitter and Google calls each carry an int login type.
 */
package core2.maz.com.core2.ui.login;

/**
 * Presenter side of the login screen: user actions of {@link ILoginView} and the login calls.
 *
 * @see LoginPresenter
 */
public interface ILoginPresenter {

    void handleLogInSignupWithEmail(String emailId, String password, int logInType);

    void handleTwitterApiCall(String twitterToken, String twitterSecret, int loginType);

    void handleGoogleSignInApiCall(String email, String go_oauth_token, int loginType);

    void performClickOnFacebookButton();

    void performClickOnWebButton();

    void handleFaceBookApiCall();

    void performCancelLoginDialogOperation();

    void performClickToOpenEmailPrivacyPolicy();

    void performClickToOpenTermsOfUse();

    void performClickToOpenFaceBookPrivacyPolicy();

    void performClickToShowCreateAnAccountDialog();

    void performClickToShowForgotPasswordDialog();

    void handleClickOnHaveAccount();

    void handleClickOnDoNotHaveAccount();
}
