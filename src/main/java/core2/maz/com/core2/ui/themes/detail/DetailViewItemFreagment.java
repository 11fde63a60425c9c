/*
 * Shows one Menu item from a list passed in the fragment arguments, selected by position. It binds
 * the title, subtitle, summary, a width-matched image and a reading-progress bar. It also sets the
 * save, share and download controls by the item's type and download state. Taps on the text, image
 * and icons go through onClick to the save, share, download and theme-click utilities, and the
 * DefaultSectionCallback methods open or save items they name by identifier. refreshItem polls the
 * shared AppFeedManager.progressMap to drive the download progress views, and a configuration
 * change rebuilds the view by detaching and re-attaching the fragment.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment showing a single item of the detail view.
 */
public class DetailViewItemFreagment extends AbstractBaseFragment implements View.OnClickListener,
        DefaultSectionCallback {
    /**
     * Index of the shown item within menus, read from the arguments. onConfigurationChanged
     * compares it with AppConstants.currentDetailItemPosition.
     */
    public int position;
    private TextView description, subTitle, tvtitle;
    private MazImageView articleImage;
    private ArrayList<Menu> menus;
    public ImageView saveIcon;
    private boolean isComingFromSave;
    private int sectionIdentifier;
    private String fragmentIdentifier;
    private String mazIdIdentifier;
    LinearLayout bottomContainer;
    private ImageView shareIcon, download;
    private View rememberSpot;
    /**
     * Display width in pixels, set by getScreenWidth. setData scales it by the item's read
     * percentage to size the rememberSpot bar.
     */
    private int maxWidth;
    private LinearLayout offlineContainer;
    private TextView downloadingForOffline;
    private ProgressBar progressBar;
    /**
     * True when the feed looked up by mazIdIdentifier is a save-type feed. Together with
     * isComingFromSave, it switches the save icon to the saved-list delete flow.
     */
    private boolean mazIdFeedTypeSave;
    /**
     * Display-metrics width, passed to ImageCoverHandler to choose the best-sized image URL.
     */
    private int imageWidth;
    /**
     * Y coordinate recorded on ACTION_DOWN. The touch listener compares it with the ACTION_UP
     * position.
     */
    private float starty;
    /**
     * Largest vertical movement, in pixels, for which a press and release on the image still
     * counts as a tap.
     */
    private float delta = 20; // in px
    private boolean showSaveICon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_view_items, container, false);
        // The cast needs the host context to be a MainActivity.
        imageWidth = AppUtils.getDisplayMetrics((MainActivity) getContext()).widthPixels;
        // getArguments() must be non-null. menus must also hold an entry at position, because
        // menus.get(position) is read directly below, before the later emptiness check.
        menus = (ArrayList<Menu>) getArguments().getSerializable(
                "menu");
        isComingFromSave = getArguments().getBoolean("isComingFromSave",
                false);
        fragmentIdentifier = getArguments().getString("fragmentIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        position = getArguments().getInt("position");
        tvtitle = (TextView) view.findViewById(R.id.textViewTitle);
        subTitle = (TextView) view.findViewById(R.id.textViewSubTitle);
        description = (TextView) view.findViewById(R.id.textViewDescription);
        articleImage = (MazImageView) view.findViewById(R.id.articalImage);
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottomContainer);
        saveIcon = (ImageView) view.findViewById(R.id.imageSaved);
        shareIcon = (ImageView) view.findViewById(R.id.imageShare);
        offlineContainer = (LinearLayout) view.findViewById(R.id.offlineAvail);
        downloadingForOffline = (TextView) view.findViewById(R.id.downloadingForOffline);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        download = (ImageView) view.findViewById(R.id.imageViewDownload);
        // This item drives every visibility decision below, and setData reads the same entry
        // again.
        Menu menu = menus.get(position);
        showSaveICon = AppFeedManager.showSaveIcon(menu.getIdentifier());
        rememberSpot = view.findViewById(R.id.rememberSpot);
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        // Under the branding flag, the progress bar is painted black and a black MULTIPLY filter
        // darkens the save and share icons.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            saveIcon.setColorFilter(Color.parseColor(("#000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            shareIcon.setColorFilter(Color.parseColor(("#000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        // This must run before setData, because setData multiplies maxWidth by the read
        // percentage.
        getScreenWidth();
        if ("deeplink".equalsIgnoreCase(menu.getType())
                || "header".equalsIgnoreCase(menu.getType())) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
        // These types get no save toggle here. They either show download controls or hide all of
        // the save, download and offline views.
        if ("menu".equalsIgnoreCase(menu.getType()) || "ad".equalsIgnoreCase(menu.getType())
                || "header".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())
                || "apdf".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())
                || "deeplink".equalsIgnoreCase(menu.getType()) ) {
            // Download controls are shown only when the item allows download and one of these
            // holds: it is a menu with an hpub URL, it is a pdf, or it has any download URL. For
            // example, an "ad" with showDownload true and a non-null download URL gets download
            // handling. The same ad with a null URL has all those views hidden.
            if((menu.isShowDownload())&&(("menu".equalsIgnoreCase(menu.getType()) && menu.getHpubUrl() != null) || "pdf".equalsIgnoreCase(menu.getType())||
                    "pdf".equalsIgnoreCase(menu.getType()) || menu.getDownloadUrl() != null)) {
                DownloadUtils.handleDownloadIcon(menu, progressBar, shareIcon, saveIcon, download, offlineContainer, downloadingForOffline, getActivity(), false);
            } else {
                saveIcon.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineContainer.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }
        } else {
            // Any other type, such as an article, shows the save icon in its current saved or
            // unsaved state.
            saveIcon.setVisibility(View.VISIBLE);
            handleSaveStatus(menu);
        }

        // Live items lose the save icon whatever the branches above decided.
        if("live".equalsIgnoreCase(menu.getType())){
            saveIcon.setVisibility(View.GONE);
        }
        // Every tappable view routes to onClick, which switches on the view id.
        articleImage.setOnClickListener(this);
        tvtitle.setOnClickListener(this);
        subTitle.setOnClickListener(this);
        description.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        download.setOnClickListener(this);
        offlineContainer.setOnClickListener(this);
        /**
         *  Method for setting data to the menu
         */
        if (menus != null && !menus.isEmpty()) {
            setData();
        }
        // The touch listener is installed first. handleImageTouchListener may then remove it when
        // the item cannot be opened offline.
        setImageTouchListener();
        // checkForOffline may change the image and icons for items not available offline. The
        // share visibility set below still overrides it.
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleImage, articleImage,
                saveIcon, shareIcon, null);
        handleImageTouchListener(menu.getIdentifier(), menu.getType());

        // This is the final share decision: only menu and pdf items hide it. A deeplink or header
        // item, hidden earlier, ends up with share visible.
        if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }

        // SaveUtils gets the last word on save icon visibility, after the type-based choices
        // above.
        SaveUtils.hideSaveIcon(saveIcon);

        // Items opened from the saved list, or from a save-type feed, show their saved status. The
        // ternary is always true inside this guard.
        if (isComingFromSave || mazIdFeedTypeSave) {
            SaveDeleteUtils.setSaveStatus(menu, saveIcon, getContext(), isComingFromSave || mazIdFeedTypeSave ? true : false);
        }
        return view;
    }

    /**
     * Method for open default section
     */
    public void openDefaultSectionHandling() {
        // This fragment is passed as the callback, so the resulting open or save request arrives
        // in onClickMenuItem, onSaveMenuItemClick or openDefaultSection.
        DefaultSectionUtils.openDefaultSectionHandlingMenu(getContext(), menus, this);
    }

    /**
     * Method to set the article data
     */
    private void setData() {
        Menu menu = menus.get(position);
        // Picks, from the item's available sizes, the image URL that best fits the display width.
        // The plain image URL is passed as well.
        String bestImagePath = ImageCoverHandler.getBestImageUrl(menu.getSizes(), imageWidth, menu.getImage());
        // The image is loaded only while the fragment is attached to a context.
        if (getContext() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), bestImagePath, articleImage);
        }
        articleImage.setContentDescription(menu.getImageAltTag());
        if (!TextUtils.isEmpty(menu.getTitle())) {
            tvtitle.setText(menu.getTitle());
        }
        if (!TextUtils.isEmpty(menu.getSubtitle())) {
            subTitle.setText(menu.getSubtitle());
        }
        if (!TextUtils.isEmpty(menu.getSummary())) {
            description.setText(menu.getSummary());
        }
        // Non-menu items show a 2dp bar whose width is the read fraction of the screen. For
        // example, maxWidth 1080 and percentage 0.5 give a bar 540 px wide. Menu items hide the
        // bar.
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(menu);
            int width = (int) (maxWidth * percentage);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            // The branding flag replaces the feed's secondary colour with black, as in
            // onCreateView.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, (int) AppUtils.dipToPixels(getContext(), 2));
            rememberSpot.setLayoutParams(param);
        } else {
            rememberSpot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks when there is no item at position, so a stale or emptied list cannot
        // cause an index error.
        if (menus == null || menus.size() == 0 || position >= menus.size()) {
            return;
        }
        Menu menu = menus.get(position);
        switch (view.getId()) {
            case R.id.imageSaved:
                // Items from the saved list, or a save-type feed, use the delete-from-saved flow.
                // Other items build a SaveActionItem and toggle their saved state.
                if (isComingFromSave || mazIdFeedTypeSave) {
                    SaveDeleteUtils.onSavedIconClickEvent("detail", getActivity(), menus, position);
                } else {
                    SaveActionItem saveActionItem = new SaveActionItem(menu, position, false, false,
                            false, false);
                    SaveUtils.onSavedIconClickEvent(getActivity(), this, saveActionItem);
                }
                break;
            case R.id.imageShare:
                ShareUtils.shareFeature(menu, getActivity(), false);
                break;
            case R.id.imageViewDownload:
                // When handleDownLoadAction returns true, the download button is swapped for the
                // "downloading" label until refreshItem reports progress.
                if (DownloadUtils.handleDownLoadAction(menu, getActivity(), false)) {
                    download.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.offlineAvail:
                // Tapping the offline-available badge deletes the downloaded copy. DownloadUtils
                // updates the badge and download button.
                DownloadUtils.deleteDownloadedFile(menu, offlineContainer, download, getActivity());
                break;
            // The text views fall through to default. So does the image, whose touch listener
            // calls onClick with the image view. Each of them opens the item.
            case R.id.textViewDescription:
            case R.id.textViewSubTitle:
            case R.id.textViewTitle:
            default:
                onRowClickedEvent(menu, position, false, null, null);
        }
    }

    /**
     * When any item get clicked on detail screen
     *
     * @param menu item detail
     */
    public void onRowClickedEvent(Menu menu, int position, boolean isFromInterstitial, Activity activity, ArrayList<Menu> menusParam) {
        // A null activity or menusParam falls back to this fragment's activity and list. The fixed
        // flags and identifiers go through to ThemeClickUtils, which performs the navigation.
        ThemeClickUtils.onRowClickedEvent(activity == null ? getActivity() : activity, menu, position, menusParam == null ? menus : menusParam, null, isComingFromSave,
                true, true, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, isFromInterstitial);
    }

    /**
     * For Save click state change (saved or discard save)
     */
    public void handleSaveAction(Menu menu) {
        // Items listed in the save-all list are left unchanged. Only items not in that list are
        // passed on to SaveUtils to toggle the icon.
        if (PersistentManager.getSaveAllMenu() == null || PersistentManager.getSaveAllMenu().isEmpty() ||
                !PersistentManager.getSaveAllMenu().contains(menu.getIdentifier())) {
            SaveUtils.handleSaveAction(menu, saveIcon, getContext());
        }
    }

    /**
     * Updates the save icon to reflect whether the article is saved
     *
     * @param menu item whose save status is shown
     */
    private void handleSaveStatus(Menu menu) {
        // The save-all status takes precedence. The per-item status is applied only when
        // handleSaveAllStatus returns false.
        if (SaveUtils.handleSaveAllStatus(menu, saveIcon, getContext())) {
            return;
        }
        SaveUtils.handleSaveStatus(menu, saveIcon, getContext());
    }

    @Override
    public void onClickMenuItem(int position, String menuIdentifier, boolean isFromInterstitial) {
        try {
            if (menus != null && menus.size() > 0) {
                // The identifier is mapped back to an index in this fragment's list. Out-of-range
                // results are ignored, and any exception is logged and dropped.
                int mainPosition = AppUtils.getPositionByIdentifierForMenus(menus, menuIdentifier);
                if (mainPosition >= menus.size() || mainPosition < 0)
                    return;
                onRowClickedEvent(menus.get(mainPosition), mainPosition, isFromInterstitial, null, null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + exception.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String menuIdentifier, boolean isSkip) {
        try {
            // When metering is active and does not allow saving this item, the request is dropped
            // before any lookup.
            if (MeteringManager.isMeteringExist() && !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menuIdentifier)) {
                return;
            }
            if (menus != null && menus.size() > 0) {
                int mainPosition = AppUtils.getPositionByIdentifierForMenus(menus, menuIdentifier);
                // The item is saved only when its identifier is found in menus.
                if (mainPosition > -1) {
                    SaveActionItem saveActionItem = new SaveActionItem(menus.get(mainPosition), mainPosition,
                            false, false, false, false);
                    SaveUtils.onSavedIconClickEvent(getActivity(), this, saveActionItem);
                }
            }
        } catch (Exception exception) {
            Log.e(getClass().getSimpleName(), "Exception  : " + exception.getStackTrace().toString());
        }
    }

    @Override
    public void onDeepLinkForHPub(String hpubDeeplinkURL) {
        // Empty hpub deeplinks are ignored. Otherwise MainActivity handles the link.
        if (!TextUtils.isEmpty(hpubDeeplinkURL)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), hpubDeeplinkURL);
        }
    }

    @Override
    public void onDeepLinkEventType(String contentUrl) {

    }

    @Override
    public void onDeepLinkTypeForOther(String identifier, int menuPosition) {
        // A negative position means no matching item, so nothing opens. Otherwise the item at
        // menuPosition goes straight to the final open step of ThemeClickUtils.
        if (menuPosition > -1) {
            if (menus != null && menus.size() > 0) {
                ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(menuPosition),
                        menus, null, isComingFromSave, true, true, false, mazIdIdentifier,
                        sectionIdentifier, getParentFragment(), false);
            }
        }
    }

    /**
     * Removes the image touch listener when the item is not available offline
     * and the device has no connection
     */
    public void handleImageTouchListener(String identifier, String menuType) {
        // If the item has a parent, that parent's downloaded hpub folder counts as local content
        // below.
        Menu hpubPdfMenu = AppFeedManager.getParent(identifier);
        // A pdf already stored under Pdfs as identifier.pdf can always be opened, so the current
        // listener is kept.
        if ("pdf".equalsIgnoreCase(menuType) || "apdf".equalsIgnoreCase(menuType)) {
            File pdfFile = new File(FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath(), "/" + identifier + ".pdf");
            if (pdfFile.exists()) {
                return;
            }
        }
        if (hpubPdfMenu != null) {
            File[] files = FileManager.getFolderOnExternalDirectory("Hpubs/" + hpubPdfMenu.getIdentifier()).listFiles();
            // Any file in the parent's hpub folder means content is on the device, so the listener
            // is left as it is.
            if (files.length != 0) return;
        }
        // True only when the cached save list is present, non-empty and contains this identifier.
        // This feeds the auto-cache check.
        boolean isInSaveList =
                CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()
                        ? CachingManager.getSaveList().contains(identifier) : false;
        boolean isAutoCacheAvailable = AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), isInSaveList);
        // Hpub items lose the image tap only when they are neither stored locally nor reachable
        // online.
        if ("hpub".equalsIgnoreCase(menuType)) {
            if (!AppUtils.isHpubAvailLocally(identifier) && !AppUtils.isInternetAvailableOnDevice()) {
                articleImage.setOnTouchListener(null);
            }
        } else if (((!AppUtils.isInternetAvailableOnDevice())) && isAutoCacheAvailable == false && !"menu".equalsIgnoreCase(menuType)) {
            articleImage.setOnTouchListener(null);
        } else {
            setImageTouchListener();
        }
    }

    /**
     * Treats a tap on the image (without vertical drag) as a click
     */
    private void setImageTouchListener() {
        // A tap is judged only by vertical movement between press and release. Other actions
        // return false.
        articleImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        starty = event.getY();
                        // Returning true on ACTION_DOWN makes the view receive the matching
                        // ACTION_UP.
                        return true;
                    case MotionEvent.ACTION_UP:
                        float endy = event.getY();
                        float distancey = Math.abs(starty - endy);
                        // For example, a press at y=100 and release at y=115 moves 15 px, which is
                        // under 20, so onClick runs with the image view. A release at y=130 moves
                        // 30 px and is not handled.
                        if (distancey < delta) {
                            onClick(v);
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Method to know the width of the screen.
     */
    private void getScreenWidth() {
        // Display.getSize reports the app window size in pixels. Its x value becomes the full
        // width for the progress bar.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * onConfigurationChanged : reloads this fragment when it is not the currently
     * shown detail item
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The check is posted to run after the configuration change completes. Only items other
        // than the currently shown detail item are rebuilt.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.currentDetailItemPosition != position) {
                    reloadFragment();
                }
            }
        });
    }

    public void reloadFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null)
            return;
        try {
            // Detaching and re-attaching recreates the view, so onCreateView runs again with the
            // new screen width. commitNow applies this at once, and failures such as a saved-state
            // error are only printed.
            fm.beginTransaction().detach(this).attach(this).commitNow();
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleId) {
        // Opens the content URL in the in-app web activity when the article cannot be found. It
        // needs an attached activity and a non-empty URL.
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), articleId);
        }
    }

    /**
     * Refresh item
     */
    public void refreshItem() {
        // Runs only while attached, because it touches views and the list. Video items delegate
        // progress display to DownloadUtils.
        if (isAdded()) {
            if (!AppUtils.isEmpty(menus)) {
                Menu menu = menus.get(position);
                if (!AppUtils.isEmpty(menu) && "vid".equalsIgnoreCase(menu.getType())) {
                    DownloadUtils.handleDownloadProgress(menu, progressBar);
                } else if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                    // progressMap is shared state keyed by item identifier. An entry means a
                    // download is running, so the progress views replace the other controls.
                    if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                        downloadingForOffline.setVisibility(View.VISIBLE);
                        saveIcon.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        offlineContainer.setVisibility(View.GONE);
                        rememberSpot.setVisibility(View.GONE);
                        // Progress of 99 or more counts as finished. The bar is reset, the offline
                        // badge is shown and the map entry is removed, so later refreshes take the
                        // branch that hides the bar.
                        if (progressBar.getProgress() >= 99) {
                            progressBar.setProgress(0);
                            offlineContainer.setVisibility(View.VISIBLE);
                            downloadingForOffline.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            saveIcon.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            rememberSpot.setVisibility(View.VISIBLE);
                            AppFeedManager.progressMap.remove(menu.getIdentifier());
                        }
                    } else {
                        // With no entry for this item, any leftover bar is cleared and the
                        // read-progress bar is shown again.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        rememberSpot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void openDefaultSection(Menu menu, int index) {
        // A default-section result opens like a row tap at the given index.
        onRowClickedEvent(menu, index, false, null, null);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // This fragment supplies no RefreshModel.
        return null;
    }
}
