/*
 * Hosts either the subscription help fragment or the app help fragment under a toolbar whose title
 * matches the choice. onCreate reads the subscriptionHelp intent flag first, because the title,
 * the analytics screen name and the fragment choice all depend on it. Without that extra,
 * subscription help is shown. The close button finishes the activity.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class SubscriptionAppHelpActivity extends AppCompatActivity {


    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;
    @BindView(R.id.toolBarClose)
    MazImageView toolBarClose;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    private boolean isSubscription = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app_help);
        ButterKnife.bind(this);
        getArguments();
        setToolbar();
        logGAScreenEvent();
        init();
    }

    private void logGAScreenEvent() {
        GoogleAnalyaticHandler.logScreenView(isSubscription ? getString(R.string.kSubscriptionsHelp) : getString(R.string.kAppHelp), "");
    }

    private void getArguments() {
        Intent intent = this.getIntent();
        // getBooleanExtra is only reached when the extra exists, so its false default never
        // replaces the true initial value.
        if (null != intent && intent.hasExtra("subscriptionHelp")) {
            this.isSubscription = intent.getBooleanExtra("subscriptionHelp", false);
        }
    }

    private void setToolbar() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvToolbarTitle.setText(isSubscription ? getString(R.string.kSubscriptionsHelp) : getString(R.string.kAppHelp));
        ColorUtils.setLightThemeColors(tvToolbarTitle, toolBarClose, null, null);
    }

    private void init() {
        Fragment fragment = isSubscription ? new SubscriptionHelpFragment() : new AppHelpFragment();
        loadHelpFragment(fragment);
    }

    private void loadHelpFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }


    @OnClick(R.id.toolBarClose)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolBarClose:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Emptying the bundle after the superclass has filled it means no saved state, fragment
        // state included, comes back on recreation. onCreate then builds a fresh fragment from the
        // intent.
        oldInstanceState.clear();
    }
}
