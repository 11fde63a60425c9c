/*
 * Settings screen that builds its rows from the cached app feed, build flags in AppConfig and
 * stored preferences, then turns taps into preference writes, dialogs, URL launches and child
 * activities. onCreate binds views with ButterKnife and calls initializeViews, which sets each
 * row's visibility and each switch's starting state before attaching its listener, so the first
 * setChecked writes nothing back. The login and location screens are started for a result;
 * onActivityResult records the outcome, and onBackPressed compares the stored country with the one
 * captured at startup to tell the caller whether it changed. A three-second hold on the restore
 * row opens a code-entry dialog instead of restoring purchases, tracked by a handler runnable and
 * the timeComplete flag.
 */
package core2.maz.com.core2.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SettingUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.features.debug.DeletePdf;

import java.io.File;

public class SettingActivity extends AppCompatActivity implements Coroutine {

    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.tvCcpa)
    TextView tvCcpa;
    @BindView(R.id.tvLegal)
    TextView tvLegal;

    @BindView(R.id.textViewSettingLogIn)
    TextView login;

    @BindView(R.id.textViewSettingPrivacyPolicy)
    TextView privacyPolicy;
    @BindView(R.id.restore)
    TextView restore;
    /**
     * Posted three seconds after a finger goes down on the restore row; it is built in
     * initializeViews, before the touch listener that posts it is attached.
     */
    Runnable timeRunnable;
    /**
     * Set when the long-press runnable has run, so the following ACTION_UP skips the restore; only
     * the code dialog's buttons clear it again.
     */
    boolean timeComplete = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    Handler mHandler = new Handler();
    @BindView(R.id.viewSubHeader)
    View viewSubHeader;

    @BindView(R.id.view_faq)
    View viewFAQ;

    @BindView(R.id.textViewSettingLogout)
    TextView logout;
    /**
     * Holds the chosen country and the automatic-location setting; fetched in initializeViews and
     * read again in onResume, onActivityResult and onBackPressed.
     */
    private BConnectPreference bConnectPreference;

    @BindView(R.id.textViewSettingTermsAndCondition)
    TextView terms;


    @BindView(R.id.linLayLogin)
    LinearLayout linLayLogin;

    @BindView(R.id.line_view)
    View line_view;

    @BindView(R.id.tvFAQ)
    TextView tvFAQ;
    @BindView(R.id.tvSubscriptionHelp)
    TextView tvSubscriptionHelp;

    @BindView(R.id.tvAppHelp)
    TextView tvAppHelp;
    @BindView(R.id.deletePdf)
    TextView deletePdf;

    @BindView(R.id.tvClearCache)
    TextView tvClearCache;

    @BindView(R.id.linLay_location)
    LinearLayout linLay_location;

    @BindView(R.id.line_view_up_DownloadVVideo)
    View line_view_up_DownloadVVideo;

    @BindView(R.id.linLay_data)
    LinearLayout linLay_data;

    @BindView(R.id.linLay_testing)
    LinearLayout linLay_testing;

    @BindView(R.id.viewCcpa)
    View viewCcpa;

    @BindView(R.id.viewLegal)
    View viewLegal;

    @BindView(R.id.linLayLegal)
    LinearLayout linLayLegal;

    @BindView(R.id.linLayCcpa)
    LinearLayout linLayCcpa;

    @BindView(R.id.linLayDownloadVideos)
    LinearLayout linLayDownloadVideos;

    @BindView(R.id.linLay_cations)
    LinearLayout linLay_cations;

    @BindView(R.id.scCcpa)
    SwitchCompat scCcpa;
    /**
     * Used only by handleRestorePurchases; assigned in initializeViews.
     */
    private PurchaseHelper helper;

    @BindView(R.id.progressBarDialog)
    RelativeLayout progressContainer;

    @BindView(R.id.rel_create_account)
    RelativeLayout rel_create_account;
    @BindView(R.id.view_create_account)
    View view_create_account;

    @BindView(R.id.scAutoCache)
    SwitchCompat scAutoCache;
    @BindView(R.id.scDownloadVideo)
    SwitchCompat scDownloadVideo;
    @BindView(R.id.sc_captions)
    SwitchCompat sc_captions;

    @BindView(R.id.tv_testing_option)
    TextView tv_testing_option;


    @BindView(R.id.tv_maz)
    TextView tv_maz;

    @BindView(R.id.linLaySubscription)
    LinearLayout linLaySubscription;
    @BindView(R.id.tv_subscriptions)
    TextView tv_subscriptions;
    @BindView(R.id.tv_subscription_settings)
    TextView tv_subscription_settings;
    @BindView(R.id.linLaySettings)
    LinearLayout linLaySettings;

    @BindView(R.id.tv_save_content)
    TextView tv_save_content;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.tv_countryName)
    TextView tv_countryName;
    @BindView(R.id.tv_help)
    TextView tv_help;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_legal)
    TextView tv_legal;
    @BindView(R.id.tv_captions_on)
    TextView tv_captions_on;
    /**
     * Resolved once by getFaqUrl; null or empty hides the FAQ row and its divider.
     */
    private String faqUrl = null;
    /**
     * Default country as it was when the screen opened, captured in initializeViews for the
     * comparison in onBackPressed.
     */
    private String oldCountry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);
        GoogleAnalyaticHandler.logScreenView("Settings", "");
        // initializeViews depends on ButterKnife.bind above, since nearly every field it touches
        // is a bound view and is still null before binding.
        initializeViews(savedInstanceState);
    }

    /**
     * Order matters: bConnectPreference is fetched before oldCountry is read from it, and each
     * switch gets its stored state before its listener is attached.
     */
    private void initializeViews(Bundle savedInstanceState) {
        setToolbarUI();
        bConnectPreference = BConnectPreference.get();
        oldCountry = bConnectPreference.getDefaultCountry();
        handleUserSyncVisibility();
        handleMCData();


        faqUrl = getFaqUrl();
        helper = PurchaseHelper.getInstance();
        // The data row appears when the feed uses geofencing, the user chose automatic location,
        // or a default country is stored; with no cached feed it stays hidden whatever the
        // preferences hold. Example: feed present, no geofence, automatic off, country "France"
        // stored gives VISIBLE.
        if (CachingManager.getAppFeed() != null) {
            if (CachingManager.getAppFeed().isGeoFence() || bConnectPreference.getIsSetAutomatic() || !TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
                linLay_data.setVisibility(View.VISIBLE);
            } else {
                linLay_data.setVisibility(View.GONE);
            }
        } else {
            linLay_data.setVisibility(View.GONE);
        }

        setAutoCacheValue();
        setDownloadVideoValue();
        setCaptionsValue();
        setCcpaValue();
        setLegalValue();

        if (AppConfig.isRemovePoweredByMaz) {
            tv_maz.setVisibility(View.GONE);
        } else {
            tv_maz.setVisibility(View.VISIBLE);
        }

        // The testing row with the debug options entry is shown only in staging builds.
        if (AppConfig.IS_STAGING) {
            linLay_testing.setVisibility(View.VISIBLE);
        } else {
            linLay_testing.setVisibility(View.GONE);
        }

        if (faqUrl == null || faqUrl.isEmpty()) {
            tvFAQ.setVisibility(View.GONE);
            viewFAQ.setVisibility(View.GONE);
        } else {
            tvFAQ.setVisibility(View.VISIBLE);
            viewFAQ.setVisibility(View.VISIBLE);
        }

        // Auth state is checked again in onResume, since login or logout elsewhere can change it
        // while this screen is stopped.
        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }

        // savedInstanceState is null only on a fresh start, so the Facebook SDK is initialised
        // then, and only when an app id string is configured.
        if (null == savedInstanceState) {
            if (!getString(R.string.kFacebookAppId).isEmpty()) {
                FacebookSdk.sdkInitialize(getApplicationContext());
            }
        }

        // Scans the download folders on the main thread each time the screen is built.
        showDeleteDownloadIssuesOption();


        // A long press on "restore" opens the secret unlock dialog
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                timeComplete = true;
                displaySecretUnlock();
            }
        };
        // A short tap reaches handleRestorePurchases through ACTION_UP in this listener, which
        // returns true for every event.
        restore.setOnTouchListener(buttonOnTouchListener);

        handleSubscriptionOptionVisibility();
    }


    /*
     * handle visibility of subscription option in setting screen
     * */
    private void handleSubscriptionOptionVisibility() {
        // Either a feed subscription list or subscriber login type names is enough to show the
        // section, but the kHasSubscription check below runs last and hides it regardless.
        if (isSubOptionAvailable() || isPrintSubOptionAvailable()) {
            linLaySubscription.setVisibility(View.VISIBLE);
        } else {
            linLaySubscription.setVisibility(View.GONE);

        }
        if (!AppConfig.kHasSubscription) {
            linLaySubscription.setVisibility(View.GONE);
        }
    }

    /**
     * Amazon builds prefer kAmazonFAQUrl and other builds kAndroidFAQUrl; either falls back to
     * kFAQUrl when its own string is empty. The result may itself be empty, which initializeViews
     * treats as no FAQ.
     */
    private String getFaqUrl() {
        if (AppConstants.isAmazon) {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAmazonFAQUrl))) {
                return getResources().getString(R.string.kAmazonFAQUrl);
            } else
                return getResources().getString(R.string.kFAQUrl);
        } else if (!AppUtils.isEmpty(getResources().getString(R.string.kAndroidFAQUrl))) {
            return getResources().getString(R.string.kAndroidFAQUrl);
        } else {
            return getResources().getString(R.string.kFAQUrl);
        }
    }


    /**
     * Shows the delete-issues option only when downloaded PDF or HPUB issues exist under
     * {@link FileManager#getFolderOnExternalDirectory(String)}.
     */
    private void showDeleteDownloadIssuesOption() {
        // Set once any Hpubs entry is a non-empty folder; a plain file lists as null and does not
        // count.
        boolean doesPdfExists = false;

        File extFilePdfDir = FileManager.getFolderOnExternalDirectory("Pdfs");
        File extFileHpubDir = FileManager.getFolderOnExternalDirectory("Hpubs");

        // listFiles returns null when the path is not a readable directory, so both null and zero
        // length mean nothing is downloaded.
        File hpubDoiFiles[] = extFileHpubDir.listFiles();
        if (hpubDoiFiles != null && hpubDoiFiles.length > 0) {
            for (File tempFile : hpubDoiFiles) {
                if (tempFile != null && tempFile.listFiles() != null && tempFile.listFiles().length > 0) {
                    doesPdfExists = true;
                    break;
                }
            }
        }

        // Pdfs counts any direct entry, while Hpubs needs a non-empty subfolder. Example: Pdfs
        // empty and Hpubs holding one empty folder keeps the option hidden; one file inside that
        // folder shows it.
        if ((extFilePdfDir.listFiles() != null && extFilePdfDir.listFiles().length > 0) || doesPdfExists) {
            deletePdf.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
        } else {
            deletePdf.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }
    }

    /**
     * True only with a cached feed whose subscription list has at least one entry; the feed getter
     * is called again for each check rather than stored.
     */
    private boolean isSubOptionAvailable() {
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null && !CachingManager.getAppFeed().getSubscriptions().isEmpty();
    }

    /**
     * Same pattern for the login type names in the cached subscriber type metadata.
     */
    private boolean isPrintSubOptionAvailable() {
        return CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty();
    }

    private void setAutoCacheValue() {
        // by default make it true - set default as Auto-Cache enabled.
        scAutoCache.setChecked(!PersistentManager.isAutoCacheUserEnabled() || PersistentManager.isAutoCacheEnabled());
        scAutoCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a user tap from a programmatic change: only a tap marks the
                // choice as the user's own and logs to analytics, while the enabled value is
                // stored in both cases.
                if (buttonView.isPressed()) {
                    // remember that the user has set this value explicitly
                    if (!PersistentManager.isAutoCacheUserEnabled()) {
                        PersistentManager.setIsAutoCacheUserEnabled(true);
                    }
                }
                PersistentManager.setIsAutoCacheEnabled(isChecked);
                if (buttonView.isPressed()) {
                    GoogleAnalyaticHandler.logEventToGA("Settings", "Auto-Download", isChecked ? "Turn On" : "Turn Off", "");
                }
            }
        });

    }

    private void setDownloadVideoValue() {

        // Without MRSS support the video-download row and the divider above it are hidden and no
        // listener is attached.
        if (AppConfig.isHasMRSS) {
            line_view_up_DownloadVVideo.setVisibility(View.VISIBLE);
            linLayDownloadVideos.setVisibility(View.VISIBLE);

            // Same default-on rule as auto-cache: checked unless the user has set the switch and
            // stored it off.
            scDownloadVideo.setChecked(!PersistentManager.isDownloadVideoUserEnabled() || PersistentManager.isDownloadVideoEnabled());
            scDownloadVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // remember that the user has set this value explicitly
                        if (!PersistentManager.isDownloadVideoUserEnabled()) {
                            PersistentManager.setIsDownloadVideoUserEnabled(true);
                        }
                    }
                    PersistentManager.setIsDownloadVideoEnabled(isChecked);
                    if (buttonView.isPressed()) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Video-Download", isChecked ? "Turn On" : "Turn Off", "");
                    }
                }
            });
        } else {
            line_view_up_DownloadVVideo.setVisibility(View.GONE);
            linLayDownloadVideos.setVisibility(View.GONE);
        }
    }

    private void setCaptionsValue() {
        // The captions row exists only when the cached feed enables the CC menu.
        if (CachingManager.isCcMenu()) {
            linLay_cations.setVisibility(View.VISIBLE);
            // Once the user has set captions, the stored choice wins; before that the switch
            // mirrors Utils.isCaptionsEnabled for this context. Unlike the other switches,
            // toggling logs no analytics event.
            sc_captions.setChecked(PersistentManager.isCaptionUserEnabled() ? PersistentManager.isCaptionsEnabled() : Utils.isCaptionsEnabled(this));
            sc_captions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // remember that the user has set this value explicitly
                        if (!PersistentManager.isCaptionUserEnabled()) {
                            PersistentManager.setIsCaptionUserEnabled(true);
                        }
                    }
                    PersistentManager.setIsCaptionsEnabled(isChecked);
                }
            });
        } else {
            linLay_cations.setVisibility(View.GONE);
        }


    }

    /**
     * With a mail id the row reads as a do-not-sell toggle with a visible switch; without one it
     * shows the plain CCPA label, the switch is hidden, and a tap on the label shows the CCPA
     * message from onClick instead.
     */
    private void setCcpaValue() {
        Ccpa ccpa = CachingManager.getCcpa();
        if (!AppUtils.isEmpty(ccpa)) {
            linLayCcpa.setVisibility(View.VISIBLE);
            viewCcpa.setVisibility(View.VISIBLE);

            if (!AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                tvCcpa.setText(getString(R.string.txt_do_not_sell_data));
                scCcpa.setVisibility(View.VISIBLE);
            } else {
                tvCcpa.setText(getString(R.string.txt_ccpa));
                scCcpa.setVisibility(View.GONE);
            }
            // The stored state is applied before the listener exists, so opening the screen does
            // not resend the email.
            scCcpa.setChecked(PersistentManager.isCcpaEnabled());
            scCcpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on with a mail id configured opens the email flow through
                    // SettingUtils; turning it off only stores false. The CCPA object is fetched
                    // again at toggle time.
                    PersistentManager.setIsCcpaEnabled(isChecked);
                    Ccpa ccpa = CachingManager.getCcpa();
                    if (isChecked && !AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                        SettingUtils.sendEmail(SettingActivity.this, ccpa.getCcpaMailId());
                    }
                }
            });
        } else {
            linLayCcpa.setVisibility(View.GONE);
            viewCcpa.setVisibility(View.GONE);
        }
    }

    private void setLegalValue() {
        Legal legal = CachingManager.getLegal();
        // The legal row keeps its layout label unless the cached Legal object supplies a non-empty
        // one; its URL is read only when the row is tapped.
        if (!AppUtils.isEmpty(legal)) {
            linLayLegal.setVisibility(View.VISIBLE);
            viewLegal.setVisibility(View.VISIBLE);

            if (!AppUtils.isEmpty(legal.getLegalLabel())) {
                tvLegal.setText(legal.getLegalLabel());
            }

        } else {
            linLayLegal.setVisibility(View.GONE);
            viewLegal.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view state the framework just saved, so a recreated
        // screen takes its switch and row states from preferences in initializeViews rather than
        // from restored views.
        outState.clear();
    }

    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        // The action bar title is blanked because toolbar_title carries the visible title.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.txt_settings));
        ColorUtils.setLightThemeColors(toolbar_title, null, toolbarContainer, null);

    }

    private void handleUserSyncVisibility() {
        // The section appears only when user sync is on; the login and logout rows inside it are
        // toggled separately by showLogin and hideLogin.
        if (AppUtils.isUserSyncOn()) {
            linLayLogin.setVisibility(View.VISIBLE);
        } else {
            linLayLogin.setVisibility(View.GONE);
        }
    }

    private void handleMCData() {
        // Labels come from string resources at runtime, replacing whatever text the layout
        // declares.
        tv_save_content.setText(getString(R.string.kSaveContentText));
        login.setText(getString(R.string.kCreateAccountText));
        logout.setText(getString(R.string.kLogOutText));
        tv_subscriptions.setText(getString(R.string.kSubscriptionsText));
        tv_subscription_settings.setText(getString(R.string.kSubscriptionsSettingsText));
        tvSubscriptionHelp.setText(getString(R.string.kSubscriptionsHelp));
        tv_help.setText(getString(R.string.kHelpText));
        tvFAQ.setText(getString(R.string.kFaqText));
        tvAppHelp.setText(getString(R.string.kAppHelp));
        deletePdf.setText(getString(R.string.kDeleteIssuesText));
        tv_data.setText(getString(R.string.kDataText));
        tv_location.setText(getString(R.string.kLocationText));
        tv_legal.setText(getString(R.string.kLegalText));
        privacyPolicy.setText(getString(R.string.kSettingsPrivacyPolicy));
        terms.setText(getString(R.string.kTermsOfServiceText));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }
        // The country label changes only when a country is stored, so an empty value leaves the
        // previous text; this also picks up a country just chosen on the location screen.
        if (!TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
            tv_countryName.setText(bConnectPreference.getDefaultCountry());
        }
        // Playback in the global player is paused whenever this screen comes to the front.
        GlobalPlayerManager.sendPausePlayer(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed runs first so the country-change result is set before the activity
        // finishes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN starts a 3 * 1000 = 3000 ms timer. Releasing before it fires leaves
            // timeComplete false and counts as a tap that restores purchases; releasing after it
            // fires skips the restore because the unlock dialog is already open. ACTION_CANCEL
            // drops the timer with no restore.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.postDelayed(timeRunnable, 3 * 1000);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!timeComplete) {
                        handleRestorePurchases();
                    }
                    // The pending runnable is removed on every release so a short tap cannot open
                    // the dialog later.
                    mHandler.removeCallbacks(timeRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(timeRunnable);
                    break;

            }
            return true;
        }
    };


    @OnClick({R.id.textViewSettingLogIn, R.id.textViewSettingLogout, R.id.textViewSettingPrivacyPolicy, R.id.textViewSettingTermsAndCondition, R.id.tvLegal, R.id.tvCcpa, R.id.linLay_location, R.id.tv_testing_option, R.id.restore, R.id.deletePdf, R.id.tvFAQ, R.id.tvClearCache, R.id.tvSubscriptionHelp, R.id.tvAppHelp, R.id.tv_maz, R.id.tv_subscription_settings})
    public void onClick(View view) {
        // The login intent and bundle are built for every click but used only by the login case.
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.linLay_location:
                Intent locationActivity = new Intent(SettingActivity.this, LocationActivity.class);
                // The chosen country is stored in onActivityResult; a change is reported to the
                // caller in onBackPressed.
                startActivityForResult(locationActivity, 9867);
                break;

            case R.id.tvCcpa:
                Ccpa ccpa = CachingManager.getCcpa();
                // A tap shows the configured CCPA message only when no mail id is set; with a mail
                // id the switch handles the request instead.
                if (AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                    showAlert(ccpa.getCcpaMessage());
                }
                break;
            case R.id.tvLegal:
                Legal legal = CachingManager.getLegal();
                if (!AppUtils.isEmpty(legal) && !AppUtils.isEmpty(legal.getLegalUrl())) {
                    AppUtils.openIntentForURL(SettingActivity.this, legal.getLegalUrl());
                }
                break;
            case R.id.textViewSettingLogIn:
                // isFirstSave and is_comimg_from_setting are passed to LoginActivity; request code
                // 10003 routes its result to the login branch of onActivityResult.
                bundle.putBoolean("isFirstSave", true);
                intent.putExtras(bundle);
                intent.putExtra("is_comimg_from_setting", true);
                startActivityForResult(intent, 10003);
                break;
            case R.id.deletePdf:
                // While AppFeedManager.progressMap holds any entry downloads are active, so bulk
                // deletion is refused with a toast; otherwise DeletePdf runs with this activity
                // passed in.
                if (null != AppFeedManager.progressMap && !AppFeedManager.progressMap.isEmpty()) {
                    Toast.makeText(this, "Delete by tapping 'x' next to individual downloads till all active downloads are complete.", Toast.LENGTH_LONG).show();
                } else {
                    new DeletePdf(SettingActivity.this).execute(true);
                }
                break;
            case R.id.tv_testing_option:
                launchActivity(SettingActivity.this, DebugOptionActivity.class, null);

                break;
            case R.id.tv_maz:
                AppUtils.openIntentForURL(this, "http://poweredby.example/");
                break;
            case R.id.restore:
                handleRestorePurchases();
                break;

            case R.id.textViewSettingLogout:
                handleLogout();
                break;
            case R.id.textViewSettingTermsAndCondition:
                // Terms and privacy links both come from the unified login URLs in the cached
                // login UI metadata; an empty URL makes the tap do nothing.
                String unifiedTermsUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
                if (!AppUtils.isEmpty(unifiedTermsUrl))
                    AppUtils.openIntentForURL(SettingActivity.this, unifiedTermsUrl);
                break;
            case R.id.textViewSettingPrivacyPolicy:
                String policyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
                if (!AppUtils.isEmpty(policyUrl))
                    AppUtils.openIntentForURL(SettingActivity.this, policyUrl);
                break;
            case R.id.tvFAQ:
                // faqUrl is non-empty here because the FAQ row is hidden otherwise.
                AppUtils.openIntentForURL(SettingActivity.this, faqUrl);
                break;
            case R.id.tvClearCache:
                handleClearCache();
                break;
            case R.id.tvAppHelp:
                // One help activity serves both rows; the subscriptionHelp extra is false for app
                // help and true for subscription help.
                launchSubAppHelpActivity(false);
                break;
            case R.id.tv_subscription_settings:
                Intent intent1 = new Intent(SettingActivity.this,SubscriptionActivity.class);
                // isSettings=true is passed along to SubscriptionActivity.
                intent1.putExtra("isSettings",true);
                startActivity(intent1);
                break;
            case R.id.tvSubscriptionHelp:
                launchSubAppHelpActivity(true);
                break;
        }

    }

    private void launchOnboardingFlow() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack so onboarding becomes the only activity;
        // finish then closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void launchSubAppHelpActivity(boolean isSubscriptionHelp) {
        Intent intent = new Intent(SettingActivity.this, SubscriptionAppHelpActivity.class);
        intent.putExtra("subscriptionHelp", isSubscriptionHelp);
        startActivity(intent);
    }

    private void handleClearCache() {
        // Clearing runs only after confirmation: OK logs the analytics event and starts
        // ClearAutoCache with this activity, while Cancel does nothing.
        AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this)
                .setTitle(R.string.txt_clearcache)
                .setMessage(R.string.txt_clear_cache_message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Delete Cache", "Delete Cache", "");
                        new ClearAutoCache(SettingActivity.this, true).execute();
                    }
                }).setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    private void handleLogout() {
        // Logout is confirmed first; only the positive button calls the API.
        AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this)
                .setTitle("Log Out")
                .setMessage("Are you sure you want to log out?")
                .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        makeLogoutApiCall();

                    }
                }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    private void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    private void makeLogoutApiCall() {
        // After a successful logout, an app whose feed turns the onboarding wall on resets the
        // onboarding-shown flag and restarts onboarding; any other flips the rows back to login.
        // The success alert is requested in both cases, and a failed call leaves the screen as it
        // was.
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                OnboardingMetadata onboardingMetadata = CachingManager.getAppFeed() != null ? CachingManager.getAppFeed().getOnboardingMetadata() : null;
                // getOnboardingWall returns a Boolean, so it is checked for null before unboxing.
                if (onboardingMetadata != null && onboardingMetadata.getOnboardingWall() != null && onboardingMetadata.getOnboardingWall()) {
                    PersistentManager.UnsetOnBoardingFlowShown();
                    launchOnboardingFlow();
                } else {
                    showLogin();
                }
                showAlert(getString(R.string.txt_logout_success));
            }

            @Override
            public void onError() {

            }
        });
    }


    private void showLogin() {
        login.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
        // The label is reset to the create-account text each time the logged-out state is shown.
        login.setText(getResources().getString(R.string.kCreateAccountText));

    }

    private void hideLogin() {
        login.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10003 is the login request; the rows switch to logout only if authentication actually
        // completed, and saved articles are then fetched from the server.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            if (PersistentManager.isUserAuthenticationDone()) {
                hideLogin();
                ApiManager.getSaveArticlesFromServer(null, null);
            }
        } else if (requestCode == 9867 && resultCode == RESULT_OK && data != null) {
            bConnectPreference.setDefaultCountry(data.getStringExtra("Country"));
            bConnectPreference.setDefaultCountryAlpha(data.getStringExtra("alpha2"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Equal names, ignoring case, send a plain OK; anything else adds countryChanged=true.
        // Example: opened with "" and chose "France" gives the extra; "france" to "France" does
        // not.
        if (oldCountry.equalsIgnoreCase(bConnectPreference.getDefaultCountry())) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("countryChanged", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void handleRestorePurchases() {
        helper.fetchAllPurchases("Settings", true);
        Toast.makeText(this, "Restore operation finished", Toast.LENGTH_SHORT).show();

    }

    /**
     * Extras are attached only when given; this screen passes null for the debug options.
     */
    private void launchActivity(Context context, Class<?> dest, Bundle extras) {
        Intent i = new Intent(context, dest);
        if (extras != null) {
            i.putExtras(extras);
        }
        startActivity(i);
    }

    public void displaySecretUnlock() {
        // density converts dp insets to pixels: at density 2.0 the 19, 5, 14 and 5 dp insets
        // become 38, 10, 28 and 10 px, with fractions dropped by the int cast.
        final float scale = getResources().getDisplayMetrics().density;
        final EditText input = new EditText(this);
        input.setMaxLines(1);
        input.setSingleLine();

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.kAppName)).setMessage("Enter your code here").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String enteredData = input.getText().toString();
                        // The code is sent, and timeComplete cleared, only when the device is
                        // online; the dialog closes either way.
                        if (AppUtils.isInternetAvailableOnDevice()) {
                            ApiManager.makeSecretUnlockCall(enteredData, true, null, false);
                            timeComplete = false;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        timeComplete = false;
                        dialog.cancel();
                    }
                }).create();
        alertDialog.setView(input, (int) (19 * scale), (int) (5 * scale), (int) (14 * scale), (int) (5 * scale));
        // Showing a dialog on a finishing activity would fail, so it is skipped then.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void preExecute() {
        // Coroutine callback that shows the full-screen progress overlay.
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public String run(String... params) {
        // Returns null; this screen does no background work of its own here.
        return null;
    }

    @Override
    public void postExecute(String result) {
        // Hides the delete-issues option and its divider without rescanning the folders, removes
        // the overlay and reports that cached issues were deleted.
        deletePdf.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        UiUtil.showAlertDialog(this, "Cached Issues Deleted", false);
    }

    /**
     * Cancellation and progress updates change nothing on this screen.
     */
    @Override
    public void cancleExecute() {

    }

    @Override
    public void progressUpdate(int status) {

    }
}
