/*
 * Shows a sponsor splash screen built from the cached app feed, then sends the user on: first to
 * data-privacy consent when needed, then to onboarding, the main screen or a retry screen. Two
 * routes share the same steps, keyed by request code: 614 for leaving normally (no sponsor, or the
 * sponsor duration running out) and 615 for tapping the sponsor's action, which also carries the
 * action URL onward. checkDataPrivacyConditions either starts the consent screen for a result, and
 * onActivityResult then resumes the route, or routes at once through handleStatusBasedCall.
 * Notification extras received at launch are passed to whichever screen comes next.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.SectionGradient;
import core2.maz.com.core2.data.model.Sponsor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorActivity extends AppCompatActivity {

    private MazImageView sponsorImage, backgroundImage;
    private LinearLayout sponsorContainer;
    private TextView sponsorHeader;
    private TextView textViewSponsorAction;
    /**
     * Set only when the cached feed has a sponsor; the 615 route reads its action URL, and that
     * route is only reachable from the action button shown for a loaded sponsor.
     */
    Sponsor sponsor;
    private Timer timer;
    /**
     * Sponsor display time in seconds; -1 means no sponsor was loaded, and onResume then schedules
     * nothing because initializeView has already started the 614 route.
     */
    private int time = -1;
    /**
     * True when the launching intent carried the boolean extra "notification"; it decides whether
     * getBundle's article and URL extras are passed to the next screen.
     */
    boolean isComeFromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor);
        if (getIntent() != null && getIntent().getExtras() != null) {
            isComeFromNotification = getIntent().getExtras().getBoolean("notification");
        }
        initializeView();
        AppUtils.setStatusBarColor(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the bundle after the superclass has filled it means no view or fragment state
        // comes back on recreation; onCreate rebuilds everything from the intent and the cache.
        oldInstanceState.clear();
    }

    private void initializeView() {
        sponsorImage = findViewById(R.id.sponsorLogo);
        sponsorHeader = findViewById(R.id.sponsorHeader);
        sponsorContainer = findViewById(R.id.sponsorContainer);
        textViewSponsorAction = findViewById(R.id.textViewSponsorAction);
        backgroundImage = findViewById(R.id.backgroundImage);

        ColorUtils.setLightThemeColors(sponsorHeader, null, null, textViewSponsorAction);
        // The sponsor comes from the cached feed, not the intent; when the feed or its sponsor is
        // missing, the screen is skipped at once through the 614 route.
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null && appFeed.getSponsor() != null) {
            sponsor = appFeed.getSponsor();
            if (sponsor != null) {
                sponsorHeader.setText(sponsor.getHeader());
                sponsorImage.loadImage(sponsor.getImage());
                // Falls back to the literal "image" for accessibility when the alt tag is empty.
                sponsorImage.setContentDescription(!AppUtils.isEmpty(sponsor.getImageAltTag()) ? sponsor.getImageAltTag() : "image");
                // Stored for onResume, which turns it into the auto-advance delay.
                time = sponsor.getDuration();
                setSponsorBackground(sponsor.getBgImageUrl(), sponsor.getBgImageAltTag());
                String actionText = sponsor.getActionText();
                // The action button appears only when both the action text and the action URL are
                // non-empty, since the 615 route forwards that URL.
                if (!AppUtils.isEmpty(actionText) && sponsor.getActionUrl() != null && !sponsor.getActionUrl().isEmpty()) {
                    setSponsorActionButton(actionText);
                }
            }
            GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen View", sponsor.getName(), "");
        } else {
            checkDataPrivacyConditions(614);
        }
    }

    /**
     * Consent is asked for only from authenticated users. Partner consent is checked before
     * third-party consent, so when both are missing and both lists exist, type 0 is requested. In
     * every other case, and for unauthenticated users, routing happens at once with the same
     * request code. The "skip" extra is always true here.
     */
    private void checkDataPrivacyConditions(int requestCode) {
        if (PersistentManager.isUserAuthenticationDone()) {
            boolean shouldLaunchPrivacyActivity = false;
            int privacyType = 0;
            Intent intent = new Intent(this, DataPrivacyActivity.class);
            GdprData gdprData = CachingManager.getGdprData();
            if (!PersistentManager.isGdprConsent() && !AppUtils.isEmpty(gdprData) &&
                !AppUtils.isEmpty(gdprData.getPrivacy())
                    && !AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
                privacyType = 0;
                shouldLaunchPrivacyActivity = true;
            } else if (!PersistentManager.isThirdPartyGdprConsent() && !AppUtils.isEmpty(gdprData) &&
                !AppUtils.isEmpty(gdprData.getPrivacy())
                    && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                privacyType = 2;
                shouldLaunchPrivacyActivity = true;
            } else {
                handleStatusBasedCall(requestCode);
            }
            if (shouldLaunchPrivacyActivity) {
                intent.putExtra("type", privacyType);
                intent.putExtra("skip", true);
                // The request code travels with the consent screen so onActivityResult can resume
                // the same route afterwards.
                startActivityForResult(intent, requestCode);
            }
        } else {
            handleStatusBasedCall(requestCode);
        }
    }

    /**
     * Any code other than 614 or 615 does nothing.
     */
    private void handleStatusBasedCall(int requestCode) {
        if (requestCode == 614) {
            handleSponsorNullCase();
        } else if (requestCode == 615) {
            handleSponsorActionCase();
        }
    }

    /**
     * Normal exit: onboarding first if it is due, otherwise the main screen when cached sections
     * exist, else the retry screen.
     */
    private void handleSponsorNullCase() {
        if (shouldShowOnBoarding()) {
            launchOnboardingActivity();
        } else if (CachingManager.getSections() != null && !CachingManager.getSections().isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            // Clearing the task removes this splash from the back stack, so back cannot return to
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isComeFromNotification) {
                intent.putExtras(getBundle());
            }
            startActivity(intent);
            finish();
        } else {
            launchRetryActivity();
        }
    }

    /**
     * Onboarding is due only when it has never been shown and the cached feed supplies onboarding
     * metadata; a null feed means no onboarding.
     */
    private boolean shouldShowOnBoarding() {
        if (PersistentManager.IsOnBoardingFlowShown()) {
            return false;
        } else {
            Feed feed = CachingManager.getAppFeed();
            return feed != null && feed.getOnboardingMetadata() != null;
        }
    }

    /**
     * Same three destinations as the normal exit, but onboarding and the main screen both receive
     * deeplinkAction true and the sponsor's action URL. Unlike the normal exit, this main-screen
     * intent sets no task-clearing flags.
     */
    private void handleSponsorActionCase() {
        if (shouldShowOnBoarding()) {
            launchOnboardingActivityWithDeepLink();
        } else if (CachingManager.getSections() == null || CachingManager.getSections().isEmpty()) {
            launchRetryActivity();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (isComeFromNotification) {
                intent.putExtras(getBundle());
            }
            intent.putExtra("deeplinkAction", true);
            intent.putExtra("actionUrl", sponsor.getActionUrl());
            startActivity(intent);
            finish();
        }
    }

    private void launchRetryActivity() {
        Intent intent = new Intent(SponsorActivity.this, RetryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void launchOnboardingActivity() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        startActivity(intent);
        finish();
    }

    void launchOnboardingActivityWithDeepLink() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        if (isComeFromNotification) {
            intent.putExtras(getBundle());
        }
        intent.putExtra("deeplinkAction", true);
        intent.putExtra("actionUrl", sponsor.getActionUrl());
        startActivity(intent);
        finish();
    }

    /**
     * Encodes the background choice as 1 gradient, 0 solid colour, 2 image. The gradient takes
     * precedence, so a sponsor with both a gradient and bgColor gets 1, and one with neither gets
     * 2.
     */
    private int getSponsorBackground() {
        SectionGradient gradient = sponsor.getSponsorBGGradient();
        String bgColor = sponsor.getBgColor();
        return gradient != null ? 1 : !AppUtils.isEmpty(bgColor) ? 0 : 2;
    }

    private void setSponsorActionButton(String actionText) {
        textViewSponsorAction.setVisibility(View.VISIBLE);
        textViewSponsorAction.setText(actionText);
        textViewSponsorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap logs the sponsor name and action text joined by " | ", then takes the 615
                // route, which may open the consent screen first.
                try {
                    GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen Action", sponsor.getName() + " | " + sponsor.getActionText(), "");
                    checkDataPrivacyConditions(615);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(SponsorActivity.this, "No application can handle this request.\n"
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    exception.printStackTrace();
                }

            }
        });
    }

    private void setSponsorBackground(String image, String bgImageAltTag) {
        switch (getSponsorBackground()) {
            case 1:
                sponsorContainer.setBackground(getGradientShape(sponsor.getSponsorBGGradient()));
                break;

            case 0:
                sponsorContainer.setBackgroundColor(
                        CachingManager.getColor(sponsor.getBgColor()));
                break;

            default:
                // Reached only when neither a gradient nor a colour is set; the alt tag falls back
                // to "image".
                backgroundImage.loadImage(image);
                backgroundImage.setContentDescription(AppUtils.isEmpty(bgImageAltTag) ? "image" : bgImageAltTag);
        }
    }

    /**
     * Builds a two-stop vertical gradient from top colour to bottom colour; Color.parseColor
     * throws IllegalArgumentException on a malformed colour string.
     */
    private GradientDrawable getGradientShape(SectionGradient gradient) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor(gradient.getTop());
        colors[1] = Color.parseColor(gradient.getBottom());
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts from the full duration on every resume: a duration of 5 schedules
        // 5000 ms, and pausing then resuming starts another 5 seconds.
        if (time != -1) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    checkDataPrivacyConditions(614);
                }
            }, time * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops the auto-advance while hidden; onResume makes a new Timer because a
        // cancelled Timer cannot schedule again.
        if (timer != null) timer.cancel();
        super.onPause();
    }

    /**
     * Copies only the article id, content URL and notification_lurl into a new bundle flagged as a
     * notification. It is called only when isComeFromNotification is true, which means the launch
     * extras were non-null.
     */
    private Bundle getBundle() {
        String articleIdExtra = getIntent().getExtras().getString("articleId");
        String pageURLExtra = getIntent().getExtras().getString("content_url");
        String lurlExtra = getIntent().getExtras().getString("notification_lurl");
        Bundle b1 = new Bundle();
        b1.putBoolean("notification", true);
        b1.putString("articleId", articleIdExtra);
        b1.putString("content_url", pageURLExtra);
        b1.putString("notification_lurl", lurlExtra);
        return b1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After consent, RESULT_OK resumes the route matching the request code. RESULT_CANCELED
        // always takes the normal exit, which drops the sponsor action even if the user tapped it.
        // Any other result code leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 614) {
                handleSponsorNullCase();
            } else if (requestCode == 615) {
                handleSponsorActionCase();
            }
        } else if (resultCode == RESULT_CANCELED) {
            handleSponsorNullCase();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
