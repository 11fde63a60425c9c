/*
 * Declares what a login presenter may ask of its screen: the host Activity, alerts by int or
 * String message, toasts, navigation to dialogs and policy pages, storing a BBLoginResponse after
 * login and passing on a CoreException. It can also read screen state such as skip mode, header
 * title and pager page.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * View side of the login screen, driven by {@link ILoginPresenter}.
 *
 * @see LoginActivity
 */
public interface ILoginView {

    Activity getLoginActivity();

    void showAlertDialog(int msg);

    void showAlertDialog(String msg);

    void showAlertDialogWithListener(int msg);

    void showToastOnUiThread(String errorMsg);

    void callDataPrivacyPolicy(Bundle bundle);

    void facebookButtonClick();

    void webButtonCLick();

    void cancelLoginDialog();

    void openEmailPrivacyPolicy();

    void openTermsOfUse();

    void openFacebookPrivacyPolicy();

    void showCreateAccountDialog();

    void showForgotPasswordDialog();

    void clickOnHaveAccount();

    void clickOnDoNotHaveAccount();

    void saveUserData(BBLoginResponse objSuccess);

    void passCoreExceptionObjectToView(CoreException coreExceptionObject);

    boolean checkIfFromPrintSub();

    boolean isLoginSkip();

    String getHeaderTitle();

    int getViewPagerItem();

    /**
     * Lets the presenter hand the chosen login type back to the host.
     */
    void updateLoginTypeValueInActivity(int loginTypeValue);
}
