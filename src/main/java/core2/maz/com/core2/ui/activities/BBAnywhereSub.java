/*
 * Screen where a user links a subscription by entering an email and a PIN. Pressing Next or the
 * keyboard's Done action runs doneCalled, which checks the fields and may first send the user to
 * DataPrivacyActivity for consent. It then asks the server to validate the email and PIN, sending
 * an unauthenticated user to LoginActivity afterwards. Once a user id and key are available from
 * BConnectPreference, the subscription is added to that account, a next-validation date is stored
 * and the screen finishes with RESULT_OK.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class BBAnywhereSub extends AppCompatActivity {
    EditText email, pin;
    LinearLayout bbBg;
    TextView titleText, rightButton, toolbarText;
    ProgressBar progressBar;
    /**
     * doneCalled captures emailId and pinString, and the later validate and add requests reuse
     * them. userKey and userId are read from BConnectPreference just before adding.
     */
    String emailId, pinString, userKey, userId;
    private BConnectPreference bConnectPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbanywhere_sub);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        // The title is cleared so that only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle("");
        toolbarText = (TextView) findViewById(R.id.toolbar_title);
        ImageView menuIcon = (ImageView) findViewById(R.id.backBBAny);
        TextView nextButton = (TextView) findViewById(R.id.nextButton);

        initializeView();
        ColorUtils.setLightThemeColors(toolbarText, menuIcon, null, nextButton);

        handleBloombergUI();

    }

    @Override
    protected void onResume() {
        // The screen name is built from the upper-cased title text; for example, a title of "Sign
        // in" logs "Authenticated Access | SIGN IN".
        GoogleAnalyaticHandler.logScreenView("Authenticated Access | " + titleText.getText().toString().toUpperCase(), "");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super also drops the saved view state, so a recreated screen starts with
        // empty fields.
        outState.clear();
    }

    private void initializeView() {
        email = findViewById(R.id.anywhereEmail);
        pin = findViewById(R.id.pin);
        bbBg = findViewById(R.id.linearBBBg);
        titleText = findViewById(R.id.titleText);
        rightButton = (TextView) findViewById(R.id.nextButton);

        progressBar = AppUtils.addProgressBar(this);

        // One dp converted to pixels, used as the stroke width of both input backgrounds.
        int dimension = (int) AppUtils.dipToPixels(this, 1);
        String bgColor = "#F1F1F5";
        String fieldColor = "#FFFFFF";
        String strokeColor = "#E3E3E4";
        String textColor = "#000000";
        bbBg.setBackgroundColor(Color.parseColor(bgColor));
        titleText.setTextColor(Color.parseColor(textColor));
        // The cast requires the field's current background drawable to be a GradientDrawable.
        GradientDrawable emailDrawable = (GradientDrawable) email.getBackground().getCurrent();
        emailDrawable.setStroke(dimension, Color.parseColor(strokeColor));
        emailDrawable.setColor(Color.parseColor(fieldColor));

        pin.setHint("APP<GO>PIN");
        GradientDrawable drawable = (GradientDrawable) pin.getBackground().getCurrent();
        drawable.setStroke(dimension, Color.parseColor(strokeColor));
        drawable.setColor(Color.parseColor(fieldColor));

        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key or on the IME Done action. Returning false leaves
                // the default handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    doneCalled();
                }
                return false;
            }
        });
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
    }

    private void handleBloombergUI() {
        bConnectPreference = BConnectPreference.get();

        // Unauthenticated users see a two-step label and a Next button. Authenticated users get
        // their stored email prefilled.
        if (!PersistentManager.isUserAuthenticationDone()) {
            toolbarText.setText("STEP 1 OF 2");
            rightButton.setText("Next");
        } else {
            email.setText(PersistentManager.getFBEmail());
        }
    }

    public void bbDoneCall(View view) {
        finish();
    }

    private void doneCalled() {
        emailId = email.getText().toString();
        pinString = pin.getText().toString();

        // If either field is empty, both are checked. When both fail, the PIN's requestFocus runs
        // last, so the PIN field ends up focused.
        if (emailId.equals("") || pinString.equals("")) {
            ValidationError errorModel = ValidationManager.validatePrintSubFields(emailId);
            if (errorModel != null) {
                email.setError(errorModel.getValidationMessage());
                email.requestFocus();
            }

            errorModel = ValidationManager.validatePrintSubFields(pinString);
            if (errorModel != null) {
                pin.setError(errorModel.getValidationMessage());
                pin.requestFocus();
            }
        } else {
            // With both fields filled, only the email format is checked here; the PIN is sent as
            // entered.
            ValidationError errorModel = ValidationManager.validateEmailId(emailId);
            if (errorModel != null) {
                email.setError(errorModel.getValidationMessage());
                email.requestFocus();
            } else {
                GdprData gdprData = CachingManager.getGdprData();
                boolean isGdprRequired = true;
                Intent intent = new Intent(this, DataPrivacyActivity.class);
                int type = 0;
                // Missing general consent with GDPR data present gives type 0. Otherwise, missing
                // third-party consent with third-party privacy data present gives type 2.
                // Otherwise no consent screen is shown and validation starts at once. Example:
                // general consent given, third-party consent not given and
                // gdprData.getPrivacy().getThird_party() non-empty gives type 2.
                if (!PersistentManager.isGdprConsent() && !AppUtils.isEmpty(gdprData)) {
                    type = 0;
                    isGdprRequired = true;
                } else if (!PersistentManager.isThirdPartyGdprConsent() && !AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                    type = 2;
                    isGdprRequired = true;
                } else {
                    callValidateSubscription();
                    isGdprRequired = false;
                }

                if (isGdprRequired) {
                    intent.putExtra("type", type);
                    // Request code 616 sends the consent result back to onActivityResult, which
                    // starts validation only on RESULT_OK.
                    startActivityForResult(intent, 616);
                }
            }
        }
    }

    private void callValidateSubscription() {
        // The button is disabled while a request runs. Error callbacks and a cancelled login
        // re-enable it, and a successful add finishes the screen.
        AppUtils.showProgressBar(progressBar);
        hideKeyBoard();
        validateSubscription();
        rightButton.setEnabled(false);
    }

    public void bbNextCall(View view) {
        doneCalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the LoginActivity started after validation. On RESULT_OK the user
        // id and key are read from BConnectPreference and the subscription is added; otherwise
        // only the button is re-enabled.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                userId = bConnectPreference.getUserId();
                userKey = bConnectPreference.getUserKey();
                AppUtils.showProgressBar(progressBar);
                addSubscription();
            } else {
                rightButton.setEnabled(true);
            }
        } else if (requestCode == 616) {
            // A consent screen closed without RESULT_OK does nothing. The button was never
            // disabled on this path, so the user can simply try again.
            if (resultCode == RESULT_OK) {
                callValidateSubscription();
            }
        }

    }

    private void addSubscription() {

        AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        // Builds the same request body as validateSub: provider TERMINAL, type DIGITAL, the
        // entered email, and the PIN as subscription id.
        addSubscriptionModel.setProvider("TERMINAL");
        addSubscriptionModel.setType("DIGITAL");
        addSubscriptionModel.setSubscriptionEmail(emailId);
        addSubscriptionModel.setSubscriptionId(pinString);
        try {
            addSub(addSubscriptionModel);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void addSub(final AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Adds the subscription to the account identified by userKey and userId, which must
        // already be set when this is called.
        BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());
                AppUtils.hideProgressBar(progressBar);
                try {
                    AppUtils.getSub(BBAnywhereSub.this, addSubscriptionModel);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // After AppUtils.getSub runs, the date from AppUtils.getNextValidationDate is
                // stored through AppUtils.storeDateForPrintSubValidation. RESULT_OK then tells the
                // caller the subscription was added.
                AppUtils.storeDateForPrintSubValidation(BBAnywhereSub.this, AppUtils.getNextValidationDate());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the busy state is undone and the server message is shown in an alert,
                // leaving the screen open for a retry.
                AppUtils.hideProgressBar(progressBar);
                rightButton.setEnabled(true);
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                UiUtil.showAlertDialog(BBAnywhereSub.this, errorMessage, false);
            }
        });
    }

    private void validateSubscription() {
        try {
            validateSub();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void validateSub() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider("TERMINAL");
        addSubscriptionModel.setType("DIGITAL");
        addSubscriptionModel.setSubscriptionEmail(emailId);
        addSubscriptionModel.setSubscriptionId(pinString);
        // Validation sends only the request body and does not need userKey or userId, which are
        // read only after it succeeds.
        BConnectAPIClient.getRequest().validateUserSubscriptions(addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(this) {

            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());

                // Unauthenticated users log in first, using request code 1. The progress bar is
                // hidden while login is shown, and the button stays disabled until the result
                // arrives.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    Intent intent = new Intent(BBAnywhereSub.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPrint", true);
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    AppUtils.hideProgressBar(progressBar);
                } else {
                    // Authenticated users skip login: the stored id and key are loaded and the
                    // same request body goes straight to addSub, with the progress bar still
                    // showing.
                    userId = bConnectPreference.getUserId();
                    userKey = bConnectPreference.getUserKey();
                    try {
                        addSub(addSubscriptionModel);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                rightButton.setEnabled(true);
                AppUtils.hideProgressBar(progressBar);
                UiUtil.showAlertDialog(BBAnywhereSub.this, errorMessage, false);
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
            }
        });
    }

    private void hideKeyBoard() {
        // The keyboard is hidden only when some view has focus, using that view's window token.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
