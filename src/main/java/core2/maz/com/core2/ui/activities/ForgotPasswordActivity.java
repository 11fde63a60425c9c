/*
 * Lets a user request a password reset email, either from an in-app form or after choosing between
 * resetting in the app and resetting elsewhere. onCreate reads the launch extras to pick which of
 * two panels is visible, then applies colors from cached login UI metadata and prefills the email
 * field. All button clicks go through onClick. The reset button validates the email and sends it
 * in an asynchronous API call while a progress dialog is shown. When the flow ends with email sent
 * or with no external reset link, the activity finishes with RESULT_OK and passes a heading and
 * message in the result extras. Errors appear as alerts or toasts instead.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class ForgotPasswordActivity extends Activity {

    public static final String TAG = "ForgotPasswordActivity";

    @BindView(R.id.reset_password_container)
    LinearLayout reset_password_container;
    @BindView(R.id.forgotPasswordContainer)
    LinearLayout forgotPasswordContainer;
    @BindView(R.id.txt_reset_header)
    TextView txt_reset_header;
    @BindView(R.id.editTextResetEmail)
    EditText editTextResetEmail;
    @BindView(R.id.textViewResetPassword)
    TextView textViewResetPassword;
    @BindView(R.id.chooseForgotPasswordType)
    LinearLayout chooseForgotPasswordType;
    @BindView(R.id.tv_inThisApp)
    TextView tv_inThisApp;
    @BindView(R.id.tv_elsewhere)
    TextView tv_elsewhere;
    @BindView(R.id.txt_reset_header_choose)
    TextView txt_reset_header_choose;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    // Progress dialog created lazily by showProgressDialog. dismissProgressDialog sets it back to
    // null, so each request after a dismissal builds a fresh dialog.
    public Dialog dialog;

    // Read from the cache once, when this activity instance is constructed, so later cache changes
    // are not seen here. When it is empty, setColors keeps its default colors.
    LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgot_password);
        ButterKnife.bind(this);

        String emailText = "";
        int isFromEmailerForgotPassword = 0;
        if(getIntent() != null && getIntent().getExtras() != null){
            emailText = getIntent().getExtras().getString("emailText");
            isFromEmailerForgotPassword = getIntent().getExtras().getInt("resetPasswordType");
        }

        // getInt returns 0 when the key is absent, so only an explicit value of 2 shows the choice
        // panel. Every other value, including a missing extra, shows the reset form.
        if (isFromEmailerForgotPassword == 2) {
            showChooseForgotPasswordContainer();

        } else {
            showResetPasswordContainer();
        }

        setColors();
        initialiseValues(emailText);
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the bundle after the framework has filled it discards the saved view state, so
        // a recreated activity starts again from its launch intent.
        oldInstanceState.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bottom padding depends on orientation, so it is recomputed when a configuration
        // change reaches the activity.
        setBottomPadding();
    }


    private void setBottomPadding() {
        iv_close.setPadding(getLeftRightPadding(), 0, getLeftRightPadding(),
                getBottomPadding());
    }

    private int getLeftRightPadding() {
        return (int) getResources().getDimension(R.dimen.dp5);
    }

    // Portrait, where height is greater than width, gets dp0 of bottom padding; landscape or a
    // square screen gets dp20. For example, 1080x1920 gives dp0 and 1920x1080 gives dp20.
    private int getBottomPadding() {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this);
        int padding = displayMetrics.heightPixels > displayMetrics.widthPixels ? (int) getResources().getDimension(R.dimen.dp0) : (int) getResources().getDimension(R.dimen.dp20);
        return padding;
    }

    private void setColors() {

        // These defaults apply when there is no cached color metadata. They also apply to any
        // single color whose metadata value is null or empty.
        String headerTextColor = "#000000";
        String buttonTextColor = "#ffffff";
        String bgcolor = "#F1F1F5";
        String buttoncolor = "#000000";


        if (!(AppUtils.isEmpty(loginUiMetaData)) && (!(AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())))) {

            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();

            // Each color falls back on its own. For example, metadata holding only a button color
            // still uses the default header text, button text and background colors.
            headerTextColor = unifiedLoginColor.getHeaderTextColor() != null && !unifiedLoginColor.getHeaderTextColor().isEmpty() ? unifiedLoginColor.getHeaderTextColor() : "#000000";
            buttonTextColor = unifiedLoginColor.getButtonTextColor() != null && !unifiedLoginColor.getButtonTextColor().isEmpty() ? unifiedLoginColor.getButtonTextColor() : "#ffffff";
            bgcolor = unifiedLoginColor.getBgColor() != null && !unifiedLoginColor.getBgColor().isEmpty() ? unifiedLoginColor.getBgColor() : "#F1F1F5";
            buttoncolor = unifiedLoginColor.getButtonColor() != null && !unifiedLoginColor.getButtonColor().isEmpty() ? unifiedLoginColor.getButtonColor() : "#000000";

            reset_password_container.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));

        }

        txt_reset_header.setTextColor(CachingManager.getColor(headerTextColor));
        txt_reset_header_choose.setTextColor(CachingManager.getColor(headerTextColor));
        textViewResetPassword.setTextColor(CachingManager.getColor(buttonTextColor));
        tv_inThisApp.setTextColor(CachingManager.getColor(buttonTextColor));
        tv_elsewhere.setTextColor(CachingManager.getColor(buttonTextColor));
        forgotPasswordContainer.setBackgroundColor(CachingManager.getColor(bgcolor));
        chooseForgotPasswordType.setBackgroundColor(CachingManager.getColor(bgcolor));
        // Button colors are set on the existing background drawable rather than replacing it, so
        // the shape from the layout is kept.
        setButtonBackgroundColor(textViewResetPassword, CachingManager.getColor(buttoncolor));
        setButtonBackgroundColor(tv_inThisApp, CachingManager.getColor(buttoncolor));
        setButtonBackgroundColor(tv_elsewhere, CachingManager.getColor(buttoncolor));

        // The header text is replaced here as well as recolored.
        txt_reset_header.setText(getString(R.string.kEnterYourEmailText));

    }


    private void initialiseValues(String emailText) {
        editTextResetEmail.setText(emailText);
        // Moves the cursor to the end of a prefilled email so that typing appends to it.
        if (!AppUtils.isEmpty(emailText)) {
            if (emailText.length() > 0)
                editTextResetEmail.setSelection(emailText.length());
        }
    }

    // Recolors the button's background drawable in place for shape, gradient and plain color
    // drawables. Any other background type, including no background, is left unchanged.
    private void setButtonBackgroundColor(TextView textView, int color) {

        Drawable drawable = textView.getBackground();

        if (drawable instanceof ShapeDrawable) {
            ShapeDrawable shape = (ShapeDrawable) drawable;
            shape.getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            shape.setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable shape = (ColorDrawable) drawable;
            shape.setColor(color);
        }

    }

    @OnClick({R.id.textViewResetPassword, R.id.iv_close, R.id.tv_inThisApp, R.id.tv_elsewhere})
    public void onClick(View view) {

        final InputMethodManager imm = (InputMethodManager) this.getSystemService((Context.INPUT_METHOD_SERVICE));
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.textViewResetPassword:
                // Hides the keyboard before validation starts. The email is trimmed first, so
                // leading or trailing spaces do not fail validation.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                handleForgotPassword(editTextResetEmail.getText().toString().trim());
                break;
            case R.id.tv_inThisApp:
                showResetPasswordContainer();
                break;
            case R.id.tv_elsewhere:
                // Uses the cached restore-password metadata. A non-empty external URL is opened;
                // otherwise the activity finishes with the reset heading and message as its
                // result.
                ResetPasswordResponse resetPasswordResponse = CachingManager.getRestorePasswordMetaData();
                if (!(AppUtils.isEmpty(resetPasswordResponse)) && !(AppUtils.isEmpty(resetPasswordResponse.getExtForgotPasswordWebUrl()))) {
                    AppUtils.openIntentForURL(this, resetPasswordResponse.getExtForgotPasswordWebUrl());
                } else {
                    showResetDialog(getString(R.string.txt_reset_password), getString(R.string.txt_reset_password_message));
                }
                break;
        }


    }

    // Shows nothing itself. It puts the heading and message into the result intent with RESULT_OK
    // and finishes, so the activity that started this one receives them.
    private void showResetDialog(String heading, String message) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("heading", heading);
        extras.putString("message", message);
        intent.putExtras(extras);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // The two panels are mutually exclusive, and each helper shows one and hides the other. GONE
    // is used so the hidden panel takes no layout space.
    private void showResetPasswordContainer() {
        forgotPasswordContainer.setVisibility(View.VISIBLE);
        chooseForgotPasswordType.setVisibility(View.GONE);
    }

    private void showChooseForgotPasswordContainer() {
        forgotPasswordContainer.setVisibility(View.GONE);
        chooseForgotPasswordType.setVisibility(View.VISIBLE);
    }


    // The checks run in order: blank, then malformed, then connectivity, and only an email that
    // passes all three is sent. For example, input of only spaces is trimmed by onClick to an
    // empty string and triggers the blank-field alert without any network check.
    public void handleForgotPassword(String email) {
        if (TextUtils.isEmpty(email)) {
            showAlertDialogWithListener(R.string.validation_blank_field_email);
        } else if (!ValidationManager.isValidEmail(email)) {
            showAlertDialogWithListener(R.string.validation_invalid_email_msg);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            showAlertDialog(R.string.no_internet_avaialble);
        } else {
            makeResetPasswordApiCall(email);

        }
    }

    public void showAlertDialogWithListener(int messageId) {
        UiUtil.showAlertDialogWithListener(this, getResources().getString(messageId), null);
    }

    public void showAlertDialog(int messageId) {
        UiUtil.showAlertDialog(this, getResources().getString(messageId), false);
    }

    // Posts the toast to the main thread, so it can be called from API callbacks on whatever
    // thread they run.
    public void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Reuses an existing dialog and shows it only if it is hidden, so repeated calls do not stack
    // dialogs.
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(this);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        UiUtil.dismissDialog(dialog);
        dialog = null;
    }

    private void makeResetPasswordApiCall(String email) {
        RegisterUserModel model = new RegisterUserModel();
        // Only the email carries data; the remaining string fields are empty.
        UserModel app_user = new UserModel(3, email, "", "", "", "", "");
        model.setApp_user(app_user);
        callResetPasswordApi(model);
    }

    public void callResetPasswordApi(RegisterUserModel registerUserModel) {
        // The progress dialog opens before the request is enqueued and is dismissed in every
        // callback branch below.
        showProgressDialog();
        MazConnectAPIClient.getRequest().resetPassword(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel response) {
                // A null response shows no toast and only dismisses the dialog.
                if (!AppUtils.isEmpty(response) && response.isSuccess()) {
                    // On success the activity finishes with the email-sent heading and message as
                    // its result. The dialog is still dismissed afterwards.
                    showResetDialog(getString(R.string.txt_email_sent), getString(R.string.txt_email_sent_message));
                } else if (!AppUtils.isEmpty(response)) {
                    // A response that is not successful shows its error text as a toast and keeps
                    // the user on the form.
                    showToastOnUiThread(response.getError());
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String error) {
                // Request failures show their error text as a toast and leave the form open for
                // another attempt.
                showToastOnUiThread(error);
                dismissProgressDialog();
            }
        });
    }
}
