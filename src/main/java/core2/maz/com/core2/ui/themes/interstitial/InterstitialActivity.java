/*
 * Hosts a single interstitial fragment under a toolbar with a back arrow. onCreate binds the
 * views, colors the status bar and toolbar from the cached app feed, reads a menu, a position and
 * an optional menu list from the launching intent, and then places a new InterstitialFragment into
 * f_container with those values as arguments. Save actions and results for request code 60 are
 * forwarded to whatever fragment currently occupies that container.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.ArrayList;

public class InterstitialActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.backArrow)
    ImageButton backArrow;

    private int position;
    /**
     * Left null when the intent has no menus extra; the fragment then receives a null list.
     */
    private ArrayList<Menu> menus;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_interstitial_activity);
        // Must run before toolbar and backArrow are used just below.
        ButterKnife.bind(this);
        Feed feed = CachingManager.getAppFeed();
        AppUtils.setStatusBarColor(this);
        ColorUtils.setLightThemeColors(null, backArrow, null, null);
        setSupportActionBar(toolbar);
        // Depends on the preceding setSupportActionBar call, which makes the toolbar the action
        // bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(feed))
            toolbar.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
        Intent intent = getIntent();
        if (intent != null) {
            menu = (Menu) intent.getSerializableExtra("menu");
            // Defaults to 0 when the extra is missing.
            position = intent.getIntExtra("position", 0);
            if (intent.getSerializableExtra("menus") != null) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");
            }
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the bundle after super has written into it discards the saved state, so a
        // recreated activity rebuilds its fragment from the intent in onCreate instead of
        // restoring the old one.
        oldInstanceState.clear();
    }


    /**
     * <p>
     * Loads the interstitial fragment into the container.
     * </p>
     */
    private void init() {
        loadInterstitialFragment();
    }

    private void loadInterstitialFragment() {
        InterstitialFragment interstitialFragment = new InterstitialFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", menus);
        if (!AppUtils.isEmpty(menu))
            bundle.putString("parentId", menu.getIdentifier());
        // Whether position is passed at all is decided by AppUtils.isEmpty.
        if (!AppUtils.isEmpty(position)) {
            bundle.putInt("position", position);
        }
        interstitialFragment.setArguments(bundle);
        // replace drops any fragment already in f_container, and allowing state loss avoids an
        // exception if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.f_container, interstitialFragment).commitAllowingStateLoss();
    }


    @Override
    @OnClick({R.id.backArrow})
    public void onClick(View view) {
        if (view.getId() == R.id.backArrow) {
            onBackPressed();
        }
    }


    /**
     * Does nothing for a null menu or when no InterstitialFragment is in f_container.
     */
    public void handleSaveAction(Menu menu) {
        if (menu != null) {
            InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (interstitialFragment != null)
                interstitialFragment.handleSaveStatus(menu);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only this request code is handled; other results are ignored.
            if (requestCode == 60) {
                if (data != null && data.getExtras() != null) {
                    InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
                    if (interstitialFragment != null && menu != null) {
                        // menu.getIdentifier() needs the launch intent to have carried a menu.
                        // Without one, the result is not forwarded.
                        interstitialFragment.onSaveMenuItemClick(position, menu.getIdentifier(), data.getBooleanExtra("is_skipped_pressed", false));
                    }
                }
            }
        }
    }
}
