/*
 * Hosts the React Native onboarding screen and turns broadcasts sent from it into navigation.
 * onCreate reads deeplink extras from the launching intent, starts an analytics timed event and
 * passes the feed's onboarding metadata as JSON to the React component. While the activity is
 * resumed, a local receiver handles three actions: advance through OnBoardingManager, open
 * MainActivity with the deeplink extras, or follow the secondary action to the login barrier or
 * OnBoardingManager. Lifecycle, back and menu-key events are forwarded to the React instance
 * manager so the React side can pause, resume, handle back presses and show developer options.
 */
package core2.maz.com.core2.features.onboarding.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.react.ReactInstanceBuilder;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

public class OnBoardingReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager mReactInstanceManager;
    /**
     * Copied from the launching intent's "deeplinkAction" extra and forwarded unchanged to
     * whichever screen comes next; it is false when the extra is absent.
     */
    private boolean hasDeeplinkAction;
    /**
     * Taken from the "actionUrl" extra; it is null when absent and is passed on as it is.
     */
    private String deeplinkUrl;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the activity is
     * paused or stopped are not handled.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() != null && intent.getAction().equals("launch_next")) {
                    // Closes the timed event opened in onCreate, with the button title as its
                    // label, before OnBoardingManager picks the next destination.
                    GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
                    GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", getEventLabel());
                    OnBoardingManager onBoardingManager = new OnBoardingManager();
                    onBoardingManager.launchBasedOnMetadata(OnBoardingReactActivity.this, hasDeeplinkAction, deeplinkUrl);

                } else if (intent.getAction() != null && intent.getAction().equals("launch_main")) {
                    // Marks onboarding as shown before launching MainActivity; this activity is
                    // not finished here.
                    PersistentManager.SetOnBoardingFlowShown();
                    Intent intentDo = new Intent(OnBoardingReactActivity.this, MainActivity.class);
                    intentDo.putExtra("from_react", true);
                    intentDo.putExtra("actionUrl", deeplinkUrl);
                    intentDo.putExtra("deeplinkAction", hasDeeplinkAction);
                    startActivity(intentDo);

                } else if (intent.getAction() != null && intent.getAction().equals("launch_register")) {
                    // If the cached app feed is null, this call throws NullPointerException, which
                    // the catch below logs, and the broadcast then has no effect.
                    OnboardingMetadata onboardingMetadata = CachingManager.getAppFeed().getOnboardingMetadata();
                        if (onboardingMetadata != null) {
                            String secondaryAction = onboardingMetadata.getSecondaryAction();
                            // Only "register_url" and "login_url" lead to the login barrier; any
                            // other value, a null value, or missing metadata goes through
                            // launchBasedOnCondition.
                            if (secondaryAction != null && (secondaryAction.equals("register_url") ||
                                    secondaryAction.equals("login_url"))) {
                                launchLoginBarrierActivity();
                            }else
                                launchBasedOnCondition();

                        } else {
                            launchBasedOnCondition();
                        }

                }
            } catch (NullPointerException e) {
                // A NullPointerException while handling any of the three actions is logged and
                // that navigation is dropped.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before anything else so the measured time covers the session until a CTA handler
        // ends it with the same "Tap CTA" action.
        GoogleAnalyaticHandler.startOnBoardingTimedEvent("Onboarding",
                "Tap CTA", getEventLabel(), "");
        Intent intent = getIntent();
        if (intent != null) {
            hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = intent.getStringExtra("actionUrl");
        }
        ReactRootView view = new ReactRootView(this);
        // This manager must exist before startReactApplication, and the lifecycle callbacks below
        // forward to it.
        mReactInstanceManager = ReactInstanceBuilder.getInstance(this, getApplication());
        Bundle bundle = new Bundle();
        // May be null when the feed or its metadata is missing; the React side then receives null
        // under this key.
        bundle.putString("onboardingMetadata", getOnBoardingMetadata());
        view.startReactApplication(mReactInstanceManager, "OnboardingView", bundle); // this is the entry point to the react onboarding screen
        setContentView(view);
    }


    /**
     * Gson names the JSON keys after the fields of OnboardingMetadata, so renaming a field there
     * changes what the React screen reads.
     */
    private String getOnBoardingMetadata() {
        Feed appFeed = CachingManager.getAppFeed();
        Gson gson = new Gson();
        if (appFeed != null && appFeed.getOnboardingMetadata() != null) {
           return gson.toJson(appFeed.getOnboardingMetadata());
        } else {
            return null;
        }
    }

    /**
     * Falls back to an empty label when the feed, the metadata or the button title is missing.
     */
    private String getEventLabel() {
        String eventLabel = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            OnboardingMetadata onboardingMetadata = appFeed.getOnboardingMetadata();
            if (onboardingMetadata != null && onboardingMetadata.getButtonTitle() != null) {
                return onboardingMetadata.getButtonTitle();
            }
        }
        return eventLabel;
    }

    /**
     * React calls this because onResume registers the activity as its back-button handler.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // React did not handle the back press, so fall back to the default behaviour
        super.onBackPressed();
    }

    /**
     * Ends the same timed event as the launch_next path, then lets OnBoardingManager choose a
     * destination from the secondary action.
     */
    private void launchBasedOnCondition() {
        GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", getEventLabel());
        OnBoardingManager onBoardingManager = new OnBoardingManager();
        onBoardingManager.launchBasedOnMetadataSecondaryAction(OnBoardingReactActivity.this, hasDeeplinkAction, deeplinkUrl);
    }

    private void launchLoginBarrierActivity() {
        // This default applies when there is no feed, metadata or secondary action. From the
        // receiver it is only reached with "register_url" or "login_url", so one of those values
        // is what gets passed.
        String customisedUrl = "register_url";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            OnboardingMetadata onboardingMetadata = appFeed.getOnboardingMetadata();
            if (onboardingMetadata != null && onboardingMetadata.getSecondaryAction() != null) {
                customisedUrl = onboardingMetadata.getSecondaryAction();
            }
        }

        // Unlike launchBasedOnCondition, this path closes no analytics event.
        Intent intent = new Intent(this, LoginBarrierActivity.class);
        intent.putExtra("customised_url", customisedUrl);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the receiver removed, navigation broadcasts are not acted on while another activity
        // is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("launch_next");
        intentFilter.addAction("launch_register");
        intentFilter.addAction("launch_main");
        // Passing this as the second argument makes the activity the handler React falls back to
        // for back presses.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }

    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // React gets the press first and calls invokeDefaultOnBackPressed if it does not
            // handle it.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog and consumes the event; other keys
        // take the default path.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
