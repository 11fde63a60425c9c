/*
 * Lets an existing print subscriber link that subscription to the app, in one of two flows chosen
 * by AppConstants.isBloomberg(). In the default flow a single PrintSubLogin1 form is shown for the
 * login type at the intent's "type" index. printSubDoneCall or a local "doneCalled" broadcast
 * enters checkGdprConditions, which may open DataPrivacyActivity first; checkValidation and
 * doneCalled then read the form and post it with MazConnectAPIClient, and the reply is recorded
 * through PurchaseHelper and shown in a dialog. In the isBloomberg() flow the forms sit in tabs:
 * doneCalled copies the entries into the bb* fields, validateSub checks them with
 * BConnectAPIClient, LoginActivity opens if the user isn't authenticated, and addSub registers the
 * subscription. The type field carries the chosen login type across the round trips through
 * onActivityResult.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.PrintSubLogin1;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Holds both flows' state in fields, because results come back through asynchronous callbacks and
 * onActivityResult long after the form was read, and the later steps rebuild their requests from
 * these fields.
 */
public class PrintSubActivity extends AppCompatActivity {
    /**
     * These views are looked up again with findViewById from whichever login layout is active each
     * time checkValidation, doneCalled or onActivityResult runs, so each one points at the form
     * read most recently, not at one fixed form.
     */
    EditText accountNumberEditText;
    EditText passwordEditText;
    EditText userEditText;
    EditText emailEditText;
    EditText zipCodeEditText;
    EditText cityEditText;
    EditText stateEditText;
    EditText address1EditText;
    EditText lastNameEditText;
    EditText firstNameEditText;
    EditText address2EditText;
    EditText countryEditText;
    /**
     * Created only in handleBloombergUI, so it exists only in the isBloomberg() flow, where
     * showProgressBar and hideProgressBar bracket each BConnect request; the default flow shows
     * progressContainer instead.
     */
    ProgressBar progressBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Login type id of the form read last (in the isBloomberg() list 1 is account number, 2 email
     * and zip, 3 mailing address). checkValidation and doneCalled set it; onActivityResult reads
     * it to choose what to resubmit or to pass to addSubscription.
     */
    private int type = 1;
    TextView toolbarText;
    MazImageView toolBarHeader;
    /**
     * Used in analytics labels and returned to the caller in result intents; onCreate may replace
     * it with the "header" extra.
     */
    private String headerTitle = "";
    /**
     * Overlay shown while a MazConnect request is running and hidden in both its success and error
     * callbacks.
     */
    private RelativeLayout progressContainer;
    private FrameLayout printSubFragmentContainer;
    /**
     * Set from a print-sub reply only when both of its dates are non-empty; showAlert reads these
     * to store the subscription and to detect a start date that is still in the future.
     */
    private String startDate;
    private String endDate;
    private BConnectPreference bConnectPreference;
    /**
     * Copied from BConnectPreference just before addSub runs, which sends them with the
     * add-subscription request, so they must be filled before that call.
     */
    String userId, userKey;
    /**
     * The bb* fields keep the isBloomberg() form values after doneCalled reads them, because the
     * request body is built from them twice: once in validateSub and again in addSubscription
     * after LoginActivity returns.
     */
    private String bbaccount;
    private String bbname;
    private String bblast;
    private String bbadd1;
    private String bbadd2;
    private String bbcity;
    private String bbstate;
    private String bbzip;
    private String bbemail;
    private String bbcountry;
    /**
     * Chooses logEventOnBoarding over logEventToGA for analytics, and is passed back in result
     * intents and forwarded to LoginActivity.
     */
    private boolean isRequestFromReact;
    /**
     * Both deep-link values are only forwarded unchanged to LoginActivity in validateSub.
     */
    private String deeplinkUrl;
    private boolean hasDeeplinkAction;

    /**
     * Disabled once an isBloomberg() request is sent so a second tap can't send it again; error
     * callbacks and a cancelled login turn it back on.
     */
    TextView rightButton;
    /**
     * isBloomberg() variant: 1 selects provider "CDS", the linLay_printSubB form and all three
     * tabs; any other value selects "QSS" and drops the last tab. It holds 2 until onCreate reads
     * the intent's "type" extra.
     */
    private int bbType = 2;
    /**
     * Parallel lists, so index i holds a login type id and the name used for its tab and analytics
     * label. Both stay null when neither the cached metadata nor the isBloomberg() branch fills
     * them.
     */
    private List<Integer> SUBSCRIBER_LOGIN_TYPES = null;
    private List<String> SUBSCRIBER_LOGIN_TYPE_NAMES = null;
    /**
     * Index into SUBSCRIBER_LOGIN_TYPES of the single form shown in the default flow, taken from
     * the intent's "type" extra; the isBloomberg() flow uses the pager's current item instead.
     */
    private int position = 0;

    /**
     * Sets up the toolbar and logo, reads the caller's extras, picks the login type list, then
     * either fills the tabbed pager or adds one PrintSubLogin1 to the frame. Every step that reads
     * SUBSCRIBER_LOGIN_TYPES has to run after the blocks that fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_sub);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        printSubFragmentContainer = (FrameLayout) findViewById(R.id.printSubFragmentContainer);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        toolbarText = (TextView) findViewById(R.id.toolbar_title);
        toolBarHeader = (MazImageView) findViewById(R.id.toolBarHeader);

        toolbarText.setText(AppUtils.changeStringCase(toolbarText.getText().toString()));
        // The isBloomberg() build shows a fixed text title and hides the logo; other builds hide
        // the text and show the logo image instead.
        if (AppConstants.isBloomberg()) {
            toolbarText.setVisibility(View.VISIBLE);
            toolBarHeader.setVisibility(View.GONE);
            toolbarText.setText("ALREADY A SUBSCRIBER");
        } else {
            toolbarText.setVisibility(View.GONE);
            toolBarHeader.setVisibility(View.VISIBLE);
        }

        Feed feed = CachingManager.getAppFeed();
        // The logo loads only when the feed, its logo and the logo URL are all present; an empty
        // alt tag falls back to "logo" as the content description.
        if (!AppUtils.isEmpty(feed) && !AppUtils.isEmpty(feed.getLogo()) && !AppUtils.isEmpty(feed.getLogo().getUrl())) {
            String altTag = feed.getLogo().getImageAltTag();
            toolBarHeader.setContentDescription(AppUtils.isEmpty(altTag) ? "logo" : altTag);
            toolBarHeader.loadImage(feed.getLogo().getUrl());
        }

        // Extras are optional here; headerTitle is upper-cased only when non-empty, so "news"
        // becomes "NEWS" while null stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            headerTitle = getIntent().getExtras().getString("headerTitle");
            isRequestFromReact = getIntent().getBooleanExtra("request_from_react", false);
            hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = getIntent().getStringExtra("actionUrl");
            if (!TextUtils.isEmpty(headerTitle)) {
                headerTitle = headerTitle.toUpperCase();
            }
        }

        // Cached metadata supplies the login types only outside the isBloomberg() flow, which uses
        // the fixed list below instead.
        if (CachingManager.getSubscriberTypeMetaData() != null &&
                CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !AppConstants.isBloomberg()) {
            SUBSCRIBER_LOGIN_TYPES = CachingManager.getSubscriberTypeMetaData().getLoginTypes();
            SUBSCRIBER_LOGIN_TYPE_NAMES = CachingManager.getSubscriberTypeMetaData().getLoginTypeNames();
        }


        // The two fresh ArrayLists are replaced at once by fixed-size lists from Arrays.asList, so
        // these lists can be read but not resized.
        if (AppConstants.isBloomberg()) {
            SUBSCRIBER_LOGIN_TYPES = new ArrayList<Integer>();
            SUBSCRIBER_LOGIN_TYPE_NAMES = new ArrayList<String>();
            SUBSCRIBER_LOGIN_TYPES = Arrays.asList(new Integer[]{1, 2, 3});
            SUBSCRIBER_LOGIN_TYPE_NAMES = Arrays.asList(new String[]{"Account Number", "Email & Zip", "Mailing Address"});
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), this));
        tabLayout.setSelectedTabIndicatorColor(CachingManager.getSecondaryColor(CachingManager.getAppFeed(), this));

        // In the isBloomberg() flow bbType still holds its default 2 here, because the intent's
        // "type" extra is read further down, so the count is 2. Other builds count the cached
        // login types, which needs the metadata to be cached.
        final int incomeTypesSize;
        if (AppConstants.isBloomberg() && bbType == 2) {
            incomeTypesSize = 2;
        } else {
            incomeTypesSize = CachingManager.getSubscriberTypeMetaData().getLoginTypes().size();
        }
        // Phones scroll the tabs above 2 entries and tablets above 5; for example 3 login types
        // give a scrollable strip on a phone but fixed, equal-width tabs on a tablet.
        if (AppUtils.isSmartPhone(this)) {
            if (incomeTypesSize > 2) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            if (incomeTypesSize > 5) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // setupWithViewPager runs before any adapter is set; the TabLayout watches the pager for
        // adapter changes, so the tabs appear once setupViewPager or setupViewPagerForType2 sets
        // one.
        tabLayout.setupWithViewPager(viewPager);
        progressContainer = (RelativeLayout) findViewById(R.id.progressBar);
        progressContainer.setVisibility(View.GONE);

        ImageView back = (ImageView) findViewById(R.id.printback);
        rightButton = (TextView) findViewById(R.id.printSubRightButton);
        // Repeats the title/logo visibility choice made above, so both views end up in the same
        // state either way.
        checkBloomberg();

        // The isBloomberg() flow hides the single-form frame and shows tabs; the pager is filled
        // only after bbType is known.
        if (AppConstants.isBloomberg()) {
            printSubFragmentContainer.setVisibility(View.GONE);
            Intent intent = getIntent();
            // Example: an intent with type 1 sets bbType to 1 and builds all three tabs with
            // setupViewPager; no extra or any other value builds two tabs.
            if (intent.hasExtra("type")) {
                bbType = intent.getIntExtra("type", 2);
            }
            if (bbType == 1) {
                setupViewPager(viewPager);
            } else {
                setupViewPagerForType2(viewPager);
            }
        } else {
            // Default flow: tabs and pager are hidden and one form is shown. getExtras() must be
            // non-null here, and the "header" extra replaces the upper-cased headerTitle read
            // above, keeping its own case.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            position = getIntent().getExtras().getInt("type");
            headerTitle = getIntent().getStringExtra("header");
            toolbarText.setText(headerTitle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment gets the login type id at position, mode 1, the index and the header;
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            PrintSubLogin1 printSubLoginFragment = PrintSubLogin1.newInstance(SUBSCRIBER_LOGIN_TYPES.get(position), 1, position, headerTitle);
            fragmentManager.beginTransaction().add(R.id.printSubFragmentContainer, printSubLoginFragment, null).commitAllowingStateLoss();
        }

        if (AppConstants.isBloomberg()) {
            // Runs last because it writes into toolbarText and rightButton, overriding the titles
            // set earlier.
            handleBloombergUI();
        }

        // Applies the shared light-theme colors to the title, back arrow and rightButton after
        // their text is final.
        ColorUtils.setLightThemeColors(toolbarText, back, null, rightButton);
    }

    /**
     * Shows the text title in the isBloomberg() build and the logo otherwise; onCreate and both
     * pager builders call it.
     */
    private void checkBloomberg() {
        if (AppConstants.isBloomberg()) {
            toolbarText.setVisibility(View.VISIBLE);
            toolBarHeader.setVisibility(View.GONE);
        } else {
            toolbarText.setVisibility(View.GONE);
            toolBarHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle is cleared after super fills it, so nothing the superclass saved, fragment state
     * included, reaches a recreated instance; onCreate always builds its fragments from scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Paired with onResume, so the "doneCalled" broadcast is handled only while the screen is in
     * the foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDoneReceiver);
        super.onPause();
    }

    /**
     * Registers for the local "doneCalled" action that a login form can send to start the same
     * submit path as printSubDoneCall.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(mDoneReceiver,
                        new IntentFilter("doneCalled"));
    }

    //function for Creating View Pager
    private void setupViewPager(ViewPager viewPager) {
        checkBloomberg();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0, size = SUBSCRIBER_LOGIN_TYPES.size(); i < size; i++) {
            adapter.addFragment(PrintSubLogin1.newInstance(SUBSCRIBER_LOGIN_TYPES.get(i), 1, i, headerTitle), SUBSCRIBER_LOGIN_TYPE_NAMES.get(i));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Same as setupViewPager but in mode 2 and stopping one short of the end, so the three-entry
     * isBloomberg() list gives only "Account Number" and "Email & Zip".
     */
    private void setupViewPagerForType2(ViewPager viewPager) {
        checkBloomberg();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0, size = SUBSCRIBER_LOGIN_TYPES.size(); i < size - 1; i++) {
            adapter.addFragment(PrintSubLogin1.newInstance(SUBSCRIBER_LOGIN_TYPES.get(i), 2, i, headerTitle), SUBSCRIBER_LOGIN_TYPE_NAMES.get(i));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists filled together, so page i shows mFragmentList[i]
     * under the tab title mFragmentTitleList[i].
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists must grow together; the pager reads the count from the fragment list and the
         * titles by the same index.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Adds a black-tinted progress bar and loads BConnectPreference, which validateSub and
     * onActivityResult read later. An unauthenticated user sees "STEP 1 OF 2" and "Next" because
     * signing in through LoginActivity follows as the second step.
     */
    private void handleBloombergUI() {
        progressBar = AppUtils.addProgressBar(this);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
        bConnectPreference = BConnectPreference.get();
        if (!PersistentManager.isUserAuthenticationDone()) {
            toolbarText.setText("STEP 1 OF 2");
            rightButton.setText("Next");
        }
    }

    /**
     * Closes without calling setResult, so the caller gets the default RESULT_CANCELED.
     */
    public void printSubBackCall(View view) {
        finish();
    }

    /**
     * A NullPointerException from the validation path, for example a form layout not found in the
     * current view, is caught and printed, so the tap does nothing instead of crashing.
     */
    public void printSubDoneCall(View view) {
        try {
            checkGdprConditions();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives "doneCalled" broadcasts and runs the same guarded checkGdprConditions call as
     * printSubDoneCall.
     */
    private BroadcastReceiver mDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                checkGdprConditions();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the credentials to the print-sub URL with the overlay shown. A reply with both dates
     * saves them to startDate/endDate and goes on to showAlert or the digital-sub prompt; missing
     * dates or an empty reply log an access-failure event.
     */
    private void makePrintSubApiCall(final PrintSubCredentialModel printSubCredentialModel) {
        progressContainer.setVisibility(View.VISIBLE);
        MazConnectAPIClient.getRequest().printCredentialsToAppUser(AppConstants.getPrintSubUrl(), printSubCredentialModel)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(final PrintSubDataModel response) {
                        Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                        progressContainer.setVisibility(View.GONE);
                        // A non-empty reply always reaches a dialog, even without dates, so the
                        // server's title and description are shown on failure as well.
                        if (!AppUtils.isEmpty(response)) {
                            final String userTitle = response.getUserMessageTitle();
                            final String userMessageDescription = response.getUserMessageDescription();
                            final String startdate = response.getStartdate();
                            final String enddate = response.getEnddate();
                            boolean datesNull = false;

                            if (!AppUtils.isEmpty(startdate) && !AppUtils.isEmpty(enddate)) {
                                startDate = startdate;
                                endDate = enddate;
                            } else {
                                datesNull = true;

                                // The label joins the header and the current tab name with " |  ";
                                // for example "NEWS" on tab 0 of the isBloomberg() list gives
                                // "NEWS |  Account Number".
                                if (isRequestFromReact) {
                                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                                            "Authenticated Access Failure", headerTitle + "" +
                                                    " |  " + (SUBSCRIBER_LOGIN_TYPE_NAMES.get(viewPager.getCurrentItem())));
                                } else {
                                    GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                                            "Authenticated Access Failure", headerTitle + "" +
                                                    " |  " + (SUBSCRIBER_LOGIN_TYPE_NAMES.get(viewPager.getCurrentItem())), "");
                                }
                            }
                            // Stored before showAlert, which reads this flag back to decide
                            // whether a reply without dates still counts as a valid subscription.
                            PersistentManager.setPrintSubAllAccessValue(response.isAllAccessActive());
                            // The server's show_digital_sub flag sends the user to the
                            // digital-subscription prompt instead of the result dialog; showAlert
                            // then never runs.
                            if (response.isShow_digital_sub()) {
                                UiUtil.showDigitalSub(PrintSubActivity.this, userTitle, userMessageDescription);
                            } else {
                                showAlert(datesNull, printSubCredentialModel, userTitle, userMessageDescription, response.getCds_renewal_url(), response.isShow_inapp());
                            }
                        } else {
                            // An empty reply takes its label from
                            // AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES, with a single space after the
                            // bar.
                            if (isRequestFromReact) {
                                GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                                        "Authenticated Access Failure", headerTitle + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[viewPager.getCurrentItem()]);
                            } else {
                                GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                                        "Authenticated Access Failure", headerTitle + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[viewPager.getCurrentItem()], "");
                            }
                        }
                        // Reporting runs after every successful reply, not just one that carried
                        // dates, whenever PurchaseHelper now sees a subscriber.
                        if (PurchaseHelper.getInstance().checkSubscriber()) {
                            MazReporting.sendActiveSubScriber();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d("onError", "onError: " + msg);
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Records a valid print subscription and shows the reply in a dialog that can't be cancelled.
     * datesNull with no all-access flag counts as no subscription; otherwise the subscription is
     * stored, and the OK button returns a result and may start the in-app purchase.
     */
    private void showAlert(boolean datesNull, final PrintSubCredentialModel printSubCredentialModel, final String userTitle, final String userDescription, final String cds_renewal_url, final boolean isShow_inapp) {
        boolean isFutureDateSubscription = false;
        // When the reply has no dates and all-access is off, nothing is stored or logged; only the
        // dialog below is shown with the server's text.
        if (datesNull && !PersistentManager.getPrintSubAllAccessValue()) {

        } else {
            // doInBackground is called directly, so the nearest-issue work runs on the calling
            // thread and finishes before the subscription is recorded.
            FillNearestIssueToDuration fillNearestIssueToDuration = new FillNearestIssueToDuration(AppUtils.getMilliSecondsYearFormat(startDate));
            fillNearestIssueToDuration.doInBackground();
            // Example: a start date one day after the current time gives a larger millisecond
            // value, so the dialog replaces the server text with "Please log in on" followed by
            // startDate as received.
            if (AppUtils.getMilliSecondsYearFormat(startDate) > Calendar.getInstance().getTimeInMillis()) {
                isFutureDateSubscription = true;
            }
            // The CTA cache is cleared before the subscription is inserted, so metering state is
            // rebuilt against the new subscription.
            MeteringManager.clearCtaCahce();
            //Inserting print subscription details into the local DB
            PurchaseHelper.getInstance().insertPrintSubscription(printSubCredentialModel, startDate, endDate);
            // Stores the next date on which the print subscription should be validated again.
            AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());
            // Success is logged only when Utils.isEventToBeLogged() allows it; the label uses
            // AppConfig's names with a single space.
            if (Utils.isEventToBeLogged()) {
                if (isRequestFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                            "Authenticated Access", headerTitle + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[viewPager.getCurrentItem()]);
                } else {
                    GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                            "Authenticated Access", headerTitle + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[viewPager.getCurrentItem()], "");
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isFutureDateSubscription) {
            builder.setTitle("");
            builder.setMessage("Your subscription has not yet started.\nPlease log in on " + startDate + ".");
        } else {
            builder.setTitle(userTitle);
            builder.setMessage(userDescription);
        }

        // The dialog can't be dismissed with back or an outside tap, so the OK handler always
        // decides what happens next.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no valid subscription the dialog just closes and, if the reply gave
                        // a renewal URL, that URL is opened; the activity stays open for another
                        // try.
                        if (datesNull && !PersistentManager.getPrintSubAllAccessValue()) {
                            dialog.dismiss();
                            if (!AppUtils.isEmpty(cds_renewal_url)) {
                                AppUtils.openIntentForURL(PrintSubActivity.this, cds_renewal_url);
                            }

                        } else {
                            // An unauthenticated user only gets a result intent; when events
                            // aren't logged, the intent also carries the header and pager index so
                            // the caller can log them itself.
                            if (!PersistentManager.isUserAuthenticationDone()) {
                                if (Utils.isEventToBeLogged()) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("request_from_react", isRequestFromReact);
                                    setResult(RESULT_OK, returnIntent);
                                } else {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("isFromPrintSub", true);
                                    returnIntent.putExtra("headerTitle", headerTitle);
                                    returnIntent.putExtra("viewPagerItem", viewPager.getCurrentItem());
                                    returnIntent.putExtra("request_from_react", isRequestFromReact);
                                    setResult(RESULT_OK, returnIntent);
                                }
                            } else {
                                // For an authenticated user outside the isBloomberg() build the
                                // purchase sync starts: it links saved print-sub user info if
                                // there is any, otherwise it fetches the user's purchases.
                                if (!AppConstants.isBloomberg()) {
                                    if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                                        PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                                    } else {
                                        PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                                    }
                                }
                                setResult(RESULT_OK);
                            }
                            // The in-app purchase starts only when the reply asks for it and a
                            // product id is configured; in either case the activity then finishes.
                            if (isShow_inapp && !AppUtils.isEmpty(AppConfig.kPrintSubscriberInAppProductID)) {
                                PurchaseHelper.getInstance().startPurchaseProcess(PrintSubActivity.this, AppConfig.kPrintSubscriberInAppProductID, "inapp", true, isRequestFromReact);
                            } else {
                                finish();
                            }
                            finish();
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        // The reply can arrive after the user has left, so the dialog is skipped when the activity
        // is already finishing.
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Checks the active form without sending anything and marks rejected fields with an error. It
     * returns false for a type id not handled below, and a NullPointerException comes out if the
     * layout for the type isn't in the current view.
     */
    public boolean checkValidation() throws NullPointerException {

        if (!AppConstants.isBloomberg()) {
            type = SUBSCRIBER_LOGIN_TYPES.get(position);
            // Types 1 and 4 share linLay_printSub1; only the account number is validated, while
            // the zip field is looked up but not checked.
            if (type == 1 || type == 4) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub1);
                accountNumberEditText = printSubContainer.findViewById(R.id.accNum);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode1);
                ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                if (error != null) {
                    accountNumberEditText.setError(error.getValidationMessage());
                    accountNumberEditText.requestFocus();
                    return false;
                } else {
                    return true;
                }
            } else if (type == 2) {
                // Type 2 passes when ValidationManager accepts the email; the zip field is looked
                // up but not checked.
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub2);
                emailEditText = printSubContainer.findViewById(R.id.email2);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode2);
                ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (error != null) {
                    emailEditText.setError(error.getValidationMessage());
                    emailEditText.requestFocus();
                    return false;
                } else {
                    return true;
                }
            } else if (type == 3) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub3);
                firstNameEditText = printSubContainer.findViewById(R.id.firstName);
                lastNameEditText = printSubContainer.findViewById(R.id.lastName);
                address1EditText = printSubContainer.findViewById(R.id.address1);
                address2EditText = printSubContainer.findViewById(R.id.address2);

                cityEditText = printSubContainer.findViewById(R.id.city);
                stateEditText = printSubContainer.findViewById(R.id.state);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode);
                emailEditText = printSubContainer.findViewById(R.id.email3);
                // If any of the seven fields is empty, each is validated and marked, and focus
                // ends on the last rejected one in order first name to email; for example empty
                // first name and zip leave focus on zip, and the result is false.
                if (firstNameEditText.getText().toString().equals("") || lastNameEditText.getText().toString().equals("") || address1EditText.getText().toString().equals("") || address2EditText.getText().toString().equals("") || stateEditText.getText().toString().equals("") || zipCodeEditText.getText().toString().equals("") || emailEditText.getText().toString().equals("")) {
                    ValidationError nameError = ValidationManager.validatePrintSubFields(firstNameEditText.getText().toString());
                    if (nameError != null) {
                        firstNameEditText.setError(nameError.getValidationMessage());
                        firstNameEditText.requestFocus();
                    }

                    ValidationError lastNameError = ValidationManager.validatePrintSubFields(lastNameEditText.getText().toString());
                    if (lastNameError != null) {
                        lastNameEditText.setError(lastNameError.getValidationMessage());
                        lastNameEditText.requestFocus();
                    }

                    ValidationError addressOneError = ValidationManager.validatePrintSubFields(address1EditText.getText().toString());
                    if (addressOneError != null) {
                        address1EditText.setError(addressOneError.getValidationMessage());
                        address1EditText.requestFocus();
                    }

                    ValidationError addressTwoError = ValidationManager.validatePrintSubFields(address2EditText.getText().toString());
                    if (addressTwoError != null) {
                        address2EditText.setError(addressTwoError.getValidationMessage());
                        address2EditText.requestFocus();
                    }

                    ValidationError stateError = ValidationManager.validatePrintSubFields(stateEditText.getText().toString());
                    if (stateError != null) {
                        stateEditText.setError(stateError.getValidationMessage());
                        stateEditText.requestFocus();
                    }

                    ValidationError zipError = ValidationManager.validatePrintSubFields(zipCodeEditText.getText().toString());
                    if (zipError != null) {
                        zipCodeEditText.setError(zipError.getValidationMessage());
                        zipCodeEditText.requestFocus();
                    }

                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                    }
                    return false;
                } else {
                    return true;
                }
            } else if (type == 5) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub5);
                userEditText = printSubContainer.findViewById(R.id.user);
                passwordEditText = printSubContainer.findViewById(R.id.password);

                // Both user and password must be non-empty; otherwise each empty-rejected field is
                // marked and false is returned.
                if (TextUtils.isEmpty(userEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    ValidationError userEditTextError = ValidationManager.validatePrintSubFields(userEditText.getText().toString());
                    if (userEditTextError != null) {
                        userEditText.setError(userEditTextError.getValidationMessage());
                        userEditText.requestFocus();
                    }

                    ValidationError passwordEditTextError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordEditTextError != null) {
                        passwordEditText.setError(passwordEditTextError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }
                    return false;

                } else {
                    return true;
                }
            } else if (type == 6) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub6);
                emailEditText = printSubContainer.findViewById(R.id.email);
                passwordEditText = printSubContainer.findViewById(R.id.password6);

                // Email and password must both be filled; when they are, the email must also pass
                // validateEmailId before true is returned.
                if (TextUtils.isEmpty(emailEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText())) {
                    ValidationError userEditTextError = ValidationManager.validatePrintSubFields(emailEditText.getText().toString());
                    if (userEditTextError != null) {
                        emailEditText.setError(userEditTextError.getValidationMessage());
                        emailEditText.requestFocus();
                    }

                    ValidationError passwordEditTextError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordEditTextError != null) {
                        passwordEditText.setError(passwordEditTextError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }
                    return false;
                } else {
                    ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (error != null) {
                        emailEditText.setError(error.getValidationMessage());
                        emailEditText.requestFocus();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        } else {
            // The isBloomberg() flow takes the type from the selected tab; for example tab 1 maps
            // to type 2, which is also stored in the type field for onActivityResult.
            int iType = viewPager.getCurrentItem();
            int type = SUBSCRIBER_LOGIN_TYPES.get(iType);
            this.type = type;
            if (type == 1) {
                // bbType picks the form for type 1: linLay_printSubB when it is 1,
                // linLay_printSub1 with a zip field when it is 2.
                if (bbType == 1) {
                    LinearLayout printSubBContainer = (LinearLayout) findViewById(R.id.linLay_printSubB);
                    accountNumberEditText = printSubBContainer.findViewById(R.id.accNum);
                    ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                    if (error != null) {
                        accountNumberEditText.setError(error.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return false;
                    } else {
                        return true;
                    }
                } else if (bbType == 2) {
                    LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub1);
                    accountNumberEditText = printSubContainer.findViewById(R.id.accNum);
                    zipCodeEditText = printSubContainer.findViewById(R.id.zipCode1);
                    ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                    if (error != null) {
                        accountNumberEditText.setError(error.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return false;
                    } else {
                        return true;
                    }
                }

            } else if (type == 2) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub2);
                emailEditText = printSubContainer.findViewById(R.id.email2);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode2);
                ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (error != null) {
                    emailEditText.setError(error.getValidationMessage());
                    emailEditText.requestFocus();
                    return false;
                } else {
                    return true;
                }
            } else if (type == 3) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub3);
                firstNameEditText = printSubContainer.findViewById(R.id.firstName);
                lastNameEditText = printSubContainer.findViewById(R.id.lastName);
                address1EditText = printSubContainer.findViewById(R.id.address1);
                address2EditText = printSubContainer.findViewById(R.id.address2);
                cityEditText = printSubContainer.findViewById(R.id.city);
                stateEditText = printSubContainer.findViewById(R.id.state);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode);
                emailEditText = printSubContainer.findViewById(R.id.email3);
                countryEditText = printSubContainer.findViewById(R.id.country);
                // Passes unless all eight fields are empty, so a single filled field, say the city
                // alone, returns true.
                return !(firstNameEditText.getText().toString().equals("") &&
                        lastNameEditText.getText().toString().equals("") &&
                        address1EditText.getText().toString().equals("") &&
                        cityEditText.getText().toString().equals("") &&
                        stateEditText.getText().toString().equals("") &&
                        zipCodeEditText.getText().toString().equals("") &&
                        emailEditText.getText().toString().equals("") &&
                        countryEditText.getText().toString().equals(""));
            }
        }
        // Reached for an unhandled type id, or for type 1 in the isBloomberg() flow when bbType is
        // neither 1 nor 2.
        return false;

    }

    /**
     * Reads the active form again, validates it, and sends it. The default flow posts a
     * PrintSubCredentialModel, or uses callLoginUserApi for type 6; the isBloomberg() flow copies
     * the values into bb* fields, disables rightButton and starts validateSubscription.
     */
    public void doneCalled() throws NullPointerException {

        // Without a connection a message is shown and nothing is read or sent.
        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog(this, getResources().getString(R.string.no_internet_msg), false);
            return;
        }

        if (!AppConstants.isBloomberg()) {
            // Each default-flow request has combo set and carries AppConfig.AppId as publisher id,
            // whatever the type.
            type = SUBSCRIBER_LOGIN_TYPES.get(position);
            PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
            printSubCredentialModel.setCombo(true);
            printSubCredentialModel.setPublisherid(AppConfig.AppId);
            if (type == 1 || type == 4) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub1);
                accountNumberEditText = printSubContainer.findViewById(R.id.accNum);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode1);
                ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                if (error != null) {
                    accountNumberEditText.setError(error.getValidationMessage());
                    accountNumberEditText.requestFocus();
                } else {
                    // Account number and zip are trimmed; the three remaining subscriber fields
                    // are sent as empty strings.
                    printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, accountNumberEditText.getText().toString().trim(), zipCodeEditText.getText().toString().trim(), "", "", ""));
                    makePrintSubApiCall(printSubCredentialModel);
                }
            } else if (type == 2) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub2);
                emailEditText = printSubContainer.findViewById(R.id.email2);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode2);
                ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (error != null) {
                    emailEditText.setError(error.getValidationMessage());
                    emailEditText.requestFocus();
                } else {
                    // Email and zip go in their own slots, with the account and the user/password
                    // slots empty.
                    printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, "", zipCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim(), "", ""));
                    makePrintSubApiCall(printSubCredentialModel);
                }
            } else if (type == 3) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub3);
                firstNameEditText = printSubContainer.findViewById(R.id.firstName);
                lastNameEditText = printSubContainer.findViewById(R.id.lastName);
                address1EditText = printSubContainer.findViewById(R.id.address1);
                address2EditText = printSubContainer.findViewById(R.id.address2);
                cityEditText = printSubContainer.findViewById(R.id.city);
                stateEditText = printSubContainer.findViewById(R.id.state);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode);
                emailEditText = printSubContainer.findViewById(R.id.email3);
                // The per-field checks below run only when some field is empty. The city field
                // itself is never tested for emptiness.
                if (firstNameEditText.getText().toString().equals("") || lastNameEditText.getText().toString().equals("") || address1EditText.getText().toString().equals("") || address2EditText.getText().toString().equals("") || stateEditText.getText().toString().equals("") || zipCodeEditText.getText().toString().equals("") || emailEditText.getText().toString().equals("")) {
                    ValidationError nameError = ValidationManager.validatePrintSubFields(firstNameEditText.getText().toString());
                    if (nameError != null) {
                        firstNameEditText.setError(nameError.getValidationMessage());
                        firstNameEditText.requestFocus();
                    }

                    ValidationError lastNameError = ValidationManager.validatePrintSubFields(lastNameEditText.getText().toString());
                    if (lastNameError != null) {
                        lastNameEditText.setError(lastNameError.getValidationMessage());
                        lastNameEditText.requestFocus();
                    }

                    ValidationError addressOneError = ValidationManager.validatePrintSubFields(address1EditText.getText().toString());
                    if (addressOneError != null) {
                        address1EditText.setError(addressOneError.getValidationMessage());
                        address1EditText.requestFocus();
                    }

                    ValidationError addressTwoError = ValidationManager.validatePrintSubFields(address2EditText.getText().toString());
                    if (addressTwoError != null) {
                        address2EditText.setError(addressTwoError.getValidationMessage());
                        address2EditText.requestFocus();
                    }

                    ValidationError stateError = ValidationManager.validatePrintSubFields(stateEditText.getText().toString());
                    if (stateError != null) {
                        stateEditText.setError(stateError.getValidationMessage());
                        stateEditText.requestFocus();
                    }

                    ValidationError zipError = ValidationManager.validatePrintSubFields(zipCodeEditText.getText().toString());
                    if (zipError != null) {
                        zipCodeEditText.setError(zipError.getValidationMessage());
                        zipCodeEditText.requestFocus();
                    }

                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                    }
                } else {
                    // Type 3 uses the constructor that takes the type as a string, so type 3 is
                    // sent as "3" with the eight trimmed address fields.
                    printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type + "", firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(), address1EditText.getText().toString().trim(), address2EditText.getText().toString().trim(), cityEditText.getText().toString().trim(), stateEditText.getText().toString().trim(), zipCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim()));
                    makePrintSubApiCall(printSubCredentialModel);
                }
            } else if (type == 5) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub5);
                userEditText = printSubContainer.findViewById(R.id.user);
                passwordEditText = printSubContainer.findViewById(R.id.password);
                // Type 5 sends the trimmed user name and password, with the other slots left
                // empty.
                if (TextUtils.isEmpty(userEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    ValidationError userEditTextError = ValidationManager.validatePrintSubFields(userEditText.getText().toString());
                    if (userEditTextError != null) {
                        userEditText.setError(userEditTextError.getValidationMessage());
                        userEditText.requestFocus();
                    }

                    ValidationError passwordEditTextError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordEditTextError != null) {
                        passwordEditText.setError(passwordEditTextError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }

                } else {
                    printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, "", "", "", userEditText.getText().toString().trim(), passwordEditText.getText().toString().trim()));
                    makePrintSubApiCall(printSubCredentialModel);
                }
            } else if (type == 6) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub6);
                emailEditText = printSubContainer.findViewById(R.id.email);
                passwordEditText = printSubContainer.findViewById(R.id.password6);
                // Type 6 signs in through the app-user login instead of the print-sub endpoint;
                // the credential model built here is handed along and stored by the login
                // callback.
                if (TextUtils.isEmpty(emailEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText())) {
                    ValidationError userEditTextError = ValidationManager.validatePrintSubFields(emailEditText.getText().toString());
                    if (userEditTextError != null) {
                        emailEditText.setError(userEditTextError.getValidationMessage());
                        emailEditText.requestFocus();
                    }

                    ValidationError passwordEditTextError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordEditTextError != null) {
                        passwordEditText.setError(passwordEditTextError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }
                } else {
                    ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (error != null) {
                        emailEditText.setError(error.getValidationMessage());
                        emailEditText.requestFocus();
                    } else {
                        printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, "", "", emailEditText.getText().toString().trim(), "", passwordEditText.getText().toString()));
                        // The login request carries the trimmed email and password with id 0,
                        // marked as external; "Email" is passed as the event parameter.
                        UserModel userModel = new UserModel(0, emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(), "", "", "", "");
                        RegisterUserModel registerUserModel = new RegisterUserModel();
                        registerUserModel.setApp_user(userModel);
                        registerUserModel.setExternal(true);
                        callLoginUserApi(registerUserModel, 0, emailEditText.getText().toString().trim(), "Email", printSubCredentialModel);
                    }
                }
            }
        } else {
            int iType = viewPager.getCurrentItem();
            int type = SUBSCRIBER_LOGIN_TYPES.get(iType);
            this.type = type;
            // Each isBloomberg() submit stores the entries, shows the progress bar, calls
            // validateSubscription with the type as parameter, and disables rightButton until a
            // callback or cancelled login enables it again.
            if (type == 1) {
                if (bbType == 1) {
                    LinearLayout printSubBContainer = (LinearLayout) findViewById(R.id.linLay_printSubB);
                    accountNumberEditText = printSubBContainer.findViewById(R.id.accNum);
                    ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                    if (error != null) {
                        accountNumberEditText.setError(error.getValidationMessage());
                        accountNumberEditText.requestFocus();
                    } else {
                        bbaccount = accountNumberEditText.getText().toString();
                        AppUtils.showProgressBar(progressBar);
                        validateSubscription(1);
                        rightButton.setEnabled(false);
                    }
                } else if (bbType == 2) {
                    LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub1);
                    accountNumberEditText = printSubContainer.findViewById(R.id.accNum);
                    zipCodeEditText = printSubContainer.findViewById(R.id.zipCode1);
                    ValidationError error = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                    if (error != null) {
                        accountNumberEditText.setError(error.getValidationMessage());
                        accountNumberEditText.requestFocus();
                    } else {
                        // The bbType 2 form also stores the zip, which validateSub and
                        // addSubscription send as the postal code.
                        bbzip = zipCodeEditText.getText().toString();
                        bbaccount = accountNumberEditText.getText().toString();
                        AppUtils.showProgressBar(progressBar);
                        validateSubscription(1);
                        rightButton.setEnabled(false);
                    }
                }
            } else if (type == 2) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub2);
                emailEditText = printSubContainer.findViewById(R.id.email2);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode2);
                ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (error != null) {
                    emailEditText.setError(error.getValidationMessage());
                    emailEditText.requestFocus();
                } else {
                    bbemail = emailEditText.getText().toString();
                    bbzip = zipCodeEditText.getText().toString();
                    AppUtils.showProgressBar(progressBar);
                    validateSubscription(2);
                    rightButton.setEnabled(false);
                }
            } else if (type == 3) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub3);
                firstNameEditText = printSubContainer.findViewById(R.id.firstName);
                lastNameEditText = printSubContainer.findViewById(R.id.lastName);
                address1EditText = printSubContainer.findViewById(R.id.address1);
                address2EditText = printSubContainer.findViewById(R.id.address2);
                cityEditText = printSubContainer.findViewById(R.id.city);
                stateEditText = printSubContainer.findViewById(R.id.state);
                zipCodeEditText = printSubContainer.findViewById(R.id.zipCode);
                emailEditText = printSubContainer.findViewById(R.id.email3);
                countryEditText = printSubContainer.findViewById(R.id.country);
                // Same all-empty rule as checkValidation: when all eight fields are empty nothing
                // is stored, sent or marked.
                if (!(firstNameEditText.getText().toString().equals("") &&
                        lastNameEditText.getText().toString().equals("") &&
                        address1EditText.getText().toString().equals("") &&
                        cityEditText.getText().toString().equals("") &&
                        stateEditText.getText().toString().equals("") &&
                        zipCodeEditText.getText().toString().equals("") &&
                        emailEditText.getText().toString().equals("") &&
                        countryEditText.getText().toString().equals(""))) {
                    bbname = firstNameEditText.getText().toString();
                    bblast = lastNameEditText.getText().toString();
                    bbadd1 = address1EditText.getText().toString();
                    bbadd2 = address2EditText.getText().toString();
                    bbcity = cityEditText.getText().toString();
                    bbstate = stateEditText.getText().toString();
                    bbzip = zipCodeEditText.getText().toString();
                    bbemail = emailEditText.getText().toString();
                    bbcountry = countryEditText.getText().toString();
                    AppUtils.showProgressBar(progressBar);
                    validateSubscription(3);
                    rightButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Signs in an app user with the given model and, on success, records any subscriber dates the
     * reply carries, saves the login, and shows showLoginSuccessAlert; an error shows the message
     * in a dialog. The overlay covers the request in both outcomes.
     */
    public void callLoginUserApi(final RegisterUserModel registerUserModel, final int loginType, final String email, final String eventParam, final PrintSubCredentialModel _credential) {
        progressContainer.setVisibility(View.VISIBLE);
        final MazConnectAPICallback<LoginResponseModel> loginUserCallback = new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(final LoginResponseModel response) {
                progressContainer.setVisibility(View.GONE);
                if (!AppUtils.isEmpty(response)) {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    // A reply that isn't a success shows the digital-sub prompt only when
                    // show_digital_sub is set; otherwise nothing is shown.
                    if (response.isSuccess()) {
                        boolean datesNull = false;
                        if (response.getSubscriberdata() != null) {
                            final SubscriberDataModel subscriberdata = response.getSubscriberdata();
                            // The subscription is recorded only when both dates are present;
                            // datesNull ends up true only when the start date lies in the future
                            // and is passed on as the future-subscription flag.
                            if (!AppUtils.isEmpty(subscriberdata.getStartdate()) &&
                                    !AppUtils.isEmpty(subscriberdata.getEnddate())) {
                                datesNull = false;
                                FillNearestIssueToDuration fillNearestIssueToDuration = new FillNearestIssueToDuration(AppUtils.getMilliSecondsYearFormat(subscriberdata.getStartdate()));
                                fillNearestIssueToDuration.doInBackground();
                                if (AppUtils.getMilliSecondsYearFormat(subscriberdata.getStartdate()) > Calendar.getInstance().getTimeInMillis()) {
                                    datesNull = true;
                                }
                                MeteringManager.clearCtaCahce();
                                //Inserting print subscription details into the local DB
                                PurchaseHelper.getInstance().insertPrintSubscription(_credential, subscriberdata.getStartdate(), subscriberdata.getEnddate());
                                AppUtils.storeDateForPrintSubValidation(PrintSubActivity.this, AppUtils.getNextValidationDate());
                            }

                        }
                        // Login data is saved on every successful reply, with or without
                        // subscriber data, before the dialog is shown.
                        AppUtils.storeDataInSharedPreference(response, "login", email, eventParam);
                        showLoginSuccessAlert(response, datesNull);

                        if (PurchaseHelper.getInstance().checkSubscriber()) {
                            MazReporting.sendActiveSubScriber();
                        }

                    } else {
                        if (response.isShow_digital_sub()) {
                            UiUtil.showDigitalSub(PrintSubActivity.this, response.getTitle() , response.getDescription());
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Network or server errors hide the overlay and show the message, leaving the form
                // filled in.
                progressContainer.setVisibility(View.GONE);
                UiUtil.showAlertDialog(PrintSubActivity.this, msg, false);
            }
        };

        MazConnectAPIClient.getRequest().loginUser(registerUserModel).enqueue(loginUserCallback);
    }

    /**
     * Shows a dialog that can't be cancelled for the login result; the OK button finishes with
     * RESULT_OK only when the reply has subscriber data with both dates or all-access active.
     */
    private void showLoginSuccessAlert(final LoginResponseModel response, boolean isFutureDateSubscription) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isFutureDateSubscription) {
            builder.setTitle("");
            // Example: a future start date shows "Please log in on" followed by the start date
            // string; getSubscriberdata() is not null here, because the flag is set only after the
            // dates were read from it.
            builder.setMessage("Your subscription has not yet started.\nPlease log in on " + response.getSubscriberdata().getStartdate() + ".");
        } else {
            // Missing subscriber data gives an empty title and message instead of an exception.
            builder.setTitle(!AppUtils.isEmpty(response.getSubscriberdata()) ? response.getSubscriberdata().getUserMessageTitle() : "");
            builder.setMessage(!AppUtils.isEmpty(response.getSubscriberdata()) ? response.getSubscriberdata().getUserMessageDescription() : "");

        }
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.txt_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SubscriberDataModel subscriberDataModel = response.getSubscriberdata();
                        // && binds tighter than ||, so the test is: subscriber data present, and
                        // either both dates non-empty or all-access active. Anything else just
                        // closes the dialog and the user stays signed in on this screen.
                        if (!AppUtils.isEmpty(subscriberDataModel) && (!AppUtils.isEmpty(subscriberDataModel.getStartdate()) && !AppUtils.isEmpty(subscriberDataModel.getEnddate()) || subscriberDataModel.isAllAccessActive())) {
                            // The result extras follow the same rule as showAlert: when events
                            // aren't logged, the header and pager index are returned for the
                            // caller.
                            if (Utils.isEventToBeLogged()) {
                                setResult(RESULT_OK);
                            } else {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("isFromPrintSub", true);
                                returnIntent.putExtra("headerTitle", headerTitle);
                                returnIntent.putExtra("viewPagerItem", viewPager.getCurrentItem());
                                setResult(RESULT_OK, returnIntent);
                            }
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }
        );

        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Wraps validateSub so the encoding and hashing exceptions it declares are printed instead of
     * reaching doneCalled; after such a failure no request goes out and rightButton stays
     * disabled.
     */
    private void validateSubscription(int params) {

        try {
            validateSub(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request body as validateSub from the bb* fields and sends it with addSub;
     * onActivityResult calls it after LoginActivity returns with RESULT_OK.
     */
    private void addSubscription(int params) {

        // bbType 1 selects provider "CDS", any other value "QSS"; the type is always "PRINT".
        String provider = bbType == 1 ? "CDS" : "QSS";
        final AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider(provider);
        addSubscriptionModel.setType("PRINT");
        // params 1 sends the account id, plus the zip unless bbType is 1; params 2 sends the
        // email, with the zip only when non-empty; any other value sends the full name and address
        // set.
        if (params == 1) {
            if (bbType == 1) {
                addSubscriptionModel.setSubscriptionId(bbaccount);
            } else {
                addSubscriptionModel.setSubscriptionId(bbaccount);
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else if (params == 2) {
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            if (!TextUtils.isEmpty(bbzip)) {
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else {
            addSubscriptionModel.setFirstName(bbname);
            addSubscriptionModel.setLastName(bblast);
            addSubscriptionModel.setAddress1(bbadd1);
            addSubscriptionModel.setAddress2(bbadd2);
            addSubscriptionModel.setCity(bbcity);
            addSubscriptionModel.setState(bbstate);
            addSubscriptionModel.setPostalCode(bbzip);
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            addSubscriptionModel.setCountry(bbcountry);
        }

        try {
            addSub(addSubscriptionModel);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the BConnect service to check the entered subscription. On success an authenticated
     * user goes straight to addSub; otherwise LoginActivity opens with request code 1, and
     * onActivityResult rebuilds the body through addSubscription once login succeeds.
     */
    private void validateSub(final int params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String provider = bbType == 1 ? "CDS" : "QSS";
        final AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider(provider);
        addSubscriptionModel.setType("PRINT");
        if (params == 1) {
            if (bbType == 1) {
                addSubscriptionModel.setSubscriptionId(bbaccount);
            } else {
                addSubscriptionModel.setSubscriptionId(bbaccount);
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else if (params == 2) {
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            if (!TextUtils.isEmpty(bbzip)) {
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else {
            addSubscriptionModel.setFirstName(bbname);
            addSubscriptionModel.setLastName(bblast);
            addSubscriptionModel.setAddress1(bbadd1);
            addSubscriptionModel.setAddress2(bbadd2);
            addSubscriptionModel.setCity(bbcity);
            addSubscriptionModel.setState(bbstate);
            addSubscriptionModel.setPostalCode(bbzip);
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            addSubscriptionModel.setCountry(bbcountry);
        }

        BConnectAPICallback<Object> apiCallback = new BConnectAPICallback<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                // A toast shows the request and response text on every success, before the
                // progress bar is hidden.
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());
                AppUtils.hideProgressBar(progressBar);
                // The user id and key are copied before addSub because that request sends them.
                if (PersistentManager.isUserAuthenticationDone()) {
                    userId = bConnectPreference.getUserId();
                    userKey = bConnectPreference.getUserKey();
                    try {
                        addSub(addSubscriptionModel);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The extras open LoginActivity as the print-flow registration/login wall and
                    // forward the deep-link values; its result comes back under request code 1.
                    Intent subscribeIntent = new Intent(PrintSubActivity.this, LoginActivity.class);
                    subscribeIntent.putExtra("request_from_react", isRequestFromReact);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPrint", true);
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    subscribeIntent.putExtra("actionUrl", deeplinkUrl);
                    subscribeIntent.putExtra("deeplinkAction", hasDeeplinkAction);
                    subscribeIntent.putExtras(bundle);
                    startActivityForResult(subscribeIntent, 1);
                }
            }

            @Override
            public void onError(String errors) {
                // rightButton is enabled again so the user can correct the entries and resend; the
                // server's error text is shown in a dialog.
                rightButton.setEnabled(true);
                AppUtils.hideProgressBar(progressBar);
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                UiUtil.showAlertDialog(PrintSubActivity.this, errors, false);
            }
        };

        BConnectAPIClient.getRequest().validateUserSubscriptions(addSubscriptionModel).enqueue(apiCallback);
    }

    /**
     * Registers the subscription for the stored user. On success it refreshes through
     * AppUtils.getSub, schedules the next validation date, and finishes with RESULT_OK; an error
     * enables rightButton again and shows the message.
     */
    private void addSub(final AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPICallback<Object> apiCallback = new BConnectAPICallback<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());
                try {
                    AppUtils.getSub(PrintSubActivity.this, addSubscriptionModel);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                AppUtils.storeDateForPrintSubValidation(PrintSubActivity.this, AppUtils.getNextValidationDate());
                AppUtils.hideProgressBar(progressBar);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errors) {
                AppUtils.hideProgressBar(progressBar);
                rightButton.setEnabled(true);
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                UiUtil.showAlertDialog(PrintSubActivity.this, errors, false);
            }
        };


        // userKey and userId must be filled before this call; both callers set them from
        // BConnectPreference first.
        BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, addSubscriptionModel).enqueue(apiCallback);
    }


    /**
     * Three cases: 616 is the DataPrivacyActivity result and resubmits through doneCalled; 1 is
     * the LoginActivity result and goes on with addSubscription; any other code, whatever its
     * result, resubmits the type 5 or 6 credentials.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 616) {
            if (resultCode == RESULT_OK) {
                doneCalled();
            }
        } else if (requestCode == 1) {
            // addSubscription gets the type field, which in the isBloomberg() flow matches the 1,
            // 2 or 3 parameter doneCalled passed to validateSubscription.
            if (resultCode == RESULT_OK) {
                userId = bConnectPreference.getUserId();
                userKey = bConnectPreference.getUserKey();
                AppUtils.showProgressBar(progressBar);
                addSubscription(type);

            } else {
                // A cancelled or failed login enables rightButton again so the form can be sent
                // once more.
                rightButton.setEnabled(true);
            }

        } else {
            // Type 5 is resent without validation; type 6 must pass the email check first and is
            // posted to the print-sub endpoint, not through the login call.
            if (type == 5) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub5);
                userEditText = printSubContainer.findViewById(R.id.user);
                passwordEditText = printSubContainer.findViewById(R.id.password);
                final PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
                printSubCredentialModel.setCombo(true);
                printSubCredentialModel.setPublisherid(AppConfig.AppId);
                printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, "", "", "", userEditText.getText().toString().trim(), passwordEditText.getText().toString().trim()));
                makePrintSubApiCall(printSubCredentialModel);
            } else if (type == 6) {
                LinearLayout printSubContainer = (LinearLayout) findViewById(R.id.linLay_printSub6);
                emailEditText = printSubContainer.findViewById(R.id.email);
                passwordEditText = printSubContainer.findViewById(R.id.password6);
                ValidationError error = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (error != null) {
                    emailEditText.setError(error.getValidationMessage());
                    emailEditText.requestFocus();
                } else {
                    final PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
                    printSubCredentialModel.setCombo(true);
                    printSubCredentialModel.setPublisherid(AppConfig.AppId);
                    printSubCredentialModel.setSubscriberdata(new SubscribeDataModel(type, "", "", emailEditText.getText().toString().trim(), "", passwordEditText.getText().toString()));
                    makePrintSubApiCall(printSubCredentialModel);
                }
            }
        }
    }

    /**
     * Routes a submit either straight to doneCalled or, after validation, through
     * DataPrivacyActivity (code 616). Consent given, or no GDPR data, with third-party consent not
     * needed goes straight through; missing third-party consent opens the screen with type 2, and
     * missing main consent opens it with type 0.
     */
    private void checkGdprConditions() throws NullPointerException {
        GdprData gdprData = CachingManager.getGdprData();
        Intent returnIntent = new Intent(this, DataPrivacyActivity.class);
        boolean canStartActivity = true;
        int type = 0;
        // Example: consent given but third-party consent missing, with third-party privacy data
        // cached, keeps canStartActivity true and sets type 2.
        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData)) {
            if (!PersistentManager.isThirdPartyGdprConsent() && !AppUtils.isEmpty(gdprData) &&
                    !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                type = 2;
            } else {
                if (checkValidation()) {
                    doneCalled();
                }
                canStartActivity = false;
            }
        }
        // checkValidation is evaluated before canStartActivity, so on the direct path it runs a
        // second time and marks the fields again, but no screen opens.
        if (checkValidation() && canStartActivity) {
            returnIntent.putExtra("type", type);
            startActivityForResult(returnIntent, 616);
        }
    }
}
