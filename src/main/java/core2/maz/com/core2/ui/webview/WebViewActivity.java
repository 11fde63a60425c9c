/*
 * Shows a list of feed items as a swipeable pager, one WebViewFragment or AdFragment per item,
 * with crop, share and save buttons in a bottom bar. For a locked parent with metering off, it
 * also shows the purchase CTA. onCreate reads the intent into menus and currentPosition before the
 * adapter is set, because the adapter counts and builds its pages from that list. Each accepted
 * page change runs through onArticleSelected and then showArticle, which recompute parent and
 * isLocked, count the view, refresh the save icon and options menu, and show or hide the CTA.
 * WebViewPresenter works on the same state through the IWebView methods, and results from the
 * cropper and other screens come back through onActivityResult.
 */
package core2.maz.com.core2.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.fragments.AdFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.CustomViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Article pager: the articles of a section (or of the saved list, the search results, a module
 * or an hpub issue) as swipeable {@link WebViewFragment} pages, with crop, share and save in the
 * bottom bar and the CTA bar for a locked section. Started with the extras menu, position,
 * menus, mazIdFeedIdentifier, isFromModule, isComingFromDeepLink, isSave or isSearch and
 * item_type.
 */
public class WebViewActivity extends BaseActivity implements IWebView, CustomDialog.OnSaveCroppedImage {

    /**
     * Request code for the storage permission check; onRequestPermissionsResult matches it to run
     * saveImage again once access is granted.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 411;

    /**
     * Parsed hpub book of the starting page's parent, set in readExtras only when that parent has
     * an hpub URL; otherwise it stays null.
     */
    public Book book;
    public boolean isComeFromSaveFragment;
    public boolean isComeFromSearch;
    /**
     * Passed to every article-view end event; false until the first accepted swipe, then true for
     * the rest of the activity's life.
     */
    public boolean isArticleSwipe;
    /**
     * Lock state of the parent of the page on show, recomputed by readExtras and again by every
     * showArticle.
     */
    public boolean isLocked;
    public CustomViewPager viewPager;

    /**
     * Pages in pager order, filled once by readExtras and read directly by the adapter, so it must
     * be complete before the adapter is set.
     */
    private ArrayList<Menu> menus = new ArrayList<>();
    private Menu parent;
    private String mazIdFeedIdentifier;
    /**
     * Index in menus of the last accepted page; onArticleSelected compares the pager's new index
     * with it and snaps the pager back to it when a wall blocks the swipe.
     */
    private int currentPosition;
    private IWebViewPresenter presenter;
    private AppBarLayout appBarLayout;
    private View bottomContainer;
    private ImageView imageViewSave;
    private RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        appBarLayout = findViewById(R.id.appBar);
        bottomContainer = findViewById(R.id.webBottomContainer);
        contentLayout = findViewById(R.id.webContentLayout);
        imageViewSave = findViewById(R.id.imageViewSaveArticle);
        findViewById(R.id.imageViewCrop).setVisibility(AppConfig.kEnableClippings ? View.VISIBLE : View.GONE);
        findViewById(R.id.imageViewCrop).setOnClickListener(this);
        findViewById(R.id.imageViewShareArticle).setOnClickListener(this);
        imageViewSave.setOnClickListener(this);
        SaveUtils.hideSaveIcon(imageViewSave);

        mPurchaseHelper = PurchaseHelper.getInstance();
        presenter = new WebViewPresenter(this);
        // The CTA is hidden first and the list is read before the pager exists, because getCount
        // and getItem read menus directly.
        initialiseCtaVariable();
        hideCta();
        readExtras(getIntent());

        viewPager = findViewById(R.id.web_pager);
        viewPager.setAdapter(new ArticlePagerAdapter(getSupportFragmentManager()));
        // The starting page is set before the listener is added, so this jump does not reach
        // onArticleSelected; false makes it instant.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onArticleSelected(position);
            }
        });
        // The first page never fires onPageSelected, so its view count, save icon and CTA are
        // handled here directly.
        showArticle(currentPosition);
    }

    /**
     * Builds the list of pages. An explicit list comes with the intent for modules and hpub
     * issues; the saved list, the search results and MazId feeds come from the cache; otherwise
     * the pages are the articles of the item's parent.
     */
    @SuppressWarnings("unchecked")
    private void readExtras(Intent intent) {
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        mazIdFeedIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
        currentPosition = intent.getIntExtra("position", 0);
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        // isSearch counts as soon as the extra is present, whatever its value, while isSave must
        // be true.
        isComeFromSearch = intent.hasExtra("isSearch");

        Serializable extraMenus = intent.getSerializableExtra("menus");
        // Only Menu elements of an explicit list are kept; other elements are skipped.
        if (extraMenus instanceof ArrayList) {
            for (Object item : (ArrayList<Object>) extraMenus) {
                if (item instanceof Menu) {
                    menus.add((Menu) item);
                }
            }
        } else if (isComeFromSaveFragment && !AppUtils.isEmpty(CachingManager.getSaveItemList())) {
            menus.addAll(articlesOnly(CachingManager.getSaveItemList()));
        } else if (isComeFromSearch && !AppUtils.isEmpty(CachingManager.getSearchResult())) {
            menus.addAll(articlesOnly(CachingManager.getSearchResult()));
        } else if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdFeedIdentifier), false)) {
            menus.addAll(articlesOnly(MazIdUtils.getMazIdFeedItems(AppFeedManager.getItem(mazIdFeedIdentifier))));
        } else if (menu != null && AppFeedManager.getParent(menu.getIdentifier()) != null) {
            menus.addAll(articlesOnly(AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier())));
        }
        // When no source gave pages, or the opened item is not among them, the pager holds that
        // item alone; for example, a saved item no longer in the cached saved list opens as a
        // single page.
        if (menu != null && (menus.isEmpty() || indexOf(menu.getIdentifier()) == -1)) {
            menus.clear();
            menus.add(menu);
        }
        // The position given by the caller counts in its own list; the page is found by identifier.
        if (menu != null) {
            // An item with a null identifier is never found by indexOf, so this gives -1 and the
            // range check below turns it into 0.
            currentPosition = indexOf(menu.getIdentifier());
        }
        // With no menu extra, the caller's position is kept if it is in range; for example,
        // position 7 with 3 pages starts at page 0.
        if (currentPosition < 0 || currentPosition >= menus.size()) {
            currentPosition = 0;
        }

        // With no pages, parent stays null, isLocked false and no book is loaded.
        parent = menus.isEmpty() ? null : AppFeedManager.getParent(menus.get(currentPosition).getIdentifier());
        isLocked = parent != null && isLocked(parent);
        if (parent != null && !TextUtils.isEmpty(parent.getHpubUrl())) {
            // The hpub is read from the folder Hpubs/<parent identifier> in external storage.
            File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier());
            book = AppUtils.getBook(folder.getAbsolutePath());
        }
    }

    /**
     * The pages of an article pager are the items opened as articles (type code 10) and the house
     * ads among them.
     */
    private ArrayList<Menu> articlesOnly(List<? extends ItemNAd> items) {
        // A null list gives an empty result. Items that are not Menu, or whose type is none of the
        // six below (compared ignoring case), are dropped, and the input order is kept.
        ArrayList<Menu> articles = new ArrayList<>();
        if (items == null) {
            return articles;
        }
        for (ItemNAd item : items) {
            if (item instanceof Menu) {
                String type = ((Menu) item).getType();
                if ("article".equalsIgnoreCase(type) || "gallery".equalsIgnoreCase(type) || "hpub".equalsIgnoreCase(type)
                        || "extra".equalsIgnoreCase(type) || "video".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type)) {
                    articles.add((Menu) item);
                }
            }
        }
        return articles;
    }

    /**
     * Linear search by identifier. Entries with a null identifier never match, and the first of
     * duplicate identifiers wins.
     */
    private int indexOf(String identifier) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier() != null && menus.get(i).getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A swipe to another article passes the metering check first (which may put up a wall and
     * keep the current page), then counts the view.
     */
    private void onArticleSelected(int position) {
        // Snapping back with setCurrentItem(currentPosition) fires onPageSelected again with the
        // old index; this check turns that echo into a no-op.
        if (position == currentPosition) {
            return;
        }
        Menu menu = menus.get(position);
        // A wall applies only outside the saved list, with metering on, a locked target parent and
        // an item not viewed before. The inner-level check then decides, and false keeps the
        // reader on the current page.
        if (!isComeFromSaveFragment && MeteringManager.isMeteringExist() && isLocked(AppFeedManager.getParent(menu.getIdentifier()))
                && !MeteringManager.isAlreadyContentViewed(menu.getIdentifier())
                && !isMeteringConditionVerificationAtInnerLevel(menu.getIdentifier(), position)) {
            viewPager.setCurrentItem(currentPosition);
            return;
        }
        // The end event for the page being left goes out with the old isLocked and isArticleSwipe,
        // before showArticle and the next line replace them.
        GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
        isArticleSwipe = true;
        currentPosition = position;
        showArticle(position);
    }

    private void showArticle(int position) {
        // With no pages there is nothing to show, and this guards the get below.
        if (menus.isEmpty()) {
            return;
        }
        Menu menu = menus.get(position);
        parent = AppFeedManager.getParent(menu.getIdentifier());
        isLocked = parent != null && isLocked(parent);
        // Pages opened from the saved list are not passed to incrementViewCount.
        if (!isComeFromSaveFragment) {
            incrementViewCount(parent, menu.getIdentifier());
        }
        handleSaveAction();
        // Rebuilds the options menu so the Contents item follows the new page's TOC URL.
        invalidateOptionsMenu();
        // The CTA bar shows for a locked parent only when metering is off; with metering on,
        // access is checked per swipe in onArticleSelected instead.
        if (isLocked && !MeteringManager.isMeteringExist()) {
            // Points the CTA at this parent before its purchase and subscription blocks are filled
            // from it.
            mCtaMenu = parent;
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
            time_view_layout.setVisibility(View.GONE);
            populateInAppPurchaseDetail(parent);
            populateSubscriptionFirstDetail(parent);
            populateSubscriptionSecondDetail(parent);
        } else {
            hideCta();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.web_view_menu, optionsMenu);
        Menu menu = getSelectedMenu();
        // Contents shows only when the page on show has a TOC custom URL; showArticle invalidates
        // the menu so this runs again for each page.
        optionsMenu.findItem(R.id.action_contents).setVisible(menu != null && !TextUtils.isEmpty(menu.getTocCustomUrl()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_home) {
            presenter.performClickOnHomeMenuOption();
            return true;
        } else if (id == R.id.action_contents) {
            // The Contents item is only visible when the selected page has a TOC URL, so
            // getSelectedMenu is expected to be non-null here.
            presenter.performClickOnContentMenuOption(getSelectedMenu().getTocCustomUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Menu menu = getSelectedMenu();
        // With no page on show, every click, the bottom-bar buttons included, goes to the base
        // class.
        if (menu == null) {
            super.onClick(view);
        } else if (id == R.id.imageViewCrop) {
            presenter.performClickOnImageCropOption();
        } else if (id == R.id.imageViewShareArticle) {
            ShareUtils.shareFeature(menu, this, true);
        } else if (id == R.id.imageViewSaveArticle) {
            // The save request carries the pager's current index as the item's position.
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, viewPager.getCurrentItem(), false, false, false, true));
        } else {
            super.onClick(view);
        }
    }

    /**
     * Called back by the save flow to refresh the save icon of the page on show.
     */
    public void handleSaveAction() {
        Menu menu = getSelectedMenu();
        if (menu != null) {
            SaveUtils.handleSaveAction(menu, imageViewSave, this);
        }
    }

    /**
     * Hides the app bar and the bottom bar together; expandToolbar shows both again.
     */
    public void collapseToolBar() {
        appBarLayout.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    public void expandToolbar() {
        appBarLayout.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public void removePlayerFragment() {
        AudioViewManager.removePlayerView(this, contentLayout, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The audio player view is added to the content layout on every resume;
        // removePlayerFragment takes it off the same layout.
        AudioViewManager.showPLayerView(this, contentLayout, 60);
        // Cleared on every resume; onActivityResult sets it to 1 or 2 for request codes 65 and 85.
        AppConstants.onActivityResult = 0;
    }

    @Override
    public void onBackPressed() {
        // The main screen checks the walls of the Bloomberg apps on return from an article.
        AppConstants.isComeFromWebvieActivity = true;
        // Sends the end event for the last page shown before the activity closes.
        GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
        super.onBackPressed();
    }

    // ------------------------------------------------------------------ IWebView

    @Override
    public Menu getSelectedMenu() {
        // Before the pager exists, the page is menus[currentPosition]; afterwards the pager's own
        // index is used. An empty list gives null in both cases.
        if (menus.isEmpty() || viewPager == null) {
            return menus.isEmpty() ? null : menus.get(currentPosition);
        }
        return menus.get(viewPager.getCurrentItem());
    }

    /**
     * Takes a screenshot of the page on show and hands it to the cropper.
     */
    @Override
    public void cropArticle() {
        View page = findViewById(R.id.webContentLayout);
        File file = null;
        try {
            // The drawing cache is enabled only long enough to copy it into a new Bitmap, so the
            // copy survives the cache being turned off.
            page.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(page.getDrawingCache());
            page.setDrawingCacheEnabled(false);
            file = FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure while capturing, or a null file from saveImageInTempFile, ends with an error
        // toast and no cropper.
        if (file == null) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Uri imageUri = Uri.fromFile(file);
            // The same URI is both input and output, so the square crop overwrites the screenshot
            // file; the result returns as Crop.REQUEST_CROP in onActivityResult.
            Crop.of(imageUri, imageUri).asSquare().start(this);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAlertDialog(int resId) {
        UiUtil.showAlertDialog(this, getString(resId), false);
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public List<Menu> getMenuList() {
        return menus;
    }

    @Override
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setWebResult(int resultCode) {
        // Sets resultCode for the caller's onActivityResult, then closes the pager.
        setResult(resultCode);
        finish();
    }

    @Override
    public SharedPreferences getSharedPreferenceObject(String name) {
        // MODE_PRIVATE keeps the named preferences file readable only by this app.
        return getSharedPreferences(name, MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ crop, save and walls

    @Override
    public void saveImage() {
        // If the check fails, a grant that later arrives in onRequestPermissionsResult with
        // STORAGE_PERMISSION_REQUEST runs saveImage again. The analytics event is logged only when
        // the image is saved.
        if (PermissionManager.isStoragePermissionGranted(this, STORAGE_PERMISSION_REQUEST)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(getSelectedMenu()), "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial or an empty result array leaves the image
        // unsaved.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Menu menu = getSelectedMenu();
        if (requestCode == 65 || requestCode == 85) {
            // Records the outcome for codes 65 and 85: 1 for RESULT_OK, 2 for anything else.
            AppConstants.onActivityResult = resultCode == RESULT_OK ? 1 : 2;
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK && menu != null) {
            // After a successful crop, the dialog is built from the selected page, with this
            // activity as its OnSaveCroppedImage callback, whose saveImage is defined above.
            CustomDialog customDialog = new CustomDialog(this, menu.getContentUrl(), menu, menu.getTitle(), this);
            // No dialog is shown while the activity is finishing, since it would have no live
            // window.
            if (!isFinishing()) {
                customDialog.show();
            }
        } else if ((requestCode == 60 || requestCode == 10003) && resultCode == RESULT_OK && menu != null
                && data != null && data.getExtras() != null
                && "shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {
            // For codes 60 and 10003, a successful result whose extras hold event_type
            // "shave_click" repeats the save of the page on show; is_skipped_pressed is passed on
            // and defaults to false.
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, viewPager.getCurrentItem(),
                    data.getBooleanExtra("is_skipped_pressed", false), false, false, true));
        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            // For code 80, a successful result re-runs showArticle on the current page, which
            // recomputes the lock state and CTA and counts the view again.
            showArticle(viewPager.getCurrentItem());
        }
    }

    /**
     * One page per article; pages far from the one on show are dropped and built again.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        ArticlePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each page gets its item, the MazId feed identifier and its index as arguments, so a
            // dropped page can be rebuilt from the Bundle alone.
            bundle.putSerializable("menu", menus.get(position));
            bundle.putString("mazIdIdentifier", mazIdFeedIdentifier);
            bundle.putInt("position", position);
            // A house ad among the articles is a page of its own.
            Fragment fragment = "ad".equalsIgnoreCase(menus.get(position).getType()) ? new AdFragment() : new WebViewFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return menus.size();
        }
    }
}
