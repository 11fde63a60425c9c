/*
 * Drives sign-in and account creation by email, Facebook, Twitter and Google from a login screen:
 * it checks the input, sends the requests and saves the result. Each entry point resets a
 * completion counter, shows one shared progress dialog and sends a common register or login
 * request through MazConnectAPIClient. In the flavour flagged by AppConstants it also sends a
 * second request through BConnectAPIClient. Every request callback reports to
 * dismissProgressDialog, which hides the dialog only after the expected number of completions. A
 * successful common request flows into storeDataInSharedPreference, which saves the token and user
 * data, syncs purchases and logs analytics; failures reach the view as a CoreException with code
 * "2008".
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.Info;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Presenter class used for authentication (login , signup ,facebook etc)
 *
 * @see ILoginPresenter
 */
public class LoginPresenter implements ILoginPresenter {

    /**
     * The view supplies the activity, the dialogs and flags such as print-subscription origin, and
     * it receives every result.
     */
    private ILoginView iLoginView;
    private CoreException coreException;
    /**
     * Shared progress dialog for one attempt. showProgressDialog creates it lazily, and it is
     * reset to null once dismissed, so the next attempt builds a fresh one.
     */
    public Dialog dialog;

    /**
     * count, apiCalls and isAPISuccess track one login attempt. count rises once per finished
     * request, apiCalls is how many must finish before the dialog closes, and isAPISuccess turns
     * false if any of them failed. All three must be reset before requests are sent.
     */
    private int count = 0;
    private int apiCalls = 0;
    private boolean isAPISuccess = true;

    /**
     * Chooses which registration analytics event storeDataInSharedPreference sends: the onboarding
     * one when true, the regular one otherwise.
     */
    private boolean isIntentFromReact;

    /**
     * @param iLoginView iLoginView interface
     */
    public LoginPresenter(ILoginView iLoginView, boolean isIntentFromReact) {
        this.iLoginView = iLoginView;
        this.isIntentFromReact = isIntentFromReact;
    }

    /**
     * Reuses an open dialog, so calling this twice in one attempt, as the Twitter path does, still
     * shows a single dialog. The activity is cast to DialogInterface.OnDismissListener, so it must
     * implement that interface or a ClassCastException is thrown. The listener is attached again
     * on every call because dismissProgressDialog clears it.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(iLoginView.getLoginActivity());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.setOnDismissListener((DialogInterface.OnDismissListener) iLoginView.getLoginActivity());
    }

    /**
     * Each request callback calls this once. The dialog closes only when count reaches apiCalls:
     * with apiCalls 2, the first callback leaves count at 1 and keeps the dialog, and the second
     * brings it to 2 and closes it. If any callback passed false, the dismiss listener is removed
     * first so the activity is not told of that dismissal.
     */
    public void dismissProgressDialog(boolean status) {
        count++;
        if (!status)
            isAPISuccess = false;

        if (count >= apiCalls) {
            if (dialog != null) {
                if (!isAPISuccess) {
                    dialog.setOnDismissListener(null);
                }
                UiUtil.dismissDialog(dialog);
                // Dropping the listener and the reference here means any further callback, with
                // count above apiCalls, finds dialog null and does nothing.
                dialog.setOnDismissListener(null);
                dialog = null;
            }
        }
    }

    @Override
    public void handleLogInSignupWithEmail(String emailId, String password, int logInType) {
        //not empty
        if (TextUtils.isEmpty(emailId)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_blank_field_email);
        }
        //valid
        else if (!ValidationManager.isValidEmail(emailId)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_invalid_email_msg);
        }
        //not empty
        else if (TextUtils.isEmpty(password)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_blank_field_password);
        } else if (!AppConstants.isBloomberg() && password.length() < 6) {
            iLoginView.showAlertDialogWithListener(R.string.validation_password);
        } else {
            if (AppUtils.isInternetAvailableOnDevice()) {
                // The request is held back when general consent is missing, or when third-party
                // consent is missing for a user with a print subscription. In that case the
                // credentials and login type travel in a Bundle to the privacy-policy screen
                // instead of being sent now.
                if (!PersistentManager.isGdprConsent() || (!PersistentManager.isThirdPartyGdprConsent() && AppUtils.hasPrintSubscription())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email", emailId);
                    bundle.putString("password", password);
                    bundle.putInt("loginType", logInType);
                    iLoginView.callDataPrivacyPolicy(bundle);
                } else {
                    makeCreateLoginCall(emailId, password, logInType);
                }

            } else {
                iLoginView.showAlertDialog(R.string.no_internet_avaialble);
            }

        }
    }

    /**
     * Sends the requests without the validation and consent checks above, so it expects values
     * that have already been checked. logInType 0 signs in and 1 creates an account, the same
     * codes executeCommonLoginAsyncTask uses.
     */
    public void makeCreateLoginCall(String emailId, String password, int logInType) {
        // The counter is reset before any request goes out, so no callback is counted against an
        // earlier attempt's totals.
        setApiCallCount();
        executeCommonLoginAsyncTask(emailId, password, "", "", "", logInType);
        // In the flagged flavour a second request goes to BConnectAPIClient, which is why
        // setApiCallCount expects two completions there.
        if (AppConstants.isBloomberg()) {
            if (logInType == 0) {
                callUserLoginEmailApi(emailId, password);
            } else if (logInType == 1) {
                callUserCreateApi(emailId, password);
            }
        }
    }

    /**
     * The loginType argument is ignored and type 4 is always used for the common request. In the
     * flagged flavour a second Twitter request is sent with the same token and secret.
     */
    @Override
    public void handleTwitterApiCall(String twitterToken, String twitterSecret, int loginType) {
        setApiCallCount();
        executeCommonLoginAsyncTask(null, null, twitterToken, twitterSecret, "", 4);
        if (AppConstants.isBloomberg()) {
            callTwitterLoginApi(twitterToken, twitterSecret);
        }
    }

    /**
     * Only the common request is made here, in every flavour. The counter is therefore set to
     * expect exactly one completion; setApiCallCount would expect two in the flagged flavour and
     * leave the dialog open.
     */
    @Override
    public void handleGoogleSignInApiCall(String email, String go_oauth_token, int loginType) {
        count = 0;
        apiCalls = 1;
        isAPISuccess = true;
        executeCommonLoginAsyncTask(email, null, "", "", go_oauth_token, 6);
    }

    /**
     * The counter is reset here rather than in handleFaceBookApiCall, which sends requests without
     * resetting it. This call must therefore come first for each Facebook attempt.
     */
    @Override
    public void performClickOnFacebookButton() {
        setApiCallCount();
        iLoginView.facebookButtonClick();
    }

    @Override
    public void performClickOnWebButton() {
        iLoginView.webButtonCLick();
    }

    /**
     * Type 2 reads the Facebook email and token already held by PersistentManager, so they must be
     * stored before this runs.
     */
    @Override
    public void handleFaceBookApiCall() {
        executeCommonLoginAsyncTask(null, null, "", "", "", 2);
        if (AppConstants.isBloomberg()) {
            callFacebookLoginApi(PersistentManager.getFBToken());
        }

    }

    @Override
    public void performCancelLoginDialogOperation() {
        iLoginView.cancelLoginDialog();
    }

    @Override
    public void performClickToOpenEmailPrivacyPolicy() {
        iLoginView.openEmailPrivacyPolicy();
    }

    @Override
    public void performClickToOpenTermsOfUse() {
        iLoginView.openTermsOfUse();
    }

    @Override
    public void performClickToOpenFaceBookPrivacyPolicy() {
        iLoginView.openFacebookPrivacyPolicy();
    }

    @Override
    public void performClickToShowCreateAnAccountDialog() {
        iLoginView.showCreateAccountDialog();
    }

    @Override
    public void performClickToShowForgotPasswordDialog() {
        iLoginView.showForgotPasswordDialog();
    }

    @Override
    public void handleClickOnHaveAccount() {
        iLoginView.clickOnHaveAccount();
    }

    @Override
    public void handleClickOnDoNotHaveAccount() {
        iLoginView.clickOnDoNotHaveAccount();
    }

    /**
     * Builds the Info payload for the second email sign-in request. Nothing is sent when either
     * field is empty, and the checked exceptions declared by userLoginEmailAPI are only printed.
     */
    private void callUserLoginEmailApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userLoginEmailAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void userLoginEmailAPI(LoginUser loginUser) throws
            UnsupportedEncodingException, NoSuchAlgorithmException {
        // Both outcomes report to dismissProgressDialog; a false there marks the attempt failed,
        // so the activity's dismiss listener is not called. On success the view saves the
        // response, which is also shown as a toast of its toString.
        BConnectAPIClient.getRequest().userLoginEmail(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {

            @Override
            public void onSuccess(BBLoginResponse object) {
                Log.d("Success", "onSuccess() called with: o = [" + object + "]");
                iLoginView.saveUserData(object);
                dismissProgressDialog(true);
                AppUtils.showToast(object.toString());
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errorMessage);
            }
        });

    }

    /**
     * Same payload and exception handling as callUserLoginEmailApi, but the request goes to the
     * account-creation endpoint.
     */
    private void callUserCreateApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userCreateAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void userCreateAPI(LoginUser loginUser) throws
            UnsupportedEncodingException, NoSuchAlgorithmException {

        BConnectAPIClient.getRequest().userCreate(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {

            @Override
            public void onSuccess(BBLoginResponse object) {
                Log.d("Success", "onSuccess() called with: o = [" + object + "]");
                iLoginView.saveUserData(object);
                dismissProgressDialog(true);
                AppUtils.showToast(object.toString());
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errorMessage);
            }
        });

    }

    /**
     * Unlike the email helpers, this does not check the token or secret for emptiness before
     * sending.
     */
    private void callTwitterLoginApi(String token, String twitterSecret) {
        Info info = new Info();
        info.setToken(token);
        info.setTwitterSecret(twitterSecret);
        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userTwitterLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void userTwitterLoginAPI(LoginUser loginUser) throws
            UnsupportedEncodingException, NoSuchAlgorithmException {

        // The dialog is normally already shown by executeCommonLoginAsyncTask, so this call mostly
        // attaches the dismiss listener again.
        showProgressDialog();
        BConnectAPIClient.getRequest().userTwitterLogin(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {

            @Override
            public void onSuccess(BBLoginResponse object) {
                Log.d("Success", "onSuccess() called with: o = [" + object + "]");
                iLoginView.saveUserData(object);
                dismissProgressDialog(true);
                AppUtils.showToast(object.toString());
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                dismissProgressDialog(false);
                // A Twitter error is shown twice, as a toast and as an alert dialog.
                AppUtils.showToast(errorMessage);
                iLoginView.showAlertDialog(errorMessage);
            }
        });

    }

    /**
     * The token comes from PersistentManager.getFBToken by way of handleFaceBookApiCall.
     */
    private void callFacebookLoginApi(String token) {
        Info info = new Info();
        info.setToken(token);
        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userFacebookLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void userFacebookLoginAPI(LoginUser loginUser) throws
            UnsupportedEncodingException, NoSuchAlgorithmException {

        BConnectAPIClient.getRequest().userFacebookLogin(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {

            @Override
            public void onSuccess(BBLoginResponse object) {
                Log.d("Success", "onSuccess() called with: o = [" + object + "]");
                iLoginView.saveUserData(object);
                dismissProgressDialog(true);
                AppUtils.showToast(object.toString());
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errorMessage);
            }
        });
    }

    /**
     * Expects two completions in the flagged flavour (the common request plus the BConnect
     * request) and one otherwise, and clears any earlier failure.
     */
    public void setApiCallCount() {
        count = 0;
        apiCalls = AppConstants.isBloomberg() ? 2 : 1;
        isAPISuccess = true;
    }

    /**
     * Shows the dialog and enqueues one common request whose model depends on loginType: 0 is
     * email sign-in, 1 email registration, 2 Facebook, 4 Twitter and 6 Google. The event label
     * passed on ("Email", "Facebook" and so on) drives the analytics labels later.
     */
    private void executeCommonLoginAsyncTask(String email, String password,
                                             String twitterToken, String twitterSecret, String go_oauth_token, int loginType) {

        showProgressDialog();

        Boolean force = true;
        if (loginType == 0) {
            UserModel userModel = new UserModel(loginType, email, password, "", "", "", "");
            userModel.setGdpr(new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent()));
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // In the flagged flavour an email sign-in goes to the register endpoint with force
            // set. Other flavours use the login endpoint, and force stays unset.
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(force);
            }
            registerUserModel.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                callRegisterUserApi(registerUserModel, 1, email, "Email");
            } else {
                callLoginUserApi(registerUserModel, 0, email, "Email");
            }
        } else if (loginType == 1) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            UserModel userModel = new UserModel(loginType, email, password, "", "", "", "");
            registerUserModel.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(force);
            }
            callRegisterUserApi(registerUserModel, 1, email, "Email");
        } else if (loginType == 2) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // Facebook takes the stored email and token rather than the arguments. The email
            // passed below is null when coming from handleFaceBookApiCall, so
            // storeDataInSharedPreference leaves the stored email untouched.
            UserModel userModel = new UserModel(loginType, PersistentManager.getFBEmail(), "", PersistentManager.getFBToken(), "", "", "");
            registerUserModel.setApp_user(userModel);
            callRegisterUserApi(registerUserModel, 1, email, "Facebook");
        } else if (loginType == 4) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // From handleTwitterApiCall the email is null, so no email is saved after a Twitter
            // login either.
            UserModel userModel = new UserModel(loginType, email, "", "", twitterToken, twitterSecret, "");
            registerUserModel.setApp_user(userModel);
            callRegisterUserApi(registerUserModel, 1, email, "Twitter");
        } else if (loginType == 6) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // The Google token fills the last UserModel slot, and the token slots used by Facebook
            // and Twitter stay empty.
            UserModel userModel = new UserModel(loginType, email, "", "", "", "", go_oauth_token);
            registerUserModel.setApp_user(userModel);
            callRegisterUserApi(registerUserModel, 1, email, "Google");
        }
    }

    /**
     * Within this class it is reached only for email sign-in outside the flagged flavour. A
     * success is stored under the analytics label "login", and MazIdUtils feed requests then
     * start. Every outcome, error included, reports success to dismissProgressDialog, so the
     * activity's dismiss listener still runs; errors reach the view through
     * passCoreExceptionObjectToView.
     */
    public void callLoginUserApi(final RegisterUserModel registerUserModel,
                                 int loginType, final String email, final String eventParam) {
        MazConnectAPIClient.getRequest().loginUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {

            @Override
            public void onSuccess(LoginResponseModel response) {
                if (!AppUtils.isEmpty(response) && response.isSuccess()) {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(response, "login", email, eventParam);
                    MazIdUtils.callMazIdFeedApis();
                } else if (!AppUtils.isEmpty(response) && response.isShow_digital_sub()) {
                    // Removing the dismiss listener stops the activity from reacting when the
                    // progress dialog closes, since the digital-subscription dialog is shown
                    // instead.
                    if (dialog != null)
                        dialog.setOnDismissListener(null);
                    UiUtil.showDigitalSub(iLoginView.getLoginActivity(), response.getTitle(), response.getDescription());
                } else {
                    CoreException exception = new CoreException("2008", AppUtils.isEmpty(response) ? null : response.getError());
                    iLoginView.passCoreExceptionObjectToView(exception);
                }

                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog(true);
                CoreException exception = new CoreException("2008", errorMessage);
                iLoginView.passCoreExceptionObjectToView(exception);
            }
        });
    }

    public void callRegisterUserApi(final RegisterUserModel registerUserModel,
                                    int loginType, final String email, final String eventParam) {

        // The consent flags are read at send time and written onto the user model, replacing any
        // set earlier for type 0.
        GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
        registerUserModel.getApp_user().setGdpr(gdprModel);
        MazConnectAPIClient.getRequest().registerUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {

            @Override
            public void onSuccess(LoginResponseModel response) {
                if (!AppUtils.isEmpty(response) && response.isSuccess()) {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    // A success is stored under the lowercase label from getLoginType. As in
                    // callLoginUserApi, every outcome counts as success for the dialog.
                    storeDataInSharedPreference(response, getLoginType(eventParam), email, eventParam);
                } else {
                    // A null response reaches this branch and is reported without an error text.
                    CoreException exception = new CoreException("2008", AppUtils.isEmpty(response) ? null : response.getError());
                    iLoginView.passCoreExceptionObjectToView(exception);
                }
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog(true);
                Log.e(this.getClass().getSimpleName(), "onError");
                CoreException exception = new CoreException("2008", errorMessage);
                iLoginView.passCoreExceptionObjectToView(exception);
            }
        });
    }

    /**
     * Maps the event label to a lowercase analytics label; for example, "Twitter" gives "twitter".
     * Any label not listed falls back to "email", and a null label would throw from the switch.
     */
    private String getLoginType(String type) {
        String loginType = "email";
        switch (type) {
            case "Email":
                loginType = "email";
                break;
            case "Facebook":
                loginType = "facebook";
                break;
            case "Twitter":
                loginType = "twitter";
                break;
            case "Google":
                loginType = "google";
                break;
            default:
                loginType = "email";
                break;
        }
        return loginType;
    }

    /**
     * Runs only after a successful response, in this order: optional Facebook event, subscription
     * analytics, saved identity fields, subscriber data, email, authentication and onboarding
     * flags, purchase sync, and last the registration event. An exception at any step skips every
     * step after it.
     */
    private void storeDataInSharedPreference(LoginResponseModel loginResponseModel, String loginType, String emailAddress, String eventParam) {
        try {
            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(eventParam);
            }
            SaveFragment.isLaunchLoginActivity = false;
            // The subscription event is logged only when the login came from the
            // print-subscription flow and was not skipped, and only outside the flagged flavour.
            // Its label joins the header title with the name at the current view-pager index.
            if (iLoginView.checkIfFromPrintSub() && !iLoginView.isLoginSkip()) {
                if (!AppConstants.isBloomberg()) {
                    GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access",
                            iLoginView.getHeaderTitle() + " | " +
                                    AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[iLoginView.getViewPagerItem()], "");
                }
            }
            //saving user id and auth token
            PersistentManager.setUserId(loginResponseModel.getUser_id());
            PersistentManager.setAuthToken(loginResponseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(loginResponseModel.isUnified_login());
            PersistentManager.setDisplayName(loginResponseModel.getDisplay_name());

            if (loginResponseModel != null && loginResponseModel.getSubscriberdata() != null) {
                SubscriberDataModel subscriberDataModel = loginResponseModel.getSubscriberdata();
                // A print subscription is recorded only when both dates are present. All-access is
                // only ever switched on here, never off.
                if (!AppUtils.isEmpty(subscriberDataModel.getStartdate()) && !AppUtils.isEmpty(subscriberDataModel.getEnddate()))
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberDataModel.getStartdate(), subscriberDataModel.getEnddate());

                if (subscriberDataModel.isAllAccessActive())
                    PersistentManager.setPrintSubAllAccessValue(true);

                if (!TextUtils.isEmpty(subscriberDataModel.getUserMessageDescription()))
                    iLoginView.showToastOnUiThread(loginResponseModel.getSubscriberdata().getUserMessageDescription());
            }


            //saving the user's email id when one is known
            if (emailAddress != null) {
                PersistentManager.setFBEmail(emailAddress);
            }
            PersistentManager.setIsUserAuthenticationDone(true);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen(); // User crossed onboarding stage, set seen state true
            // Outside the flagged flavour purchases are synced: a stored print-subscription user
            // is linked to this login, otherwise the purchases made by the user are fetched.
            if (!AppConstants.isBloomberg()) {
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo()))
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                else PurchaseSynUtils.callGetPurchasesMadeByUser(true);
            }
            // isAlready_exists tells the registration event whether the account existed before
            // this login.
            if (isIntentFromReact)
                GoogleAnalyaticHandler.sendOnBoardingRegistrationEventToGA(loginType, loginResponseModel.isAlready_exists());
            else
                GoogleAnalyaticHandler.sendRegistrationEventToGA(loginType, loginResponseModel.isAlready_exists());
        } catch (Exception exception) {
            //failures while storing the login data are ignored
        }

    }

    /**
     * eventParam is the provider label, such as "Email" or "Google", sent as the registration
     * method of the complete-registration event.
     */
    private void logFBLoginEvent(String eventParam) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", eventParam);
        logFbEvent("fb_mobile_complete_registration", params);
    }

    /**
     * Events go through the logger instance held by MyApplication.
     */
    private void logFbEvent(String mEventName, Bundle params) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(mEventName, params);
    }
}
