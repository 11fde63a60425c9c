/*
 * Routes the user from the onboarding screen to the next activity. Both public methods read the
 * onboarding metadata from the cached app feed and differ only in which action string they hand to
 * one routing method. That method picks the subscription, login, login barrier or main screen,
 * adds the deep link extras to whichever intent it built, starts it and finishes the calling
 * activity. Onboarding is marked as seen only on the main-screen branch.
 */
package core2.maz.com.core2.features.onboarding.controller;

import android.app.Activity;
import android.content.Intent;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

/**
 * Decides where onboarding goes next from the feed's onboarding metadata: the primary action
 * (the CTA button) or the secondary action. The deep link the app was started with travels along,
 * so it is opened once the user reaches the main screen.
 */
public class OnBoardingManager {
    /**
     * Actions are compared ignoring case, so "Sub" or "LOGIN" match too; any other value, null
     * included, falls through to the main screen.
     */
    private static final String ACTION_SUBSCRIBE = "sub";
    private static final String ACTION_REGISTER = "register";
    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_REGISTER_URL = "register_url";
    private static final String ACTION_LOGIN_URL = "login_url";

    public void launchBasedOnMetadata(Activity activity, boolean hasDeeplinkAction, String deeplinkUrl) {
        OnboardingMetadata metadata = getOnboardingMetadata();
        // With no cached feed or no onboarding metadata the action is null, so the user goes
        // straight to the main screen.
        launchForAction(activity, metadata != null ? metadata.getAction() : null, metadata, hasDeeplinkAction, deeplinkUrl);
    }

    public void launchBasedOnMetadataSecondaryAction(Activity activity, boolean hasDeeplinkAction, String deeplinkUrl) {
        OnboardingMetadata metadata = getOnboardingMetadata();
        launchForAction(activity, metadata != null ? metadata.getSecondaryAction() : null, metadata, hasDeeplinkAction, deeplinkUrl);
    }

    private OnboardingMetadata getOnboardingMetadata() {
        Feed feed = CachingManager.getAppFeed();
        return feed != null ? feed.getOnboardingMetadata() : null;
    }

    private void launchForAction(Activity activity, String action, OnboardingMetadata metadata,
                                 boolean hasDeeplinkAction, String deeplinkUrl) {
        // Skipping is allowed only when the metadata holds Boolean.TRUE; a null value counts as
        // false.
        boolean allowSkip = metadata != null && Boolean.TRUE.equals(metadata.getAllowSkip());
        Intent intent;
        // A subscribe action for a user who already subscribes fails this test and cannot match
        // the later ones either, so it ends on the main screen; the same holds for login or
        // register actions once authentication is done.
        if (ACTION_SUBSCRIBE.equalsIgnoreCase(action) && !PurchaseHelper.getInstance().checkSubscriber()) {
            intent = new Intent(activity, SubscriptionActivity.class);
            intent.putExtra("allow_skip", allowSkip);
        } else if ((ACTION_REGISTER.equalsIgnoreCase(action) || ACTION_LOGIN.equalsIgnoreCase(action))
                && !PersistentManager.isUserAuthenticationDone()) {
            intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("allow_skip", allowSkip);
            // Exactly one of these two flags is true: "login" sets keyIsLogin, "register" sets
            // isRegistrationLoginWall.
            intent.putExtra("keyIsLogin", ACTION_LOGIN.equalsIgnoreCase(action));
            intent.putExtra("isRegistrationLoginWall", ACTION_REGISTER.equalsIgnoreCase(action));
        } else if ((ACTION_REGISTER_URL.equalsIgnoreCase(action) || ACTION_LOGIN_URL.equalsIgnoreCase(action))
                && !PersistentManager.isUserAuthenticationDone()) {
            intent = new Intent(activity, LoginBarrierActivity.class);
            // The barrier screen receives the action name itself ("register_url" or "login_url"),
            // not a URL.
            intent.putExtra("customised_url", action);
        } else {
            // Nothing left to ask of the user: onboarding is over.
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            intent = new Intent(activity, MainActivity.class);
        }
        // These extras are added after the branch, so every destination receives the deep link,
        // including the main screen that opens it.
        intent.putExtra("from_react", true);
        intent.putExtra("deeplinkAction", hasDeeplinkAction);
        intent.putExtra("actionUrl", deeplinkUrl);
        activity.startActivity(intent);
        // Finishing removes the onboarding activity from the back stack, so pressing back does not
        // return to it.
        activity.finish();
    }
}
