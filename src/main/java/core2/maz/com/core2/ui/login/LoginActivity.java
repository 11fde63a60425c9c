/*
 * Drives the app's login and sign-up screen. onCreate reads the launch extras into flow flags,
 * styles the views from cached login metadata and picks one screen variant. The click handler then
 * hands email, Facebook, Google, Twitter and website sign-in to LoginPresenter or WebPresenter,
 * which call back through the ILoginView and LoginInterface methods implemented here. Each social
 * and website sign-in, and the email call routed through callDataPrivacyPolicy, first checks the
 * cached GDPR data; when consent is missing it opens DataPrivacyActivity and resumes the same
 * sign-in in onActivityResult on RESULT_OK. Success reaches onSuccessLoginOrRegister through
 * onDismiss's success dialog or hideSignInUrlUi, and either returns a result to the caller or
 * opens MainActivity for onboarding launches. The flags set in onCreate are read again by the
 * options menu and by the cancel, skip and back handling.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.maz.customLayouts.image.MazImageView;
import com.maz.features.pin.LoginInterface;
import com.maz.features.pin.TokenResponse;
import com.maz.features.pin.WebPresenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.AdditionalProviderData;
import core2.maz.com.core2.data.api.requestmodel.GoogleModel;
import core2.maz.com.core2.data.api.responsemodel.AfterExistSubLoginResponseModel;
import core2.maz.com.core2.data.api.responsemodel.AfterNewSubPurchaseResponseModel;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.ExistingSubscriberResponseModel;
import core2.maz.com.core2.data.api.responsemodel.FirstSaveResponseModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.RegisterResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own dialog dismiss listener: onDismiss shows either the stored CoreException or the
 * login success dialog, so the presenter's progress dialog closing is what ends a login attempt.
 */
public class LoginActivity extends AppCompatActivity implements DialogInterface.OnDismissListener, ILoginView, LoginInterface {
    /**
     * Replaced in onCreate once the extras are read; the boolean passed to its constructor is true
     * only when the launch came from, or was forwarded by, the onboarding flow.
     */
    public LoginPresenter loginPresenter;
    WebPresenter webPresenter;
    /**
     * Set by passCoreExceptionObjectToView and consumed and reset in onDismiss, so a non-null
     * value at dismiss time means the last request failed.
     */
    public CoreException coreException;
    /**
     * Holds the progress dialog shown while the logout call in printSubLoginCall runs, so either
     * callback can dismiss it.
     */
    public Dialog dialog;
    @BindView(R.id.tv_cancel)
    TextView cancel;
    @BindView(R.id.textViewCreateAccount)
    TextView createAccount;
    @BindView(R.id.textViewLogInWithEmail)
    TextView login;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.emailBackground)
    RelativeLayout emailBackground;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;
    @BindView(R.id.emailButton)
    RelativeLayout emailButton;
    @BindView(R.id.viewEmailTop)
    View viewEmailTop;
    @BindView(R.id.viewEmailBottom)
    View viewEmailBottom;
    @BindView(R.id.txt_email_header)
    TextView txt_email_header;
    @BindView(R.id.image_email_header)
    MazImageView emailHeader;
    @BindView(R.id.fbContainer)
    LinearLayout fbContainer;
    @BindView(R.id.linLay_google)
    LinearLayout linLay_google;
    @BindView(R.id.linLay_facebook)
    LinearLayout linLay_facebook;
    @BindView(R.id.linLay_twitter)
    LinearLayout linLay_twitter;
    @BindView(R.id.rlAccount)
    RelativeLayout rlAccount;
    @BindView(R.id.listViewLoginOptions)
    LinearLayout linearLayout;
    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;
    @BindView(R.id.editTextLoginEmail)
    EditText loginEmail;
    @BindView(R.id.editTextLoginPassword)
    EditText loginPassword;
    @BindView(R.id.textViewEmailForgotPassword)
    TextView textViewEmailForgotPassword;
    @BindView(R.id.textViewHaveAccount)
    TextView textViewHaveAccount;
    @BindView(R.id.textViewDonotHaveAccount)
    TextView textViewNotHaveAccount;
    @BindView(R.id.tv_terms_of_use)
    TextView tv_terms_of_use;
    @BindView(R.id.textViewFacebookPrivacyPolicy)
    TextView fbPrivacy;
    @BindView(R.id.linLay_web)
    LinearLayout linLayWeb;
    @BindView(R.id.tvWeb)
    TextView tvWeb;
    @BindView(R.id.tv_otherLoginOptions)
    TextView otherLoginOptions;
    @BindView(R.id.restore_border_top)
    View restoreBorderTop;
    @BindView(R.id.login_container)
    LinearLayout loginContainer;
    @BindView(R.id.printSubLoginButton)
    TextView mPrintSubLoginButton;
    @BindView(R.id.flLogin)
    FrameLayout parentLayout;

    private BConnectPreference bConnectPreference;

    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Flow flags copied from the launch extras in onCreate; isFirstSave, isNewSubscriber,
     * isRegistrationWall and isRegisterLoginWall choose which metadata block fills the screen, and
     * the same flags later decide menu, cancel, skip and back behaviour.
     */
    private boolean isLoginView = false, isFirstSave = false, isRegistrationWall = false, isRegisterLoginWall = false,
            isFromPrintSubs = false, isNewSubscriber, isFromPrint = false;
    private MenuItem skip;
    /**
     * -1 is the sentinel for no position; only then does getIntentObjectSendToPreviousActivity
     * return null. A launch with extras but no position key reads 0 from getInt, so an Intent is
     * still built.
     */
    private int selectedMenuItemPositon = -1;
    private String eventType = "";
    private String identifier = "";
    private String deepLinkContentUrl = "";
    /**
     * Copied from allow_skip by setData; the existing-subscriber variant never calls setData, so
     * it stays false there.
     */
    private boolean isSkip = false;
    /**
     * Set when the user confirms a skip so the returned extras carry is_skipped_pressed.
     */
    private boolean isSkippedPress = false;
    private boolean isComingFromSaveFragment = false;
    private boolean isComingFromSetting = false;
    private boolean  isComingFromBb = false;
    private boolean isFromPrintSub = false;
    private int viewPagerItem;
    private String headerTitle;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Read from the cache when the activity object is constructed, before onCreate, and not
     * reloaded; null when no login metadata is cached, which most uses below check for.
     */
    LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Stored by the presenter through updateLoginTypeValueInActivity.
     */
    private int loginType;
    boolean isIntentFromReact = false;
    boolean isOnBoardingSkipAllowed = false;
    /**
     * True for screens opened by other screens of the onboarding flow; onActivityResult can
     * overwrite it from a returned Intent.
     */
    private boolean isRequestGeneratedFromReact = false;
    private boolean hasDeeplinkAction = false;
    private String deeplinkUrl;
    private String skuData = "", typeData = "";
    /**
     * Kept so showSignInUrlUi can remove the previous listener before adding a new one, leaving at
     * most one registered.
     */
    private FragmentManager.OnBackStackChangedListener webBackStackListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden; showCreateAccountDialog is where it is asked for.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs and the views are
        // still inflated and bound.
        if (PersistentManager.isUserAuthenticationDone()) {
            finish();
        }

        setContentView(R.layout.login_activity_layout);
        // Default presenter for launches without extras; replaced below when extras exist.
        loginPresenter = new LoginPresenter(this,false);
        webPresenter = new WebPresenter(this,this);
        AppUtils.setStatusBarColor(this);
        // Binding must follow setContentView, since the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        bConnectPreference = BConnectPreference.get();


       if(getIntent()!=null && getIntent().getExtras()!=null){
         Bundle extras = getIntent().getExtras();
         isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
         isRequestGeneratedFromReact = getIntent().getBooleanExtra("request_from_react", false);

         // Either onboarding marker switches the presenter to its onboarding mode.
         if (isIntentFromReact || isRequestGeneratedFromReact) {
             loginPresenter = new LoginPresenter(this,true);
         } else {
             loginPresenter = new LoginPresenter(this,isIntentFromReact);
         }

         // Skip permission is read only for the onboarding launch; the deeplink also comes with
         // requests forwarded from the onboarding flow. It is later forwarded to MainActivity
         // after login or skip.
         if (isIntentFromReact) {
             isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip",false);
         }
         if (isIntentFromReact || isRequestGeneratedFromReact) {
             hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
             deeplinkUrl = getIntent().getStringExtra("actionUrl");
         }
         // Missing keys read as false, 0 or null, so a caller passes only the flags its flow
         // needs.
         isFromPrintSub = extras.getBoolean("isFromPrintSub");
         headerTitle = extras.getString("headerTitle");
         viewPagerItem = extras.getInt("viewPagerItem");
         isFirstSave = extras.getBoolean("isFirstSave");
         isLoginView = extras.getBoolean("keyIsLogin");
         isComingFromBb = extras.getBoolean("isBb",false);
         isRegistrationWall = extras.getBoolean("isRegistrationWall");
         isRegisterLoginWall = extras.getBoolean("isRegistrationLoginWall", false);
         isFromPrintSubs = extras.getBoolean("isFromPrintSubs");
         isNewSubscriber = extras.getBoolean("isNewSubscriber");
         isFromPrint = extras.getBoolean("isFromPrint");
         selectedMenuItemPositon = extras.getInt("position");
         eventType = extras.getString("event_type");
         identifier = extras.getString("identifier");
         isComingFromSaveFragment = extras.getBoolean("is_comimg_from_save_fragment", false);
         isComingFromSetting = extras.getBoolean("is_comimg_from_setting", false);
         deepLinkContentUrl = extras.getString("deep_link_content_url");
         skuData = extras.getString(AppConstants.IS_SKU_DATA);
         typeData = extras.getString(AppConstants.IS_TYPE_DATA);
       }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

       //Toolbar colour and app logo from the cached app feed
        Feed appFeed = CachingManager.getAppFeed();
       // Without a feed the toolbar keeps the colour from the layout.
       if(!AppUtils.isEmpty(appFeed))
         toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));

       if(!AppUtils.isEmpty(appFeed) && !AppUtils.isEmpty(appFeed.getLogo()) && !AppUtils.isEmpty(appFeed.getLogo().getUrl())) {

           // Inside this branch appFeed and its logo are non-null, so the nested ternary reduces
           // to the logo's alt tag, or "logo" when the tag is empty.
           toolBarHeader.setContentDescription(appFeed != null ?
                   appFeed.getLogo() != null ?
                           !AppUtils.isEmpty(appFeed.getLogo().getImageAltTag())?
                                   appFeed.getLogo().getImageAltTag()
                                   :"logo"
                                     :"logo":"logo");

           String loginHeaderUrl = appFeed.getLogo() != null ? appFeed.getLogo().getUrl() : "";
           toolBarHeader.loadImage(loginHeaderUrl);
       }

       ColorUtils.setLightThemeColors(null,null, null, cancel);
        // Facebook callbacks are registered only on a fresh start and only when a Facebook app id
        // is configured; FacebookManager keeps the CallbackManager that onActivityResult forwards
        // results to.
        if (savedInstanceState == null) {
            /*Method to initialize the Facebook login for on click actions.*/
            if(!getString(R.string.kFacebookAppId).isEmpty())
            FacebookManager.initializeFacebookCallback(this);
        }

        handleTwitterIntegration();
        //Method for integrating the google sign integration
        if (!AppUtils.isEmpty(getString(R.string.kGoogleWebClientId)) && !AppConstants.isAmazon) {
            handleGoogleSignInIntegration();
        }

        setColors();

        //Fill the screen for the flow that opened it
        if (isRegisterLoginWall)
        {
            setRegisterWallData();
        }
        else if(isFirstSave) {
            setFirstSaveData();
        }
        else if (isNewSubscriber)
        {
            setAfterNewSubPurchaseData();
        } else if (isRegistrationWall) {
            setAfterExistingSubsLogin();
        }
        else{
            setExistingSubscriberData();
        }

        // Replaces the header text setFirstSaveData set with the barrier header.
        if(isFirstSave && isComingFromBb)
        {
            if(loginUiMetaData!=null && loginUiMetaData.getBarrierHeaderText() != null)
            txt_email_header.setText(loginUiMetaData.getBarrierHeaderText());
        }
        if(loginUiMetaData!=null && loginUiMetaData.getUnifiedLoginColor()!=null)
            setPrintSubLoginButtonBackground(loginUiMetaData.getUnifiedLoginColor());

        // Builds one row per subscriber login type. Names are read by the same index, so the names
        // list must be at least as long as the types list. With no names cached, the section
        // header and its top border are hidden.
        if(CachingManager.getSubscriberTypeMetaData() !=null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null
               && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty())
        {
            if(CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty())
            {
            ArrayList<Integer> loginTypes = CachingManager.getSubscriberTypeMetaData().getLoginTypes();
            ArrayList<String> subscriberLoginTypeNames = CachingManager.getSubscriberTypeMetaData().getLoginTypeNames();
              for (int i = 0; i < loginTypes.size(); i++) {
                  View view = LayoutInflater.from(this).inflate(R.layout.login_option_items,null);
                  TextView tvSpecificLoginOption = view.findViewById(R.id.login_title);
                  View view_border_horizontal = view.findViewById(R.id.border);
                  if(loginUiMetaData != null) {

                      if(loginUiMetaData.getUnifiedLoginColor() != null)
                      tvSpecificLoginOption.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor()));

                      if(loginUiMetaData.getUnifiedLoginColor() != null && loginUiMetaData.getUnifiedLoginColor().getBorderColor() != null)
                          view_border_horizontal.setBackgroundColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getBorderColor()));
                  }
                  // The row passes its index, not the value stored in loginTypes, as the "type"
                  // extra; its result returns under request code 1000.
                  final int finalI = i;
                  tvSpecificLoginOption.setText(subscriberLoginTypeNames.get(finalI));
                  view.setTag(subscriberLoginTypeNames.get(finalI));
                  linearLayout.addView(view);
                  view.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          Intent intent = new Intent(LoginActivity.this, PrintSubActivity.class);
                          intent.putExtra("type",finalI);
                          intent.putExtra("header",subscriberLoginTypeNames.get(finalI));
                          // onActivityResult reads request_from_react back from the returned
                          // Intent when it is present.
                          intent.putExtra("request_from_react",isIntentFromReact);
                          intent.putExtra("actionUrl", deeplinkUrl);
                          intent.putExtra("deeplinkAction", hasDeeplinkAction);

                          Bundle extras = new Bundle();
                          extras.putString("headerTitle", "Print");
                          intent.putExtras(extras);
                          startActivityForResult(intent,1000);
                      }
                  });
              }
            }
        }
        else
        {
            otherLoginOptions.setVisibility(View.GONE);
            restoreBorderTop.setVisibility(View.GONE);
        }
        //Bloomberg hides the subscriber login options; other apps hide the print sub button unless it is active
        if(AppConstants.isBloomberg())
        {
            linearLayout.setVisibility(View.GONE);
            restoreBorderTop.setVisibility(View.GONE);
        }
        else if(!PurchaseSynUtils.isPrintSubActive())
            mPrintSubLoginButton.setVisibility(View.GONE);



        // Opens on the login form instead of sign-up, the same switch clickOnHaveAccount makes for
        // the have-account link.
        if (isLoginView) {
            clickOnHaveAccount();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Everything super just saved, including view and fragment state, is discarded, so a
        // recreated activity rebuilds from its launch extras.
        oldInstanceState.clear();
    }

    /**
     * Requires the button's current background drawable to be a GradientDrawable, since it is cast
     * directly. The 1dp stroke is converted to pixels, e.g. 3 px at a density of 3.
     */
    private void setPrintSubLoginButtonBackground(UnifiedLoginColor unifiedLoginColor) {
      mPrintSubLoginButton.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));


        int sizeBull = (int) AppUtils.dipToPixels(this, 1.0F);//stroke width

        GradientDrawable bg = (GradientDrawable) mPrintSubLoginButton.getBackground().getCurrent();
        bg.setStroke(sizeBull, CachingManager.getColor( unifiedLoginColor.getBorderColor()));
        bg.setColor(CachingManager.getColor( unifiedLoginColor.getBgHighlightColor()));

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private int getLeftRightPadding()
    {
        return (int) getResources().getDimension(R.dimen.dp5);
    }

    /**
     * Portrait, where height exceeds width, gets no bottom padding; landscape gets dp20.
     */
    private int getBottomPadding()
    {
        DisplayMetrics mConfig = AppUtils.getDisplayMetrics(this);
        return (mConfig.heightPixels>mConfig.widthPixels) ? (int) getResources().getDimension(R.dimen.dp0) :
                (int) getResources().getDimension(R.dimen.dp20);
    }

    /*Method to handle the sign in initiation by get the account singleton object exposed by Google android-sdk*/
    private void handleGoogleSignInIntegration() {

        // Requests an ID token for the configured web client id plus the email;
        // makeGoogleSignApiCall sends both to the presenter.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.kGoogleWebClientId))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(MyApplication.getAppContext(), gso);
    }

    /*Method to handle the twitter login to initialize the TwitterAuthClient*/
    private void handleTwitterIntegration() {
        mTwitterAuthClient = new TwitterAuthClient();
    }

    /*Method to handle the twitter button click to handle the callback and token and secrete token
     * to be sent to the API for make login success*/
    private void handleTwitterButtonClick() {
        // Only the session token and secret are required. If the email lookup fails, the API call
        // is still made, just without storing an email first; both paths pass login type 4.
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // The token comes from the active session, which the successful authorize has just
                // set.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                // Shown before the email request so the progress dialog covers both network steps.
                loginPresenter.showProgressDialog();
                TwitterAuthClient authClient = new TwitterAuthClient();
                authClient.requestEmail(session, new Callback<String>() {
                    @Override
                    public void success(Result<String> result) {
                        Log.i("Email", "RESULT:" + result.data);
                        PersistentManager.setFBEmail(result.data);
                        loginPresenter.handleTwitterApiCall(token, secret,4);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.i("Email", "RESULT:");
                        loginPresenter.handleTwitterApiCall(token, secret,4);
                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
    }

    public void logEventToGa(String event,String label)
    {
        // Only onboarding launches are logged, under the Registration category.
        if(isIntentFromReact)
            GoogleAnalyaticHandler.logEventOnBoarding("Registration",event,label);
    }

    /**
     * Each colour falls back to a fixed default when the metadata is missing or its value empty.
     * For example, no metadata gives black buttons with white text and black link text.
     */
    private void setColors() {
        String headerTextColor = "#000000";
        String headerBgColor = "#000000";
        String buttonTextColor = "#ffffff";
        String buttonColor = "#000000";
        String borderColor = "#cccccc";
        String txtButtonColor = "#000000";

        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null) {
            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
            headerTextColor = unifiedLoginColor.getHeaderTextColor() != null && !unifiedLoginColor.getHeaderTextColor().isEmpty() ?
                    unifiedLoginColor.getHeaderTextColor() : "#000000";
            buttonTextColor = unifiedLoginColor.getButtonTextColor() != null && !unifiedLoginColor.getButtonTextColor().isEmpty() ?
                    unifiedLoginColor.getButtonTextColor() : "#ffffff";
            headerBgColor = unifiedLoginColor.getBgColor() != null && !unifiedLoginColor.getBgColor().isEmpty() ?
                    unifiedLoginColor.getBgColor() : "#cccccc";
            buttonColor = unifiedLoginColor.getButtonColor() != null && !unifiedLoginColor.getButtonColor().isEmpty() ?
                    unifiedLoginColor.getButtonColor() : "#000000";
            // TextUtils.isEmpty covers both null and empty; only this value is trimmed before
            // parsing.
            txtButtonColor =  TextUtils.isEmpty( unifiedLoginColor.getTxtButtonColor()) ? "#000000": unifiedLoginColor.getTxtButtonColor().trim();
            borderColor =  TextUtils.isEmpty(unifiedLoginColor.getBorderColor()) ? "#cccccc" : unifiedLoginColor.getBorderColor() ;

            // These two use the raw metadata values with no fallback, and are set only when
            // metadata exists.
            loginContainer.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            linearLayout.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgHighlightColor()));

        }


        txt_email_header.setTextColor(CachingManager.getColor(headerTextColor));
        otherLoginOptions.setTextColor(CachingManager.getColor(headerTextColor));

        createAccount.setTextColor(CachingManager.getColor(buttonTextColor));
        tvWeb.setTextColor(CachingManager.getColor(buttonTextColor));
        login.setTextColor(CachingManager.getColor(buttonTextColor));

        tv_terms_of_use.setTextColor(CachingManager.getColor(txtButtonColor));
        fbPrivacy.setTextColor(CachingManager.getColor(txtButtonColor));
        textViewHaveAccount.setTextColor(CachingManager.getColor(txtButtonColor));
        textViewNotHaveAccount.setTextColor(CachingManager.getColor(txtButtonColor));
        textViewEmailForgotPassword.setTextColor(CachingManager.getColor(txtButtonColor));

        restoreBorderTop.setBackgroundColor(CachingManager.getColor(borderColor));

        // setButtonBackgroundColor keeps each button's drawable shape and changes only its fill.
        setButtonBackgroundColor(createAccount, CachingManager.getColor(buttonColor));
        setButtonBackgroundColor(linLayWeb, CachingManager.getColor(buttonColor));
        setButtonBackgroundColor(login, CachingManager.getColor(buttonColor));
    }

    /**
     * Post-purchase variant: when the block exists, the subscriber login section is hidden along
     * with its header.
     */
    private void setAfterNewSubPurchaseData() {
        if(loginUiMetaData!=null && loginUiMetaData.getAfterNewSubPurchaseResponseModel()!=null)
        {
            AfterNewSubPurchaseResponseModel afterNewSubPurchaseResponseModel = loginUiMetaData.getAfterNewSubPurchaseResponseModel();
            setData(afterNewSubPurchaseResponseModel.getUnifiedLoginStrings(),afterNewSubPurchaseResponseModel.isEm(),afterNewSubPurchaseResponseModel.isFb(),afterNewSubPurchaseResponseModel.isTw(),afterNewSubPurchaseResponseModel.isGo(),afterNewSubPurchaseResponseModel.isAllowSkip(),afterNewSubPurchaseResponseModel.getAuthViewType(),afterNewSubPurchaseResponseModel.getHeaderImage(),afterNewSubPurchaseResponseModel.getHeaderImageAltTag());
            otherLoginOptions.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }
    private void setAfterExistingSubsLogin() {
        if(loginUiMetaData!=null && loginUiMetaData.getAfterExistSubLoginResponseModel()!=null)
        {
            AfterExistSubLoginResponseModel afterExistSubLoginResponseModel = loginUiMetaData.getAfterExistSubLoginResponseModel();
            setData(afterExistSubLoginResponseModel.getUnifiedLoginStrings(),afterExistSubLoginResponseModel.isEm(),afterExistSubLoginResponseModel.isFb(),afterExistSubLoginResponseModel.isTw(),afterExistSubLoginResponseModel.isGo(),afterExistSubLoginResponseModel.isAllowSkip(),afterExistSubLoginResponseModel.getAuthViewType(),afterExistSubLoginResponseModel.getHeaderImage(),afterExistSubLoginResponseModel.getHeaderImageAltTag());
        }

        // Hidden whether or not the metadata block exists.
        otherLoginOptions.setVisibility(View.GONE);
        //Hides the print sub login button only for Bloomberg
        if (AppConstants.isBloomberg()) {
            mPrintSubLoginButton.setVisibility(View.GONE);
        }

    }

    private void setFirstSaveData() {

        if(loginUiMetaData!=null && loginUiMetaData.getFirstSaveResponseModel()!=null)
        {
            FirstSaveResponseModel firstSaveResponseModel = loginUiMetaData.getFirstSaveResponseModel();
            UnifiedLoginStrings strings = firstSaveResponseModel.getUnifiedLoginStrings();
            loginUiMetaData.getUnifiedLoginUrls();
            setData(strings,firstSaveResponseModel.isEm(),firstSaveResponseModel.isFb(),firstSaveResponseModel.isTw(),firstSaveResponseModel.isGo(),firstSaveResponseModel.isAllowSkip(),firstSaveResponseModel.getAuthViewType(),firstSaveResponseModel.getHeaderImage(),firstSaveResponseModel.getHeaderImageAltTag());
        }
    }

    private void setRegisterWallData() {
        if(loginUiMetaData!=null && loginUiMetaData.getRegistrationWall()!=null)
        {
            RegisterResponseModel registerResponseModel = loginUiMetaData.getRegistrationWall();
            UnifiedLoginStrings strings = registerResponseModel.getUnifiedLoginStrings();
            loginUiMetaData.getUnifiedLoginUrls();
            setData(strings,registerResponseModel.isEm(),registerResponseModel.isFb(),registerResponseModel.isTw(),registerResponseModel.isGo(),registerResponseModel.isAllowSkip(),registerResponseModel.getAuthViewType(),registerResponseModel.getHeaderImage(),registerResponseModel.getHeaderImageAltTag());
        }
    }

    /**
     * Existing-subscriber variant: the email and social containers are hidden up front, and only
     * the header text and image are customised. setData is not called, so isSkip stays false and
     * skip visibility is decided in onCreateOptionsMenu.
     */
    private void setExistingSubscriberData() {
        fbContainer.setVisibility(View.GONE);
        emailContainer.setVisibility(View.GONE);

        if(loginUiMetaData!=null && loginUiMetaData.getExistingSubscriberResponseModel()!=null) {
            ExistingSubscriberResponseModel existingSubscriberResponseModel = loginUiMetaData.getExistingSubscriberResponseModel();
            if(!AppUtils.isEmpty(existingSubscriberResponseModel) && !AppUtils.isEmpty(existingSubscriberResponseModel.getUnifiedLoginStrings())) {
                UnifiedLoginStrings unifiedLoginStrings = existingSubscriberResponseModel.getUnifiedLoginStrings();

                //Set header message to login screen
                if(!AppUtils.isEmpty(unifiedLoginStrings.getLoginHeader())) {
                    String loginHeaderMessage = unifiedLoginStrings.getLoginHeader();
                    otherLoginOptions.setText(loginHeaderMessage);
                }

                //Set Header image url to login screen
                if(!AppUtils.isEmpty(existingSubscriberResponseModel.getHeaderImage())) {
                    String headerImageUrl = existingSubscriberResponseModel.getHeaderImage();
                    emailHeader.loadImage(headerImageUrl);
                    emailHeader.setContentDescription(!AppUtils.isEmpty(existingSubscriberResponseModel.getHeaderImageAltTag())?
                            existingSubscriberResponseModel.getHeaderImageAltTag() :"logo");
                }
            }


        }
    }

    @Override
    protected void onResume() {
        // Closes the screen when login finished while it was in the background.
        if(PersistentManager.isUserAuthenticationDone())
            finish();

        // Runs on each resume so the print-sub button switches to its logout state as soon as a
        // print subscription becomes active.
        updatePrintSubscriptionStatusOnUI();
        super.onResume();
        // Pauses the app-wide audio player while the login screen is in front.
        GlobalPlayerManager.sendPausePlayer(this);
    }

    private void setButtonBackgroundColor(View create_account, int colorInt1) {
        // Recolours in place through the drawable's own type; any other background type is left
        // unchanged.
        Drawable mDrawable = create_account.getBackground();
        if (mDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) mDrawable).getPaint().setColor(colorInt1);
        } else if (mDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mDrawable).setColor(colorInt1);
        } else if (mDrawable instanceof ColorDrawable) {
            ((ColorDrawable) mDrawable).setColor(colorInt1);
        }
    }

    /**
     * To show  create account dialog
     */
    @Override
    public void showCreateAccountDialog() {

        // Reveals the email form and asks for the keyboard on the email field; SHOW_IMPLICIT lets
        // the system decline.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        emailContainer.setVisibility(View.VISIBLE);
        imm.showSoftInput(loginEmail, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Handles clicks on the login buttons and links
     */
    @OnClick({R.id.linLay_web, R.id.textViewEmailForgotPassword, R.id.textViewDonotHaveAccount, R.id.textViewFacebookPrivacyPolicy, R.id.linLay_facebook, R.id.tv_terms_of_use,R.id.linLay_google,R.id.linLay_twitter,R.id.textViewLogInWithEmail,R.id.textViewHaveAccount,R.id.textViewCreateAccount,R.id.tv_cancel})
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Login type 0 is email login and 1 is sign-up; both pass trimmed email and password to
        // the presenter.
        switch (view.getId()) {
            case R.id.linLay_google:
                googleSignIn();
                break;
            case R.id.linLay_facebook:
                facebookSignIn();
                break;
            case R.id.linLay_twitter:
                twitterSignIn();
                break;
            case R.id.textViewLogInWithEmail:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                loginPresenter.handleLogInSignupWithEmail(loginEmail.getText().toString().trim(), loginPassword.getText().toString().trim(), 0);
                break;
            case R.id.textViewCreateAccount:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                loginPresenter.handleLogInSignupWithEmail(loginEmail.getText().toString().trim(), loginPassword.getText().toString().trim(), 1);
                break;
            case R.id.textViewHaveAccount:
                loginPresenter.handleClickOnHaveAccount();
                break;
            case R.id.textViewDonotHaveAccount:
                loginPresenter.handleClickOnDoNotHaveAccount();
                break;
            case R.id.tv_cancel:
                logEventToGa("Cancel","");
                // Cancel order: an unskippable registration wall asks for confirmation first;
                // onboarding launches and forwarded onboarding requests return to onboarding;
                // anything else just closes.
                if(isRegistrationWall && !isSkip)
                    showCancelPrintSubDialog();
                else if(isIntentFromReact)
                    launchOnboardingActivity();
                else if(isRequestGeneratedFromReact)
                    launchOnboardingActivity();
                 else
                      finish();

                break;
            case R.id.textViewEmailForgotPassword:
                loginPresenter.performClickToShowForgotPasswordDialog();
                break;
            case R.id.tv_terms_of_use:
                loginPresenter.performClickToOpenTermsOfUse();
                break;
            case R.id.textViewFacebookPrivacyPolicy:
                loginPresenter.performClickToOpenFaceBookPrivacyPolicy();
                break;

            // Connectivity is checked before consent, so an offline user is not sent through the
            // privacy screen.
            case R.id.linLay_web:
                if (AppUtils.isInternetAvailableOnDevice())
                    webSignIn();
                else
                    UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
                break;

        }

    }

    /**
     * Consent check shared with the other sign-in starters. When partner consent is missing and
     * partner data exists, type 0 is requested. When that passes but third-party consent is
     * missing and third-party data exists, type 2 is requested. Otherwise sign-in starts at once.
     * Example: partner consent given, third-party not given and third_party data cached gives type
     * 2 under request 611.
     */
    private void facebookSignIn() {
        int consentType;
        boolean isNeedConsent;

        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();

        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isNeedConsent = false;
                consentType = 0;
                loginPresenter.performClickOnFacebookButton();
            } else {
                isNeedConsent = true;
                consentType = 2;
            }
        } else {
            isNeedConsent = true;
            consentType = 0;
        }
        if (isNeedConsent) {
            intent.putExtra("type", consentType);
            startActivityForResult(intent, 611);
        }
    }

    /**
     * Same consent check as facebookSignIn; the website sign-in resumes under request 619.
     */
    private void webSignIn() {
        int consentType;
        boolean isNeedConsent;

        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();

        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isNeedConsent = false;
                consentType = 0;
                loginPresenter.performClickOnWebButton();
            } else {
                isNeedConsent = true;
                consentType = 2;
            }
        } else {
            isNeedConsent = true;
            consentType = 0;
        }
        if (isNeedConsent) {
            intent.putExtra("type", consentType);
            startActivityForResult(intent, 619);
        }
    }

    /**
     * Same consent check; Twitter authorization resumes under request 612.
     */
    private void twitterSignIn() {
        int consentType;
        boolean isNeedConsent;

        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();

        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isNeedConsent = false;
                consentType = 0;
                handleTwitterButtonClick();
            } else {
                isNeedConsent = true;
                consentType = 2;
            }
        } else {
            isNeedConsent = true;
            consentType = 0;
        }
        if (isNeedConsent) {
            intent.putExtra("type", consentType);
            startActivityForResult(intent, 612);
        }
    }

    /**
     * Same consent check; the Google picker resumes under request 618.
     */
    private void googleSignIn() {
        int consentType;
        boolean isNeedConsent;

        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();

        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isNeedConsent = false;
                consentType = 0;
                handleGoogleSignInClick();
            } else {
                isNeedConsent = true;
                consentType = 2;
            }
        } else {
            isNeedConsent = true;
            consentType = 0;
        }
        if (isNeedConsent) {
            intent.putExtra("type", consentType);
            startActivityForResult(intent, 618);
        }
    }

    /**
     * To handle click on google sign in
     */
    private void handleGoogleSignInClick() {
        // The picker's result returns under 752 and is parsed in handleSignInResult; requires
        // mGoogleSignInClient to have been created in onCreate.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), 752);
    }

    private void launchOnboardingActivity() {
        // Starts onboarding without clear flags and closes this screen.
        Intent mIntent= new Intent(this, OnBoardingReactActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Shows the login form for users who already have an account
     */
    @Override
    public void clickOnHaveAccount() {
        login.setVisibility(View.VISIBLE);
        createAccount.setVisibility(View.GONE);
        textViewHaveAccount.setVisibility(View.GONE);
        textViewNotHaveAccount.setVisibility(View.VISIBLE);
        textViewEmailForgotPassword.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the sign-up form for users without an account
     */
    @Override
    public void clickOnDoNotHaveAccount() {
        login.setVisibility(View.GONE);
        createAccount.setVisibility(View.VISIBLE);
        textViewHaveAccount.setVisibility(View.VISIBLE);
        textViewNotHaveAccount.setVisibility(View.GONE);
        textViewEmailForgotPassword.setVisibility(View.GONE);
    }

    /**
     * To call on press cancel button
     */
    @Override
    public void cancelLoginDialog() {
        // Returns the caller's context so it can restore its state; the Intent is null when no
        // position was passed.
        setResult(Activity.RESULT_CANCELED, getIntentObjectSendToPreviousActivity());
        finish();
    }

    /**
     * To open email privacy policy
     */
    @Override
    public void openEmailPrivacyPolicy() {

        // Requires cached login metadata with a URL block; an empty URL does nothing.
        String url = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
        if (!AppUtils.isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    /**
     * To open terms of use
     */
    @Override
    public void openTermsOfUse() {

        String url = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
        if (!AppUtils.isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    /**
     * To open facebook privacy policy
     */
    @Override
    public void openFacebookPrivacyPolicy() {

        // Opens the same policy URL as openEmailPrivacyPolicy.
        String url = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
        if (!AppUtils.isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    /**
     * To show reset password
     */
    @Override
    public void showForgotPasswordDialog() {
        // With isBloomberg() a fixed web page replaces the in-app reset screen.
        if (AppConstants.isBloomberg())
            AppUtils.openIntentForURL(LoginActivity.this, "https://login.bloomberg.com/iframe/password/forgot");
        else {
            String email = loginEmail.getText().toString();
            boolean showdialog = true;
            int showResetPasswordType = 0;
            ResetPasswordResponse restorePasswordMetaData = CachingManager.getRestorePasswordMetaData();
            // Reset type: missing metadata or an external API gives 1; multiple options give 2; an
            // external web URL opens the browser with no screen; anything else gives 1.
            if (AppUtils.isEmpty(restorePasswordMetaData) || restorePasswordMetaData.isExtForgotPasswordAPI()) {
                showResetPasswordType = 1;
            } else if (restorePasswordMetaData.isShowMultipleForgotPassword()) {
                showResetPasswordType = 2;
            } else if (!AppUtils.isEmpty(restorePasswordMetaData.getExtForgotPasswordWebUrl())) {
                showdialog = false;
                AppUtils.openIntentForURL(LoginActivity.this, restorePasswordMetaData.getExtForgotPasswordWebUrl());
            } else {
                showResetPasswordType = 1;
            }
            if (showdialog) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                Bundle extras = new Bundle();
                extras.putString("emailText", AppUtils.isEmpty(email) ? "" : email);
                extras.putInt("resetPasswordType", showResetPasswordType);
                intent.putExtras(extras);
                // ForgotPasswordActivity answers under 751 with a heading and message that
                // onActivityResult shows in showResetPasswordDialog.
                startActivityForResult(intent, 751);
            }
        }
    }

    private void showResetPasswordDialog(String heading, String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(heading).setMessage(message).setNegativeButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * To get the intent object to send previous activity
     *
     * @return Intent to send back  to previous activity
     */
    private Intent getIntentObjectSendToPreviousActivity() {
        // Carries the caller's position, event, identifier and deeplink context back so it can
        // resume the action that needed login; SKU and type data pass through unchanged.
        Intent intent = null;
        if (selectedMenuItemPositon != -1) {
            intent = new Intent();
            Bundle extras = new Bundle();
            extras.putInt("position", selectedMenuItemPositon);
            extras.putString("event_type", eventType);
            extras.putString("identifier", identifier);
            extras.putString("deep_link_content_url", deepLinkContentUrl);
            extras.putString(AppConstants.IS_SKU_DATA,skuData);
            extras.putString(AppConstants.IS_TYPE_DATA,typeData);

            // Only skip dialogs set this, so a normal login result never carries the key.
            if (isSkippedPress)
                extras.putBoolean("is_skipped_pressed", true);

            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when the presenter's progress dialog closes. Error code 2008 keeps the stored
        // bConnectPreference session and any other code clears it. The exception is reset so the
        // next dismiss is judged afresh.
        if (coreException != null) {
            if (!coreException.getExceptionCode().equalsIgnoreCase("2008")) {
                bConnectPreference.clear();
            }
            Toast.makeText(this, coreException.getExceptionMessage(), Toast.LENGTH_SHORT).show();
            coreException = null;
        } else {
            // On success the print-sub registration runs first, then the success dialog, whose
            // dismissal finishes the flow.
            bloombergPrintSubLogin();
            showLoginSuccess();

        }
    }

    private void showLoginSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK, back and outside touches all dismiss the dialog, and the dismiss listener is what
        // continues to onSuccessLoginOrRegister.
        builder.setMessage(getString(R.string.txt_login_success))
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(dialog != null)
                            dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                      onSuccessLoginOrRegister();
                    }
                })
                .show();
    }

    /**
     * Returns the result to the caller, or opens the main screen when started from the onboarding flow
     */
    private void onSuccessLoginOrRegister()
    {
        // Reports an active subscriber before the result is set.
        if (PurchaseHelper.getInstance().checkSubscriber())
            MazReporting.sendActiveSubScriber();
        setResult(Activity.RESULT_OK, getIntentObjectSendToPreviousActivity());

        // Onboarding launches continue to MainActivity with the deeplink and from_react; the
        // result set above serves ordinary callers.
        if(isIntentFromReact || isRequestGeneratedFromReact)
        {

            Intent mIntent = new Intent(this, MainActivity.class);
            mIntent.putExtra("actionUrl", deeplinkUrl);
            mIntent.putExtra("deeplinkAction", hasDeeplinkAction);
            if(isIntentFromReact || isRequestGeneratedFromReact)
                mIntent.putExtra("from_react",true);
            startActivity(mIntent);
            finish();
        }
        else
            finish();
    }

    /**
     * Bloomberg only: registers a pending digital subscription and refreshes the subscription state
     */
    private void bloombergPrintSubLogin() {
        // Applies only with isBloomberg(). A purchase flagged in the BBDigitalSub preferences with
        // a stored token is posted once as a DIGITAL subscription. The flag is then cleared with
        // commit, which writes synchronously. The validation date and subscription fetch run on
        // every call, with a null model when nothing was pending.
        if (AppConstants.isBloomberg()) {
            AddSubscriptionModel addSubscriptionModel = null;
            SharedPreferences sharedPreferences = getSharedPreferences("BBDigitalSub", Context.MODE_PRIVATE);
            Boolean val = sharedPreferences.getBoolean("activeSub", false);
            if (val) {
                String orderId = sharedPreferences.getString("token", null);
                if (orderId != null) {
                    addSubscriptionModel = new AddSubscriptionModel();
                    addSubscriptionModel.setProvider("GOOGLE");
                    addSubscriptionModel.setType("DIGITAL");
                    addSubscriptionModel.setSubscriptionId(orderId);
                    AdditionalProviderData additionalProviderData = new AdditionalProviderData();
                    GoogleModel google = new GoogleModel();
                    google.setPackageName(sharedPreferences.getString("package", null));
                    google.setProductId(sharedPreferences.getString("productId", null));
                    additionalProviderData.setGoogle(google);
                    addSubscriptionModel.setAdditionalProviderData(additionalProviderData);
                    AppUtils.addBBDigitalSub(this, addSubscriptionModel);
                    sharedPreferences.edit().putBoolean("activeSub", false).commit();
                }
            }
            AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());
            try {
                AppUtils.getSub(this, addSubscriptionModel);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void showToastOnUiThread(final String errorMsg) {
        // Presenter callbacks may arrive off the main thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void showAlertDialog(int msg) {
        UiUtil.showAlertDialog(this, getResources().getString(msg), false);
    }

    @Override
    public void showAlertDialog(String msg) {
        UiUtil.showAlertDialog(this, msg, false);
    }

    @Override
    public void showAlertDialogWithListener(int msg) {
        UiUtil.showAlertDialogWithListener(this, getResources().getString(msg), null);
    }

    /**
     * To override on back press
     */
    @Override
    public void onBackPressed() {
        // Leaving an unskippable registration wall while unauthenticated drops the active
        // print-sub record and all-access value, as the cancel dialog does.
        if(isRegistrationWall && !isSkip && !PersistentManager.isUserAuthenticationDone() && PurchaseSynUtils.isPrintSubActive())
        {
            isFromPrintSub = false;
            PurchaseSynUtils.savePurchasesRecord(null);
            PersistentManager.setPrintSubAllAccessValue(false);
        }
        // From onboarding, before onboarding was marked shown, onboarding is reopened; the result
        // and default back handling still follow.
        if((isIntentFromReact && !PersistentManager.IsOnBoardingFlowShown()))
        {
            launchOnboardingActivity();
        }
        setResult(Activity.RESULT_CANCELED, getIntentObjectSendToPreviousActivity());
        super.onBackPressed();
    }

    @Override
    public void facebookButtonClick() {
        // The result comes back through onActivityResult to FacebookManager's CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void webButtonCLick() {
        webPresenter.getToken("");
    }

    @Override
    public boolean checkIfFromPrintSub() {
        // These accessors expose the launch flags to the presenter through ILoginView.
        return isFromPrintSub;
    }

    @Override
    public boolean isLoginSkip() {
        return isSkip;
    }

    @Override
    public String getHeaderTitle() {
        return headerTitle;
    }

    @Override
    public int getViewPagerItem() {
        return viewPagerItem;
    }

    /*Asks for the GDPR consent if it is still missing, otherwise makes the email login/sign-up call
     * with the email, password and login type from the bundle*/
    @Override
    public void callDataPrivacyPolicy(Bundle bundle) {
        // Same consent rules as the sign-in starters. When consent is needed, the email, password
        // and loginType bundle goes to DataPrivacyActivity and is read back from the result data
        // under 613, where the call is repeated.
        int consentType;
        boolean isNeedConsent;

        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();

        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isNeedConsent = false;
                consentType = 0;
                loginPresenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"));
            } else {
                isNeedConsent = true;
                consentType = 2;
            }
        } else {
            isNeedConsent = true;
            consentType = 0;
        }
        if (isNeedConsent) {
            intent.putExtra("type", consentType);
            intent.putExtras(bundle);
            startActivityForResult(intent, 613);
        }
    }

    @Override
    public void saveUserData(BBLoginResponse objSuccess) {
        // Stores the session keys, the email when present, and marks bConnectPreference as logged
        // in.
        bConnectPreference.setUserKey(objSuccess.getUserKey());
        bConnectPreference.setUserId(objSuccess.getUserId());
        if (objSuccess.getEmail() != null) {
            PersistentManager.setFBEmail(objSuccess.getEmail());
        }
        bConnectPreference.setBConnectIsLogin(true);
    }

    /*Method to update the login type value in the login activity*/
    @Override
    public void updateLoginTypeValueInActivity(int loginTypeValue) {
        this.loginType = loginTypeValue;
    }

    /*Method to keep the CoreException object so it can be shown when the progress dialog is dismissed*/
    @Override
    public void passCoreExceptionObjectToView(CoreException coreExceptionObject) {
        // A null argument leaves any stored exception in place.
        if (coreExceptionObject != null)
            this.coreException = coreExceptionObject;
    }

    /*Handles the results of the consent, sign-in, forgot password and subscriber screens*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A returned Intent that carries "request_from_react" updates the flag; results without
        // it (consent, Google sign-in, ...) keep the current value. Later cancel and skip
        // handling reads this value.
        if (data != null) {
            isRequestGeneratedFromReact = data.getBooleanExtra("request_from_react", isRequestGeneratedFromReact);
        }

        // Consent codes 611, 612, 613, 618 and 619 resume the sign-in that asked for consent; 752
        // is the Google picker, 751 forgot password, 812 the existing-subscriber screen and 1000 a
        // subscriber login row.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 611:
                    loginPresenter.performClickOnFacebookButton();
                    break;
                case 618:
                    handleGoogleSignInClick();
                    break;
                case 619:
                    loginPresenter.performClickOnWebButton();
                    break;
                case 612:
                    handleTwitterButtonClick();
                    break;
                case 613: {
                    if (!AppUtils.isEmpty(data) && !AppUtils.isEmpty(data.getExtras())) {
                        Bundle bundle = data.getExtras();
                        loginPresenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"));
                    }
                    break;
                }
                case 752:
                    // Parses the picker result; failures surface as ApiException in
                    // handleSignInResult.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                    break;
                case 751: {
                    if (!AppUtils.isEmpty(data) && !AppUtils.isEmpty(data.getExtras())) {
                        Bundle bundle = data.getExtras();
                        showResetPasswordDialog(bundle.getString("heading"), bundle.getString("message"));
                    }
                    break;
                }
                case 812:
                    finish();
                    break;
                case 1000:
                    // When a subscriber login row returns without full authentication, a new
                    // LoginActivity opens as a registration wall for print subscribers, carrying
                    // the row's header and the onboarding and deeplink state. This instance
                    // finishes in either case.
                    if (!PersistentManager.isUserAuthenticationDone()) {
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        Bundle extras = new Bundle();
                        if (!AppUtils.isEmpty(data) && !AppUtils.isEmpty(data.getExtras())) {
                            Bundle resultExtras = data.getExtras();
                            extras.putBoolean("isFromPrintSub", resultExtras.getBoolean("isFromPrintSub"));
                            extras.putString("headerTitle", resultExtras.getString("headerTitle"));
                            extras.putInt("viewPagerItem", resultExtras.getInt("viewPagerItem"));
                        }


                        extras.putBoolean("isRegistrationWall", true);
                        extras.putBoolean("isFromPrintSubs", true);
                        // The forwarded-request flag becomes from_react for the new instance, so
                        // it treats itself as an onboarding launch.
                        intent.putExtra("from_react",isRequestGeneratedFromReact);
                        intent.putExtra("actionUrl", deeplinkUrl);
                        intent.putExtra("deeplinkAction", hasDeeplinkAction);
                        intent.putExtras(extras);
                        startActivityForResult(intent, 10003);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    finish();
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 752) {
                // Only staging builds show why a Google sign-in was cancelled.
                if (AppConfig.IS_STAGING) {
                    Toast.makeText(this, "Something wrong, please check WebClientId", Toast.LENGTH_SHORT).show();
                }

            }
        }else if (resultCode == 931)
        {
            // Result 931 from a subscriber login row closes this screen.
            if(requestCode == 1000)
               finish();
        }

        // Every result, whatever its code and request, is also passed to the Facebook callback
        // manager and the Twitter client.
        CallbackManager mFaceBookCallbackManager = FacebookManager.getCallbackManager();
        if (mFaceBookCallbackManager != null) {
            mFaceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // mTwitterAuthClient is created in onCreate, so it exists before any result arrives.
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);

    }

    /*Method to handle the sign in result and get the account details*/
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on a failed sign-in; that case is only logged.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d(TAG, "handleSignInResult: " + account.getEmail());
            makeGoogleSignApiCall(account);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /*Method to make the google api call using the Account and make successful login*/
    private void makeGoogleSignApiCall(GoogleSignInAccount account) {
        // The email and ID token are cached and sent with login type 6.
        PersistentManager.setFBEmail(account.getEmail());
        String googleToken = account.getIdToken();
        PersistentManager.setGoogleToken(googleToken);
        loginPresenter.handleGoogleSignInApiCall(account.getEmail(), googleToken,6);
    }

    /*@param - Menu to add the skip button if it is being called from the subscriber flow and it it has been marked as skip allowed*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        skip = menu.findItem(R.id.skip);
        // The skip item uses a custom action view, so clicks go to the layout's listener rather
        // than onOptionsItemSelected.
        RelativeLayout skipLayout = (RelativeLayout) skip.getActionView();
        TextView skipText = (TextView) skipLayout.findViewById(R.id.txt_skip);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEventToGa("Skip","");
                // Onboarding, registration wall and new subscriber flows get the plain confirm
                // dialog; first save gets the temporary or forever choice; other flows do nothing.
                if (isIntentFromReact) {
                    showAfterSubscriberLogin();
                }
                else if (isFirstSave) {
                    showSaveDialog();
                }
                else if (isRegistrationWall) {
                    showAfterSubscriberLogin();
                } else if (isNewSubscriber) {
                    showAfterSubscriberLogin();
                }
            }
        });
        ColorUtils.setLightThemeColors( skipText, null, null,null);


        // Visibility rules run in order and later ones override earlier ones. For example, isSkip
        // false hides skip, an onboarding launch with allow_skip shows it again, and the final
        // check then hides cancel because skip is visible.
        if (isComingFromSaveFragment || isComingFromSetting) {
            skip.setVisible(false);
            cancel.setVisibility(View.VISIBLE);
        }

        if ((isRegistrationWall && isSkip) || isNewSubscriber) {
            cancel.setVisibility(View.GONE);
        }

        if (isFromPrintSubs || isFromPrint) {
            if (isSkip) {
                cancel.setVisibility(View.VISIBLE);
            }
        }

        if(isFirstSave && isComingFromBb)
            skip.setVisible(false);

        if (!isSkip) {
            skip.setVisible(false);
        }
        if(isIntentFromReact && isOnBoardingSkipAllowed)
        {
            skip.setVisible(true);
        }

        // The existing-subscriber variant takes its skip permission from the
        // after-existing-subscription block.
        if(loginUiMetaData != null && isAfterExistingSubscription())
        {
            AfterExistSubLoginResponseModel afterExistSubLoginResponseModel =loginUiMetaData.getAfterExistSubLoginResponseModel();
            if(afterExistSubLoginResponseModel != null && afterExistSubLoginResponseModel.isAllowSkip() )
                skip.setVisible(true);
        }

        // Skip and cancel are never both visible; this last step overrides every earlier cancel
        // change.
        if (skip.isVisible()) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }


        return super.onCreateOptionsMenu(menu);
    }

    private boolean isAfterExistingSubscription()
    {
        // True only for the existing-subscriber variant chosen by onCreate's fallback branch.
        if( !isFirstSave && !isNewSubscriber && !isRegisterLoginWall && !isRegistrationWall )
            return true;
        else
            return false;
    }

    private void showSaveDialog() {
        // Neutral skips for now and positive skips forever; both return RESULT_OK with
        // is_skipped_pressed set when a position was passed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure want to skip?");
        builder.setMessage("You can go into the settings at any time to complete this step.");
        builder.setNeutralButton("Yes Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSkippedPress = true;
                Intent intent = getIntentObjectSendToPreviousActivity();
                setResult(RESULT_OK, intent);
                PersistentManager.setTempSkip(true);
                finish();
            }
        }).setNegativeButton("Don't skip", null).setPositiveButton("Skip Forever", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSkippedPress = true;
                Intent intent = getIntentObjectSendToPreviousActivity();
                setResult(RESULT_OK, intent);
                PersistentManager.setForeverSkip(true);
                finish();
            }
        }).show();
    }

    private void showAfterSubscriberLogin() {
        // Skipping from an onboarding launch or forwarded request opens MainActivity with the
        // deeplink; otherwise the screen just closes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure want to skip?");
        builder.setMessage("You can go into the settings at any time to complete this step.");
        builder.setNeutralButton("Yes Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSkippedPress = true;
                if(isIntentFromReact || isRequestGeneratedFromReact) {
                    launchMainScreenFlow();
                }
                else
                         finish();
            }
        }).setNegativeButton("Don't skip", null).show();
    }

    private void launchMainScreenFlow()
    {
        Intent mIntent = new Intent(this, MainActivity.class);
        mIntent.putExtra("actionUrl", deeplinkUrl);
        mIntent.putExtra("deeplinkAction", hasDeeplinkAction);
        if(isIntentFromReact || isRequestGeneratedFromReact)
            mIntent.putExtra("from_react",true);
        startActivity(mIntent);
        // Marks onboarding as seen once MainActivity has been started.
        OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
    }

    private void launchOnboardingFlow()
    {
        Intent mIntent = new Intent(this, OnBoardingReactActivity.class);
        // Clear-task flags make onboarding the only activity in a new task, so back does not
        // return here.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        finish();
    }

    private void showCancelPrintSubDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setTitle("Are you sure want to Cancel?");
        builder.setMessage("In order to successfully log in you need to complete this step.");

        builder.setNeutralButton("Yes, Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming drops the active print-sub record and all-access value before closing
                // or restarting onboarding.
                isFromPrintSub = false;
                PurchaseSynUtils.savePurchasesRecord(null);
                PersistentManager.setPrintSubAllAccessValue(false);
                if(!isRequestGeneratedFromReact)
                    finish();
                else
                    launchOnboardingFlow();
            }
        }).setNegativeButton("Don\u2019t Cancel", null).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }




    /**
     * Applies one flow's metadata block: texts, header image, visible sign-in options, the website
     * variant and isSkip. Requires a non-null authViewType, and non-null strings when it is
     * AUTH_WEBSITE.
     */
    private void setData(UnifiedLoginStrings unifiedLoginStrings, boolean em, boolean fb, boolean tw, boolean go, boolean allow_skip,AuthType authViewType,String headerImageUrl,String headerImageAltTag) {

        if (unifiedLoginStrings != null) {
            if (unifiedLoginStrings.getTxtSignUp() != null) {
                createAccount.setText(unifiedLoginStrings.getTxtSignUp().trim());
            }
            if (unifiedLoginStrings.getTxtLogin() != null) {
                login.setText(unifiedLoginStrings.getTxtLogin().trim());
            }
            if (unifiedLoginStrings.getLoginHeader() != null) {
                txt_email_header.setText(unifiedLoginStrings.getLoginHeader());
            }
            if (unifiedLoginStrings.getTxtExistingAccount() != null) {
                textViewHaveAccount.setText(unifiedLoginStrings.getTxtExistingAccount().trim());
            }
            if (unifiedLoginStrings.getTxtNoAccount() != null) {
                textViewNotHaveAccount.setText(unifiedLoginStrings.getTxtNoAccount().trim());
            }
            if(unifiedLoginStrings.getSubscriberHeader() != null)
            {
                otherLoginOptions.setText(unifiedLoginStrings.getSubscriberHeader());
            }


        }

        if(headerImageUrl!= null  && !headerImageUrl.isEmpty()) {
            emailHeader.loadImage(headerImageUrl);
            emailHeader.setContentDescription(AppUtils.isEmpty(headerImageAltTag)? "logo":headerImageAltTag );
        }


        if (!em) {
            emailContainer.setVisibility(View.GONE);
        }
        if (!fb) {
            linLay_facebook.setVisibility(View.GONE);
        }
        if (!tw) {
            linLay_twitter.setVisibility(View.GONE);
        }
        // Google shows only when enabled, a web client id is configured and the isAmazon flag is
        // off; e.g. go true with an empty client id hides it.
        if (!(go && !AppUtils.isEmpty(getString(R.string.kGoogleWebClientId))) || AppConstants.isAmazon) {
            linLay_google.setVisibility(View.GONE);
        }


        // The social container goes only when all three social buttons are hidden by the same
        // conditions as above.
        if (!fb && !tw && (!(go && !AppUtils.isEmpty(getString(R.string.kGoogleWebClientId))) || AppConstants.isAmazon)) {
            fbContainer.setVisibility(View.GONE);
        }
        // The header goes only when neither email nor social options remain.
        if (emailContainer.getVisibility() == View.GONE && fbContainer.getVisibility() == View.GONE) {
            txt_email_header.setVisibility(View.GONE);
        }

        // Website auth replaces the email form with a single website button, re-showing the
        // container that holds it.
        if(authViewType.equals(AuthType.AUTH_WEBSITE))
        {
            emailBackground.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            viewEmailBottom.setVisibility(View.GONE);
            viewEmailTop.setVisibility(View.GONE);
            rlAccount.setVisibility(View.GONE);
            fbContainer.setVisibility(View.VISIBLE);
            linLayWeb.setVisibility(View.VISIBLE);
            tvWeb.setText(unifiedLoginStrings.getWebsiteButton());

        }
        this.isSkip = allow_skip;

        // An active print subscription, or single sign-on with email enabled, hides the subscriber
        // login section.
        if(PurchaseSynUtils.isPrintSubActive())
        {
            linearLayout.setVisibility(View.GONE);
            otherLoginOptions.setVisibility(View.GONE);
            restoreBorderTop.setVisibility(View.GONE);
        }

        if (CachingManager.isSingleSignOn() && em) {
            linearLayout.setVisibility(View.GONE);
            otherLoginOptions.setVisibility(View.GONE);
            restoreBorderTop.setVisibility(View.GONE);
        }
    }

    /**
     * Tag "2" marks the logout state that printSubLoginCall checks; when no print subscription is
     * active, the button is left as it is.
     */
    public void updatePrintSubscriptionStatusOnUI(){
        if (PurchaseSynUtils.isPrintSubActive()) {
            mPrintSubLoginButton.setVisibility(View.VISIBLE);
            mPrintSubLoginButton.setTag("2");
            mPrintSubLoginButton.setText("LOG OUT");
        }
    }

    /**
     * Tag "2" means logout. An authenticated user is logged out through the API first, and
     * handlePrintSubLogout runs only on success; otherwise the print sub is dropped locally. Other
     * tags open PrintSubActivity without waiting for a result. With isBloomberg() the
     * existing-subscriber screen opens under 812, whose OK result closes this screen. Requires a
     * non-null tag.
     */
    public void printSubLoginCall(final View view) {
        if (!AppConstants.isBloomberg()) {
            if (view.getTag().equals("2")) {
                if (PersistentManager.isUserAuthenticationDone()) {
                    dialog = UiUtil.showProgressDialog(LoginActivity.this);
                    ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
                        @Override
                        public void onSuccess() {
                            UiUtil.dismissDialog(dialog);
                            handlePrintSubLogout(view);
                        }

                        @Override
                        public void onError() {
                            UiUtil.dismissDialog(dialog);
                        }
                    });
                } else {
                    handlePrintSubLogout(view);
                }

            } else {
                Intent print = new Intent(this, PrintSubActivity.class);
                print.putExtra("request_from_react",isIntentFromReact);
                Bundle extras = new Bundle();
                extras.putString("headerTitle", "Print");
                print.putExtras(extras);
                startActivity(print);
            }
        } else {
            startActivityForResult(new Intent(LoginActivity.this, BloombergExistingSubscriberActivity.class), 812);
        }

    }

    private void handlePrintSubLogout(View view){
        // Tag "1" returns the button to its login state; clearing the transformation method drops
        // any text transformation, such as all-caps, set on it.
        view.setTag("1");
        ((TextView) view).setTransformationMethod(null);
        PurchaseHelper.getInstance().logOutPrintSub();
        mPrintSubLoginButton.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSignInUrlUi(TokenResponse tokenResponse) {
        // The fragment is added before polling starts. The back-stack listener cancels polling
        // once the fragment tagged with this sign-in URL is gone, for example after the user backs
        // out.
        setWebUI(tokenResponse);
        webPresenter.getUserData(tokenResponse);
        //stop the polling when the webfragmet is closed manullay.
        if (webBackStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(webBackStackListener);
        }
        webBackStackListener = ()->{
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tokenResponse.getSignInUrl());
            if(fragment == null){
                webPresenter.cancelPolling();
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(webBackStackListener);
    }

    private void setWebUI(TokenResponse tokenResponse){
        String signInUrl = tokenResponse.getSignInUrl();
        Bundle bundle = new Bundle();
        bundle.putString("key_sign_in_url", signInUrl);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        // Tag and back-stack name are both the sign-in URL, which the listener's lookup relies on;
        // commitAllowingStateLoss lets the transaction run even after state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flLogin,webFragment,signInUrl)
                .addToBackStack(signInUrl).commitAllowingStateLoss();
    }


    @Override
    public void hideSignInUrlUi(boolean isSuccess) {
        // Success finishes the login flow. Failure pops the web fragment, but not while the
        // activity is finishing or destroyed.
        if(isSuccess) {
            onSuccessLoginOrRegister();
        }
        else{
            if(!isFinishing() && !isDestroyed()) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public Activity getLoginActivity() {
        return this;
    }
}
