/*
 * Hosts the membership fragment and decides where the user goes next, based on launch extras and
 * subscription state. onCreate reads two groups of extras. The onboarding group (skip permission,
 * deep-link flag and URL) is read only for launches marked "from_react". The position, event,
 * identifier and content-URL group is echoed back as the activity result once an active
 * subscription is found. onResume registers the purchase receiver and onPause unregisters it; the
 * receiver passes updates to the fragment in f_container. Cancel and back return to onboarding for
 * onboarding launches and otherwise just finish.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

/**
 * User interface to browse and purchase the membership subscriptions of the app.
 * The hosted membership fragment is notified when a purchase update is broadcast.
 */
public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;

    private Feed mFeed;
    /**
     * Echoed back to the caller when an active subscription closes this screen; when the intent
     * has extras but lacks these keys, Bundle.getString replaces the empty defaults with null.
     */
    private String eventType = "", identifier = "", deepLinkContentUrl = "";
    /**
     * -1 sends back a null result intent. Bundle.getInt returns 0 for a missing key, so a launch
     * with extras but no "position" gets 0, not -1, and still echoes its extras.
     */
    private int position = -1;
    boolean isIntentFromReact = false;
    /**
     * Read from the intent only for onboarding launches; otherwise it stays false and deeplinkUrl
     * stays null.
     */
    private boolean hasDeeplinkAction;
    boolean isOnBoardingSkipAllowed = false;
    private String deeplinkUrl;
    private boolean isShowDigitalSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_layout);
        ButterKnife.bind(this);
        GoogleAnalyaticHandler.logScreenView("Subscribe Window", "");

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Read for any launch with extras and passed to the fragment as its "show_digital_sub"
            // argument.
            isShowDigitalSub = getIntent().getBooleanExtra("show_digital_sub", false);
            isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
            if (isIntentFromReact) {
                isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip", false);
                hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
                deeplinkUrl = getIntent().getStringExtra("actionUrl");
            }
            position = bundle.getInt("position");
            eventType = bundle.getString("event_type");
            identifier = bundle.getString("identifier");
            deepLinkContentUrl = bundle.getString("deep_link_content_url");
        }

        mFeed = CachingManager.getAppFeed();

        AppUtils.setStatusBarColor(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (!AppUtils.isEmpty(mFeed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(mFeed.getPrimaryColor()));
        }
        // The toolbar logo loads only when the feed, its logo and the logo URL are all present;
        // the alt text falls back to "logo".
        if (!AppUtils.isEmpty(mFeed) && !AppUtils.isEmpty(mFeed.getLogo()) && !AppUtils.isEmpty(mFeed.getLogo().getUrl())) {
            String logoAltTag = mFeed.getLogo().getImageAltTag();
            toolBarHeader.setContentDescription(AppUtils.isEmpty(logoAltTag) ? "logo" : logoAltTag);
            toolBarHeader.loadImage(mFeed.getLogo().getUrl());
        }

        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);

        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the saved bundle means the fragment is not restored on recreation; onCreate
        // always adds a fresh one.
        oldInstanceState.clear();
    }

    private void init() {
        loadMembershipFragment();
        // Skip is made visible only for onboarding launches that allow skipping.
        if (isIntentFromReact && isOnBoardingSkipAllowed) {
            tvSkip.setVisibility(View.VISIBLE);
        }
    }

    private void loadMembershipFragment() {
        MembershipFragment membershipFragment = new MembershipFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_digital_sub", isShowDigitalSub);
        membershipFragment.setArguments(bundle);
        // The transaction runs later, so setOnBoardingProperties below sets values on the instance
        // before it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.f_container, membershipFragment).commitAllowingStateLoss();
        membershipFragment.setOnBoardingProperties(isIntentFromReact, hasDeeplinkAction, deeplinkUrl);
    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (isIntentFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Cancel", "");
                launchOnboardingActivity();
                } else {
                    finish();
                }
                break;
            // Skip opens the main screen and marks onboarding as seen without finishing this
            // activity; the deep-link extras are added only for onboarding launches.
            case R.id.tv_skip:
                Intent intent = new Intent(this, MainActivity.class);
                if (isIntentFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Skip", "");
                    intent.putExtra("actionUrl", deeplinkUrl);
                    intent.putExtra("deeplinkAction", hasDeeplinkAction);
                    intent.putExtra("from_react", true);
                }
                startActivity(intent);
                OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                break;
        }
    }

    @Override
    public void onResume() {

        // Registered on each resume and removed in onPause, so purchase broadcasts reach the
        // fragment only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        GlobalPlayerManager.sendPausePlayer(this);

        // Defaults to false when the "isSettings" extra is absent.
        boolean belongsToSetting = getIntent().hasExtra("isSettings")
                ? getIntent().getBooleanExtra("isSettings", false) : false;

        // An onboarding launch whose user is already a subscriber goes straight to the main screen
        // with its deep link. This block does not finish the activity; the check below may.
        if (isIntentFromReact && PurchaseHelper.getInstance().checkSubscriber()) {
            Intent intent = new Intent(this, MainActivity.class);
            if (isIntentFromReact) {
                intent.putExtra("actionUrl", deeplinkUrl);
                intent.putExtra("deeplinkAction", hasDeeplinkAction);
                intent.putExtra("from_react", true);
            }
            startActivity(intent);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        }

        // Close this activity if the user has an active subscription and
        // this activity wasn't launched from settings.
        BConnectPreference mBconnectPrefs = BConnectPreference.get();
        // With an active subscription and no settings launch, the activity closes with RESULT_OK.
        // When a position was supplied, the position, event type, identifier and content URL are
        // echoed back unchanged, so a caller that sent position 3 receives position 3.
        if (!belongsToSetting && mBconnectPrefs.getIsActiveSub()) {
            Intent intent = null;
            if (position != -1) {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("event_type", eventType);
                bundle.putString("identifier", identifier);
                bundle.putString("deep_link_content_url", deepLinkContentUrl);
                intent.putExtras(bundle);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }

    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up whatever fragment currently occupies f_container and does nothing when the
            // container is empty.
            MembershipFragment membershipFragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (!AppUtils.isEmpty(membershipFragment))
                membershipFragment.purchaseUpdate();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SubscriptionActivity", "onActivityResult: ");
        // Passes results to the hosted fragment before the superclass handles them.
        MembershipFragment membershipFragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (membershipFragment != null) membershipFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the cancel button: onboarding launches return to onboarding, others just
        // finish.
        if (isIntentFromReact) {
            launchOnboardingActivity();
        } else {
            finish();
        }
    }

    private void launchOnboardingActivity() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards the subscription login print call to the membership fragment.
     */
    public void printSubLoginCall(View v) {
        // Does nothing when no fragment occupies the container.
        MembershipFragment membershipFragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (membershipFragment != null) membershipFragment.printSubLoginCall(v);
    }
}
