/*
 * Opens an image item full screen from the extras, loading its content URL through Glide, or its
 * image when the URL is empty. In onCreate it finds the item's parent section and counts the view
 * unless the item came from the saved list. It shows the inherited CTA bar, with purchase offers,
 * only for a locked section without metering. onResume and onPause send paired start and end
 * image-view events. onActivityResult turns results from other screens into a stored status, a
 * repeated save or a hidden CTA bar.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Shows an item of type "image" full screen, with share and save, and the CTA bar when its
 * section is locked. Started with the extras menu, mazIdFeedIdentifier, position and isSave or
 * isSearch.
 */
public class ImageViewActivity extends BaseActivity {

    private Menu menu;
    private Menu parent;
    private int position;
    private boolean isComeFromSaved;
    private boolean isComeFromSearch;
    private boolean isLockedItem;
    private ImageView imageViewSave;
    private RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        mPurchaseHelper = PurchaseHelper.getInstance();
        initialiseCtaVariable();
        // The CTA bar starts hidden; only the locked, unmetered case further down shows it.
        hideCta();

        Intent intent = getIntent();
        menu = (Menu) intent.getSerializableExtra("menu");
        position = intent.getIntExtra("position", 0);
        isComeFromSaved = intent.getBooleanExtra("isSave", false);
        // Only the presence of isSearch counts, not its value.
        isComeFromSearch = intent.hasExtra("isSearch");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(menu == null ? "" : menu.getTitle());
        }
        contentLayout = findViewById(R.id.imageContentLayout);
        imageViewSave = findViewById(R.id.imageViewSaveArticle);
        imageViewSave.setOnClickListener(this);
        findViewById(R.id.imageViewShareArticle).setOnClickListener(this);
        // the shared bar's clip icon is for article pages; an image has nothing to clip
        findViewById(R.id.imageViewCrop).setVisibility(View.GONE);
        // The save icon starts hidden; handleSaveAction at the end of onCreate sets it for the
        // item.
        SaveUtils.hideSaveIcon(imageViewSave);

        // A missing item closes the screen only after the toolbar and icons are wired. This is why
        // onResume and onPause check menu for null.
        if (menu == null) {
            finish();
            return;
        }
        ImageView imageView = findViewById(R.id.fullImageView);
        imageView.setContentDescription(TextUtils.isEmpty(menu.getImageAltTag()) ? menu.getTitle() : menu.getImageAltTag());
        String imageUrl = !TextUtils.isEmpty(menu.getContentUrl()) ? menu.getContentUrl() : menu.getImage();
        Glide.with(this).load(imageUrl).placeholder(R.drawable.img_placeholder).into(imageView);

        parent = AppFeedManager.getParent(menu.getIdentifier());
        // An item with no parent section counts as unlocked.
        isLockedItem = parent != null && isLocked(parent);
        if (!isComeFromSaved) {
            // Items opened from the saved list are not counted as a view.
            incrementViewCount(parent, menu.getIdentifier());
        }
        // With metering configured, the CTA bar stays hidden here even for a locked section.
        // Without metering, the bar offers the parent's in-app purchase and two subscription
        // options, with the time view hidden.
        if (isLockedItem && !MeteringManager.isMeteringExist()) {
            mCtaMenu = parent;
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
            time_view_layout.setVisibility(View.GONE);
            populateInAppPurchaseDetail(parent);
            populateSubscriptionFirstDetail(parent);
            populateSubscriptionSecondDetail(parent);
        }
        handleSaveAction(menu);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageViewShareArticle) {
            ShareUtils.shareItem(this, menu, isComeFromSaved);
        } else if (id == R.id.imageViewSaveArticle) {
            // A plain tap saves with all four flags false. Only the request 60 path below sets the
            // first flag, from is_skipped_pressed.
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, position, false, false, false, false));
        } else {
            super.onClick(view);
        }
    }

    /**
     * Called back by the save flow to refresh the save icon.
     */
    public void handleSaveAction(Menu item) {
        if (item != null) {
            SaveUtils.handleSaveAction(item, imageViewSave, this);
        }
    }

    public void removePlayerFragment() {
        AudioViewManager.removePlayerView(this, contentLayout, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, the audio player view is added to contentLayout;
        // removePlayerFragment takes it out again.
        AudioViewManager.showPLayerView(this, contentLayout, 60);
        // Cleared on every resume. Results of requests 65 and 85 set it to 1 for RESULT_OK and to
        // 2 otherwise.
        AppConstants.onActivityResult = 0;
        if (menu != null) {
            // Started on each resume and ended in onPause, so each visible span is timed with the
            // same locked, saved and search flags.
            GoogleAnalyaticHandler.setImageOpenStartTimeEvent(isLockedItem, menu, isComeFromSaved, isComeFromSearch, false, menu.getContentUrl());
        }
    }

    @Override
    protected void onPause() {
        if (menu != null) {
            GoogleAnalyaticHandler.setImageOpenEndTimeEvent(isLockedItem, isComeFromSaved, isComeFromSearch, false);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed rather than finish, so any back handling applies to
            // it too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65 || requestCode == 85) {
            AppConstants.onActivityResult = resultCode == RESULT_OK ? 1 : 2;
        } else if (requestCode == 60 && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {
            // A request 60 that returns OK with event_type shave_click repeats the save. It passes
            // is_skipped_pressed, false when absent, as the first flag.
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, position,
                    data.getBooleanExtra("is_skipped_pressed", false), false, false, false));
        } else if ((requestCode == 60 || requestCode == 80) && resultCode == RESULT_OK && !isLocked(parent)) {
            // Otherwise an OK from request 60 or 80 hides the CTA bar once the parent section is
            // no longer locked.
            hideCta();
        }
    }
}
