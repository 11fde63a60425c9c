/*
 * Sends the user through any pending GDPR consent screens and then through a web sign-in page, and
 * leaves for MainActivity once the user is logged in. onCreate reads an optional customised URL
 * from the launching intent and calls webSignIn. webSignIn either starts DataPrivacyActivity under
 * request code 619 or asks WebPresenter for a sign-in token at once; a RESULT_OK for 619 also asks
 * for the token, and a cancel closes the screen. The presenter then calls back showSignInUrlUi,
 * which puts a WebFragment on the back stack, and hideSignInUrlUi, which ends the flow.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maz.features.pin.LoginInterface;
import com.maz.features.pin.TokenResponse;
import com.maz.features.pin.WebPresenter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.WebFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class LoginBarrierActivity extends AppCompatActivity implements LoginInterface {
    public static final String TAG = LoginBarrierActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView cancel;
    private String customisedUrl;
    WebPresenter webPresenter;
    private FragmentManager.OnBackStackChangedListener webBackStackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_barrier_activity_layout);
        ButterKnife.bind(this);
        webPresenter = new WebPresenter(this, this);
        AppUtils.setStatusBarColor(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar keeps its layout colour unless a cached app feed supplies a primary colour.
        Feed textConfig = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(textConfig)) {
            toolbar.setBackgroundColor(CachingManager.getColor(textConfig.getPrimaryColor()));
        }
        ColorUtils.setLightThemeColors(null,
                null, null, cancel);

        Intent iin = getIntent();
        if (iin != null) {
            // customisedUrl stays null when the extra is absent, and that null is what reaches
            // getToken.
            customisedUrl = iin.getStringExtra("customised_url");
        }
        webSignIn();
    }

    private void webSignIn() {
        int type = 0;
        boolean isDialogNeeded = false;
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        // The outer test is true unless first-party consent is pending and the cached GDPR data
        // has a partner section; in that case the consent screen opens with type 0. For example,
        // consent already given and no third_party section means the token is requested with no
        // screen shown.
        if (!(!PersistentManager.isGdprConsent() && !AppUtils.isEmpty(gdprData)
                && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getPartner()))) {
            if (!PersistentManager.isThirdPartyGdprConsent() &&
                    !AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy())
                    && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                // third-party consent screen
                type = 2;
                isDialogNeeded = true;
            } else {
                // Neither consent screen is needed, so sign-in goes straight to the token request.
                webPresenter.getToken(customisedUrl);
            }

        } else {
            isDialogNeeded = true;
        }

        if (isDialogNeeded) {
            intent.putExtra("type", type);
            // The same request code 619 is matched in onActivityResult, which resumes sign-in or
            // closes the screen.
            startActivityForResult(intent, 619);
        }

    }

    @Override
    public void showSignInUrlUi(TokenResponse tokenResponse) {
        Log.d(TAG, "showSignInUrlUi: ");
        // The fragment is placed before user data is requested, so the back-stack listener below
        // has a tagged fragment to look for.
        setWebUI(tokenResponse);
        webPresenter.getUserData(tokenResponse);
        // The listener replaces the one of an earlier sign-in; it stops polling once the fragment
        // tagged with this sign-in URL leaves the back stack, for example on back press.
        if (webBackStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(webBackStackListener);
        }
        webBackStackListener = () -> {
            if (getSupportFragmentManager().findFragmentByTag(tokenResponse.getSignInUrl()) == null)
                webPresenter.cancelPolling();
        };
        getSupportFragmentManager().addOnBackStackChangedListener(webBackStackListener);
    }

    @Override
    public void hideSignInUrlUi(boolean isUserLoggedIn) {
        Log.d(TAG, "hideSignInUrlUi: " + isUserLoggedIn);

        // On success the onboarding flag is set before MainActivity starts, and this screen
        // finishes so back does not return to it.
        if (isUserLoggedIn) {
            PersistentManager.SetOnBoardingFlowShown();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else
            finish();
    }

    private void setWebUI(TokenResponse tokenResponse) {
        String url = tokenResponse.getSignInUrl();
        Bundle bundle = new Bundle();
        bundle.putString("key_sign_in_url", url);
        Fragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        // The URL serves as both the fragment tag and the back-stack name, and the listener in
        // showSignInUrlUi finds the fragment by that tag. commitAllowingStateLoss lets the
        // callback commit even after the state has been saved, at the cost that this transaction
        // may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.barrierLogin, fragment, url)
                .addToBackStack(url)
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel)
            finish();
    }

    @Override
    public void onBackPressed() {
        // The super call pops the web fragment if one is stacked, and finish then closes the whole
        // screen on a single back press.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 619) {
                webPresenter.getToken(customisedUrl);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 619)
                onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
