/*
 * Shows a web page passed in by intent in a WebView, beneath a toolbar with clip, share and save
 * actions tied to a Menu item found from an identifier extra. onCreate resolves that Menu through
 * three lookups in turn, reads the lock state from its parent, tints and wires the icons, then
 * loads the URL through startWebView. Clipping runs from onClick to cropArticle, takeScreenshot
 * and performCrop, and comes back through onActivityResult to a CustomDialog whose saveImage
 * callback may wait for storage permission under request code 411. The fields menu, fileUrl and
 * isLocked are set in onCreate and read by the click and result handlers.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.util.List;

public class WebActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    /**
     * Set once in onCreate from the parent's lock status; it gates clipping only when no metering
     * is configured.
     */
    public boolean isLocked;
    public ObservableWebView mWebView;
    protected Feed feed;
    private String fileUrl;
    private ImageView mWebViewBack;
    private Toolbar mToolbar;
    /**
     * Can stay null if the feed lookup, the module search and the notification payload all fail;
     * only some handlers check for that.
     */
    private Menu menu;
    private RelativeLayout progressContainer;
    private ImageView mImageViewCrop, mImageViewSaveArticle, mImageViewShareArticle;
    private LinearLayout mLinearInnerTabLayout;
    private RelativeLayout mRelativeLayoutShareIconContainer;
    /**
     * getString returns null for a missing key, so this empty default is replaced by null when the
     * extras lack "identifier".
     */
    private String identifier = "";
    /**
     * Parent of the identifier in the app feed, used only to decide isLocked.
     */
    private Menu parent;
    private RelativeLayout mRootLayoutCrop, mRootLayoutSave, mRootLayoutShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileUrl = getIntent().getExtras().getString("web_url_key");
            identifier = getIntent().getExtras().getString("identifier");
        }
        setTitle("");
        // First lookup: the item taken straight from the app feed by identifier.
        menu = AppFeedManager.getItem(identifier);

        if (menu == null) {
            // Fallback: search the module menus of the parent for a case-insensitive identifier
            // match; the loop does not break, so the last match wins.
            Menu parent = AppFeedManager.getParent(identifier);
            if (parent != null) {
                List<Menu> modularMenus = AppFeedManager.getModularMenuList(parent.getIdentifier());
                for (Menu moduleHomeMenu : modularMenus) {
                    if (identifier.equalsIgnoreCase(moduleHomeMenu.getIdentifier())) {
                        menu = moduleHomeMenu;
                    }
                }
            }
        }

        if (menu == null) {
            // Last fallback: build a minimal Menu from the stored notification payload, copying
            // only identifier, title, type and content URL.
            ItemNotification itemNotification = PersistentManager.getItemNotificationPayLoad(this);
            if (itemNotification != null) {
                menu = new Menu();
                menu.setIdentifier(itemNotification.getIdentifier());
                menu.setTitle(itemNotification.getTitle());
                menu.setType(itemNotification.getType());
                menu.setContentUrl(itemNotification.getContentUrl());
            }
        }

        // Check Locked Panel
        parent = AppFeedManager.getParent(identifier);
        // Lock status comes from the parent menu, not from the item itself.
        this.isLocked = PurchaseHelper.getInstance().isLocked(parent);

        feed = CachingManager.getAppFeed();
        mToolbar = findViewById(R.id.toolbar);

        mWebViewBack = findViewById(R.id.webViewBack);
        progressContainer = (RelativeLayout) findViewById(R.id.progressBarDialog);
        mRelativeLayoutShareIconContainer = (RelativeLayout) findViewById(R.id.relativeLayoutShareIconContainer);
        mLinearInnerTabLayout = (LinearLayout) findViewById(R.id.linearInnerTabLayout);

        mImageViewShareArticle = (ImageView) findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = (ImageView) findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);

        mRootLayoutCrop = (RelativeLayout) findViewById(R.id._rootLayout_crop);
        mRootLayoutSave = (RelativeLayout) findViewById(R.id._rootLayout_save);
        mRootLayoutShare = (RelativeLayout) findViewById(R.id.relativeLayoutShareIconContainer);

        int secondary;
        // The feed's secondary color is used when it is a non-empty string; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color.
        if (feed != null && !TextUtils.isEmpty(feed.getSecondaryColor()))
            secondary = Color.parseColor(feed.getSecondaryColor());
        else
            secondary = ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);

        // When the branding check in AppConstants returns true, the icons are tinted white,
        // otherwise with the secondary color; the touch listeners below restore the same choice.
        if (AppConstants.isBloomberg()) {
            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
        }

        // Captured by the three touch listeners so that each icon can return to its resting tint
        // after a press.
        int finalSecondary = secondary;
        // Gives press feedback by tinting gray on ACTION_DOWN and restoring on ACTION_UP or
        // ACTION_CANCEL; returning false leaves the event unconsumed, so the click listener still
        // fires.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView view = (ImageView) v;
                    mImageViewCrop.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    view.invalidate();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ImageView view = (ImageView) v;
                    if (AppConstants.isBloomberg()) {
                        mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    } else {
                        mImageViewCrop.setColorFilter(finalSecondary, PorterDuff.Mode.MULTIPLY);
                    }
                    view.invalidate();
                }
                return false;
            }
        });

        // Same press feedback as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView view = (ImageView) v;
                    mImageViewShareArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    view.invalidate();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ImageView view = (ImageView) v;
                    if (AppConstants.isBloomberg()) {
                        mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    } else {
                        mImageViewShareArticle.setColorFilter(finalSecondary, PorterDuff.Mode.MULTIPLY);
                    }
                    view.invalidate();
                }
                return false;
            }
        });

        // Same press feedback as the crop icon, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView view = (ImageView) v;
                    mImageViewSaveArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    view.invalidate();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ImageView view = (ImageView) v;
                    if (AppConstants.isBloomberg()) {
                        mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    } else {
                        mImageViewSaveArticle.setColorFilter(finalSecondary, PorterDuff.Mode.MULTIPLY);
                    }
                    view.invalidate();
                }
                return false;
            }
        });

        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);

        // for clipping
        if (AppConfig.kEnableClippings) {
            // Both the icon and its container are hidden when clippings are turned off in
            // AppConfig, so no space is left for it.
            mImageViewCrop.setVisibility(View.VISIBLE);
            mRootLayoutCrop.setVisibility(View.VISIBLE);
        } else {
            mImageViewCrop.setVisibility(View.GONE);
            mRootLayoutCrop.setVisibility(View.GONE);
        }

        // Handle Save story option
        SaveUtils.handleSaveStatus(menu, mImageViewSaveArticle, WebActivity.this);

        // Closes the activity outright; it does not step back through the WebView's history.
        mWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AppUtils.setToolBarAndStatusBarColor(mToolbar, WebActivity.this);
        setSupportActionBar(mToolbar);

        // JavaScript is enabled here and again in startWebView before loading.
        mWebView = (ObservableWebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (feed != null) {
            mLinearInnerTabLayout.setBackgroundColor(CachingManager.getColor(feed.getTabBarColor()));
        }

        // With no URL extra the WebView stays empty, but the toolbar actions are still wired.
        if (fileUrl != null) {
            startWebView(fileUrl);
        }
    }

    private void startWebView(String url) {
        // The progress overlay is shown when a page starts and hidden when it finishes or fails.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                progressContainer.setVisibility(View.GONE);
                // Only a main-frame failure swaps in the bundled error page; failed sub-resources
                // such as images leave the current page in place.
                if (request.isForMainFrame())
                    mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow link navigations itself, so links open
                // in place rather than in another app.
                return false;
            }

        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewCrop:
                GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button", "");

                // When metering exists, the metering rule decides and isLocked is ignored; the
                // check gets the menu's identifier, or the raw identifier when menu is null.
                if (MeteringManager.isMeteringExist()) {
                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu != null ? menu.getIdentifier() : identifier)) {
                        cropArticle(mWebView);
                    } else {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    }
                } else {
                    // Check if article is locked then dont give access of clipping
                    if (isLocked) {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    } else {
                        cropArticle(mWebView);
                    }
                }
                break;

            case R.id.imageViewShareArticle:

                // Call Share method
                ShareUtils.shareFeature(menu, this, true);
                break;

            // Items of type "ad" or "header" leave the switch without saving; the type check runs
            // on menu without a null check.
            case R.id.imageViewSaveArticle:
                // Handle Save story option
                if (menu.getType().equalsIgnoreCase("ad") || menu.getType().equalsIgnoreCase("header"))
                    break;
                SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, true, false));
                break;
        }
    }

    /**
     * Crops the article by taking screenshot of webview and then
     * passes the image file to the cropper
     *
     * @param relativeLayout view to capture
     */
    private void cropArticle(View relativeLayout) {
        // A null file means the screenshot failed, and the user gets a generic error toast instead
        // of the cropper.
        File file = takeScreenshot(relativeLayout);
        if (file != null) {
            performCrop(file);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes screenshot of the given webview and returns the saved
     * image file
     *
     * @param view view to capture
     * @return image file, or null on failure
     */
    private File takeScreenshot(View view) {
        try {
            // create bitmap screen capture
            view.setDrawingCacheEnabled(true);
            // The drawing cache is copied before the next line turns it off, since disabling the
            // cache destroys it; a null cache makes createBitmap throw, which is caught below.
            Bitmap bitMapPicture = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // Catching Throwable also covers OutOfMemoryError from large bitmaps; every failure
            // path returns null.
            return FileManager.saveImageInTempFile(bitMapPicture, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Performs crop of the image
     *
     * @param file image file
     */
    private void performCrop(File file) {
        // take care of exceptions
        try {
            Uri imageUri = Uri.fromFile(file);
            // The same URI is both input and output, so the cropped square overwrites the
            // screenshot file; the result comes back to onActivityResult under Crop.REQUEST_CROP.
            Crop.of(imageUri, imageUri).asSquare().start(this);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // Thrown when no activity can handle the crop intent.
            Toast toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful crop, the dialog gets the menu's content URL and title, or fileUrl
        // and an empty title when menu is null.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            showDialog(menu != null ? menu.getContentUrl() : fileUrl, menu != null ? menu.getTitle() : "");
        } else if (requestCode == 60 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if ("shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {
                if (menu != null)
                    SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, true, false));
            }
        }
    }

    private void showDialog(String filePath, String title) {
        CustomDialog customDialog = new CustomDialog(this, filePath, menu, title, this);
        // A dialog is not shown while the activity is finishing, because its window would no
        // longer be valid.
        if (!isFinishing())
            customDialog.show();
    }

    /**
     * Refreshes the save icon for the given item by passing it and the icon to SaveUtils.
     */
    public void handleSaveAction(core2.maz.com.core2.data.model.Menu gridItem) {
        SaveUtils.handleSaveAction(gridItem, mImageViewSaveArticle, WebActivity.this);
    }

    @Override
    public void saveImage() {
        // Request code 411 links this check to onRequestPermissionsResult; when it returns false
        // nothing is saved yet, and saveImage runs again once the grant arrives.
        if (PermissionManager.isStoragePermissionGranted(WebActivity.this, 411)) {

            FileManager.saveCropImageInGallery(this);
            // The analytics event is logged only after the gallery save call, so a denied
            // permission logs nothing.
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu), "");

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 411: {
                // An empty grantResults array means the request was cancelled, so the save is
                // retried only on an explicit grant of the first permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                break;
            }
        }
    }
}
