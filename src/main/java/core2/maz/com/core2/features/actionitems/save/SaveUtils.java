/*
 * Saves or unsaves a feed item and keeps the save icons in step with that state. A tap goes
 * through onSaveMenuItemClick or onSavedIconClickEvent, which check connectivity, login,
 * lock/metering and the video download limit, then handleSaveAction. handleSaveAction decides
 * between saving and removing from the cached save list, calls the API, starts offline downloads,
 * updates the local list, logs analytics and refreshes the screen that asked. The icon helpers
 * read the same cached save list and feed settings, and pick custom icon images from external
 * storage or bundled drawables.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.DownloadVideo;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.DownloadService;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.WebActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static helpers; the shared state they use lives in CachingManager, PersistentManager
 * and AppFeedManager, not here.
 */
public class SaveUtils {
    /**
     * Used only to log the exception swallowed in onSaveMenuItemClick.
     */
    private static final String TAG = SaveUtils.class.getSimpleName();

    /**
     * Runs its checks in a fixed order: internet, login, lock, download limit. A failing check
     * shows a message or a login screen and saves nothing. The context is cast to BaseActivity, so
     * it must be one.
     */
    public static void onSavedIconClickEvent(Context context, Fragment fragment, SaveActionItem saveActionItem) {
        BaseActivity activity = (BaseActivity) context;
        boolean isLocked = ActionItemUtils.isLocked(activity, saveActionItem.getMenu());
        boolean internetAvailable = AppUtils.isInternetAvailableOnDevice();

        if (!internetAvailable) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.no_internet_msg), false);
            return;
        }

        boolean isUserSyncOn = PersistentManager.isUserAuthenticationDone();
        boolean forceSkip = PersistentManager.getForeverSkip();
        boolean skipItem = saveActionItem.isSkip();
        // True when the item is already saved. An already saved item skips the login flow, so the
        // user can still remove it.
        boolean cachedSavedList = (CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(saveActionItem.getMenu().getIdentifier()));
        // Login is required only if the user is not authenticated, neither this item nor the
        // app-wide setting skips it, the item is not already saved, and app user sync is on. If
        // any one of these fails, the save goes ahead.
        boolean showLoginFlow = !isUserSyncOn && !skipItem && !forceSkip && !cachedSavedList && AppUtils.isUserSyncOn();

        // The parent menu, not the item, supplies the locked message and the showVideoDownload
        // setting used below.
        Menu menu = AppFeedManager.getParent(saveActionItem.getMenu().getIdentifier());

        if (showLoginFlow) {
            // If webView
            if (saveActionItem.isWebView()) {
                // A web view gets the login variant keyed by the item identifier with no position.
                // The "shave_click" string is passed as it stands.
                activity.launchLoginActivity("shave_click", saveActionItem.getMenu().getIdentifier(), "");
                return;
            }

            // If DetailView, or web without metering, launch simple login screen.
            if (saveActionItem.isDetail() || (saveActionItem.isWeb() && !MeteringManager.isMeteringExist())) {
                // Simple login screen; the two false flags are passed to AppUtils as they stand.
                AppUtils.launchLoginActivity((Activity) context, false, false);
                return;
            }

            // All other screens pass the item position as well, for the login variant that takes
            // it.
            activity.launchLoginActivity(saveActionItem.getPosition(), "shave_click", saveActionItem.getMenu().getIdentifier(), "");
            return;
        }

        if (isLocked) {
            // A locked item goes on only when metering exists and allows saving for this
            // identifier. Otherwise the parent-based locked message is shown; the number 332 is
            // passed as it stands.
            if (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, saveActionItem.getMenu().getIdentifier())) {
                UiUtil.showAlertDialog((Activity) context, UiUtil.getCustomLockedBasedMsg((Activity) context, menu, 332), false);
                return ;
            }
        }

        boolean allowToDownload = true;
        // With a parent that allows video downloads and five or more entries in progressMap, the
        // whole action is blocked. This applies whatever the item's type and whether it is being
        // saved or removed.
        if (!AppUtils.isEmpty(menu) && (menu.isShowVideoDownload() && (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5))) {
            allowToDownload = false;

            Toast.makeText(context.getApplicationContext(), context.getString(R.string.txt_download_count), Toast.LENGTH_SHORT).show();
        }

        if (allowToDownload)
            handleSaveAction(context, fragment, saveActionItem.getMenu(), saveActionItem.getPosition());
    }

    /**
     * Toggles the saved state of the item, then refreshes the calling screen.
     *
     * @param context
     * @param fragment
     * @param item
     * @param position
     */
    private static void handleSaveAction(Context context, Fragment fragment, Menu item, int position) {
        // 1 means save, 2 means remove. For example, an identifier already in the save list gives
        // 2, and a null or empty list gives 1.
        int actionPerform = 1;

        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item.getIdentifier())) {
            actionPerform = 2;
        }

        // The API and offline work run before the local list changes, using the action decided
        // above.
        performSaveAction(context, item, actionPerform);

        if (actionPerform == 2) {
            // Removing also deletes any downloaded audio and video for the item.
            AppUtils.removeSaveitem(item);
            // remove downloaded audio and video
            SaveDeleteUtils.deleteAudioFile(item);
            SaveDeleteUtils.deleteVideoFile(item);
        } else {
            // An hpub archive download starts before the item is added to the local list.
            downloadHPub(item);
            AppUtils.addSaveitem(item);
        }

        String action = "Save";
        String label = "Save";

        // Removal is reported with its own label and the item title. A save is reported with the
        // item path. The content URL is the value in both cases.
        if (actionPerform == 2) {
            label = "Archive from Saved/Queue";
        }

        String labelTitle = "";
        String labelValue = "";
        labelTitle = GoogleAnalyaticHandler.getItemPath(item);
        labelValue = item.getContentUrl();

        if (actionPerform == 2) {
            labelTitle = item.getTitle();
        }

        GoogleAnalyaticHandler.logEventToGA(action, label, labelTitle, labelValue);

        refreshUiAfterSaveAction(context, fragment, item, position);
    }

    /**
     * With no fragment, the hosting activity is refreshed by its type. Otherwise the fragment is
     * refreshed by its type. A context or fragment of any other type gets no refresh.
     */
    private static void refreshUiAfterSaveAction(Context context, Fragment fragment, Menu item, int position) {
        // Without a fragment, refresh the hosting activity
        if (fragment == null) {
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).notifyAdapter(item, position);
            } else if (context instanceof ImageViewActivity)
                ((ImageViewActivity) context).handleSaveAction(item);
            else if (context instanceof WebViewActivity)
                ((WebViewActivity) context).handleSaveAction();
            else if (context instanceof WebActivity)
                ((WebActivity) context).handleSaveAction(item);
            else if (context instanceof InterstitialActivity)
                ((InterstitialActivity) context).handleSaveAction(item);
        }

        if (fragment != null) {
            if (fragment instanceof RecyclerFragment) {
                ((RecyclerFragment) fragment).notifyAdapter();
            } else if (fragment instanceof PodCastFragment) {
                ((PodCastFragment) fragment).notifyAdapter();
            } else if (fragment instanceof PodCastDetailFragment) {
                ((PodCastDetailFragment) fragment).handleSaveStatus(item);
            } else if (fragment instanceof InterstitialFragment) {
                ((InterstitialFragment) fragment).handleSaveStatus(item);
            } else if (fragment instanceof DetailViewItemFreagment) {
                ((DetailViewItemFreagment) fragment).handleSaveAction(item);
            } else if (fragment instanceof DetailViewFragment) {
                ((DetailViewFragment) fragment).handleSaveAction(item);
            } else if (fragment instanceof CarouselItemFragment) {
                // A carousel page refreshes through its parent, which is cast to CarouselFragment.
                // Without a parent nothing is refreshed.
                if (fragment.getParentFragment() != null) {
                    ((CarouselFragment) fragment.getParentFragment()).handleSaveAction(item);
                }
            } else if (fragment instanceof CarouselFragment) {
                ((CarouselFragment) fragment).handleSaveAction(item);
            }
        }
    }

    /**
     * Only items whose type is "hpub" (any case) start a download. The URL is the source URL with
     * the feed signature appended, and the identifier goes along with it.
     */
    private static void downloadHPub(Menu item) {
        if (item.getType() != null && "hpub".equalsIgnoreCase(item.getType())) {
            DownloadZipCoroutines downloadZip = new DownloadZipCoroutines(item.getSourceUrl() + AppFeedManager.getSignature(), item.getIdentifier());
            downloadZip.execute();
        }
    }

    /**
     * Looks up the item by identifier and shows the locked alert when metering denies saving.
     * Otherwise it finds the item's position in the list and hands off to onSavedIconClickEvent,
     * which checks the lock again. A null or empty list, or an identifier not found (-1), does
     * nothing.
     */
    public static void onSaveMenuItemClick(Context mContext, Fragment fragment, ArrayList<ItemNAd> mItemNAdsList, String identifier, boolean isSkip) {
        // Any exception, for example a failed cast when the context is not a BaseActivity, is
        // logged and dropped.
        try {
            Menu menu = AppFeedManager.getItem(identifier);
            boolean isLocked = ActionItemUtils.isLocked((BaseActivity) mContext, menu);
            if (isLocked && MeteringManager.isMeteringExist() && !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                UiUtil.showAlertDialog((Activity) mContext, UiUtil.getCustomLockedBasedMsg((Activity) mContext, AppFeedManager.getParent(identifier), 332), false);
            } else if (mItemNAdsList != null && mItemNAdsList.size() > 0) {
                int indexS = AppUtils.getPositionByIdentifierForItemNAd(mItemNAdsList, identifier);
                if (indexS > -1) {
                    // The entry found is cast to Menu, so an ad at that index would throw and end
                    // up in the catch. The three false flags are passed to SaveActionItem as they
                    // stand.
                    SaveActionItem saveActionItem = new SaveActionItem((Menu) mItemNAdsList.get(indexS), indexS, isSkip, false, false, false);
                    SaveUtils.onSavedIconClickEvent(mContext, fragment, saveActionItem);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The server call comes first; offline copies are made only for saves.
     */
    private static void performSaveAction(Context context, Menu item, int actionPerform) {
        makeSaveDeleteApiCall(item, actionPerform);
        handleSaveOffline(context, item, actionPerform);
    }

    /**
     * Does nothing when the action is 2. For a save, it starts a download only when no local copy
     * exists yet.
     */
    private static void handleSaveOffline(Context context, Menu item, int actionPerform) {
        if (actionPerform == 1) {
            // The type must be non-null here. The whole condition holds only for "article" or
            // "video" types; the negated checks cannot fail once one of those matches.
            if (!item.getType().equalsIgnoreCase("hpub") && !"audio".equalsIgnoreCase(item.getType()) && !"image".equalsIgnoreCase(item.getType()) && ("article".equalsIgnoreCase(item.getType()) || "video".equalsIgnoreCase(item.getType()))) {
                File cachedFile = AppUtils.getAutoCachedArticleFile(item);
                if (!cachedFile.exists()) {
                    AppUtils.savedArticleForOffline(item, true);
                }
            }

            if ("image".equalsIgnoreCase(item.getType())) {
                File cachedImage = AppUtils.getAutoCachedImageFile(item);
                if (!cachedImage.exists())
                    AppUtils.saveImageForOffline(item);
            }

            if ("audio".equalsIgnoreCase(item.getType())) {
                String url = item.getContentUrl();
                if (!AppUtils.isEmpty(url)) {
                    // The extension is everything after the last dot. For example, a URL ending in
                    // "track.mp3" gives "mp3" and a check for "Audios/<identifier>.mp3".
                    String extension = url.substring(url.lastIndexOf(".") + 1);
                    String filesPath = "Audios" + File.separator + item.getIdentifier() + "." + extension;
                    boolean doesFileExist = FileManager.checkIfFolderExistsOnExternalDirectory(filesPath);
                    if (!doesFileExist) {
                        new DownloadAudio(item.getIdentifier(), url, false, context).execute();
                    }
                }
            }

            // "vid" is a separate type from the "video" handled above. It downloads only when the
            // settings enable video download and the parent allows it.
            if ("vid".equalsIgnoreCase(item.getType())) {
                if (!DownloadUtils.isDownloadVideoEnabledInSettings()) {
                    return;
                }

                Menu parent = AppFeedManager.getParent(item.getIdentifier());

                if (!AppUtils.isEmpty(parent) && parent.isShowVideoDownload()) {
                    String url = item.getContentUrl();
                    if (!AppUtils.isEmpty(url)) {
                        String extension = url.substring(url.lastIndexOf(".") + 1);
                        if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                            // Query strings are stripped. For example, "clip.mp4?t=1" first gives
                            // "mp4?t=1", then "mp4".
                            extension = extension.split("\\?")[0];
                        }

                        // Streams are not downloaded
                        if (!AppUtils.isEmpty(extension) && extension.contains("m3u8")) {
                            // HLS playlists (m3u8) are streamed, not downloaded.
                            return;
                        }

                        // The dot-prefixed folder name is kept as it stands, so the check and the
                        // download use the same ".Videos/<identifier>.<ext>" path.
                        String filesPath = ".Videos" + File.separator + item.getIdentifier() + "." + extension;
                        boolean doesFileExist = FileManager.checkIfFolderExistsOnExternalDirectory(filesPath);

                        if (!doesFileExist) {
                            new DownloadVideo(context, item.getIdentifier(), url).execute();
                            // The download event is logged only when a new download starts.
                            GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", item.getTitle(), item.getContentUrl());
                        }
                    }
                }
            }
        }
    }

    // Save/Delete API call.
    private static void makeSaveDeleteApiCall(Menu item, int actionPerform) {
        // A save sends only the identifier. A removal also sends the user id, the auth token, and
        // a platform string chosen by AppConstants.isAmazon. Any other action value makes no call.
        if (actionPerform == 1)
            ApiManager.callSaveArticleApi(item.getIdentifier());
        else if (actionPerform == 2)
            ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), item.getIdentifier(), (AppConstants.isAmazon ? "amazon_mobile" : "android_mobile"), Utils.getAuthToken());
    }

    /**
     * Shows the filled save-all icon and returns true when the item is in the save-all menu.
     * Otherwise it leaves the view unchanged and returns false, so the caller can fall back to
     * handleSaveStatus. The item must be non-null.
     */
    public static boolean handleSaveAllStatus(Menu item, ImageView imageViewEdgeItemSave, Context context) {
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && PersistentManager.getSaveAllMenu().contains(item.getIdentifier())) {
            setSaveOrUnSavedIcon(imageViewEdgeItemSave, true, R.drawable.img_save_filled_icon, context);
            return true;
        }
        return false;
    }

    /**
     * A null item, or a missing or empty save list, shows the hollow icon.
     */
    public static void handleSaveStatus(Menu item, ImageView imageViewEdgeItemSave, Context context) {
        boolean isItemSaved = false;
        int imageResource = R.drawable.saved_hollow_icon_white;
        if (item != null && CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item.getIdentifier())) {
            isItemSaved = true;
            imageResource = R.drawable.save_inner_holo_white;
        }
        setSaveOrUnSavedIcon(imageViewEdgeItemSave, isItemSaved, imageResource, context);
    }

    /**
     * Unlike handleSaveStatus, a null item is shown as saved here.
     */
    public static void handleSaveAction(Menu item, ImageView imageViewEdgeItemSave, Context context) {
        boolean isItemSaved = false;
        int imageResource = R.drawable.saved_hollow_icon_white;
        if (item == null || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item.getIdentifier()))) {
            isItemSaved = true;
            imageResource = R.drawable.save_inner_holo_white;
        }
        setSaveOrUnSavedIcon(imageViewEdgeItemSave, isItemSaved, imageResource, context);
    }

    /**
     * Hides the icon first when the feed has no saved section. A custom image from external
     * storage is used when the feed has a URL for that state; otherwise the given drawable
     * resource is used. These are the same files that
     * handlingCheckSavedOrUnSavedImageDownloadHandling checks for.
     */
    private static void setSaveOrUnSavedIcon(ImageView imageViewEdgeItemSave, boolean savedStatus, int imageId, Context context) {
        hideSaveIcon(imageViewEdgeItemSave);
        String savedIconUrl = CachingManager.getAppFeed() == null || TextUtils.isEmpty(CachingManager.getAppFeed().getSavedIconUrl()) ? "" : CachingManager.getAppFeed().getSavedIconUrl();
        String savedFilledIconUrl = CachingManager.getAppFeed() == null || TextUtils.isEmpty(CachingManager.getAppFeed().getSavedFillIconUrl()) ? "" : CachingManager.getAppFeed().getSavedFillIconUrl();
        if (savedStatus) {
            if (!TextUtils.isEmpty(savedFilledIconUrl)) {
                File localFolderCacheImages = FileManager.getFolderOnExternalDirectory("saved_filled_images");
                Bitmap targetBitmap = BitmapFactory.decodeFile(localFolderCacheImages.getAbsolutePath() + File.separator + "saved_filled" + ".png");
                imageViewEdgeItemSave.setImageBitmap(targetBitmap);
            } else
                imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(context, imageId));
        } else {
            if (!TextUtils.isEmpty(savedIconUrl)) {
                File localFolderCacheImages = FileManager.getFolderOnExternalDirectory("saved_images");
                Bitmap targetBitmap = BitmapFactory.decodeFile(localFolderCacheImages.getAbsolutePath() + File.separator + "saved" + ".png");
                imageViewEdgeItemSave.setImageBitmap(targetBitmap);
            } else
                imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(context, imageId));
        }
    }

    public static void hideSaveIcon(ImageView itemSaveIconToGone) {
        // Hides only when the feed is loaded and none of the three saved-section sources is on. It
        // never sets the view visible again, so callers must reset visibility for recycled views.
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() && !MazIdUtils.isMazIdFeedSaved && !AppConfig.isStaticSavedSection)
            if (itemSaveIconToGone != null)
                itemSaveIconToGone.setVisibility(View.GONE);
    }

    public static void hideSaveLayout(View saveItemContainer) {
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() && !MazIdUtils.isMazIdFeedSaved && !AppConfig.isStaticSavedSection)
            if (saveItemContainer != null)
                saveItemContainer.setVisibility(View.GONE);
    }

    // Starts the download service when the saved icons are missing locally or their urls changed.
    public static void handlingCheckSavedOrUnSavedImageDownloadHandling(Activity mContext) {

        // Check whether Saved Filled is on local storage or not.
        File localfilePathSavedFill = FileManager.getFileImagePath("saved_filled_images", "saved_filled" + ".png");
        // A missing filled icon starts the download service. The early returns mean at most one
        // service start per call.
        if (!AppUtils.isEmpty(localfilePathSavedFill) && !localfilePathSavedFill.exists()) {
            startDownloadServices(mContext);
            return;
        }

        // Check whether Saved unFill is on local storage or not.
        File localfilePathSavedUnfill = FileManager.getFileImagePath("saved_images", "saved" + ".png");
        if (!AppUtils.isEmpty(localfilePathSavedUnfill) && !localfilePathSavedUnfill.exists()) {
            startDownloadServices(mContext);
            return;
        }

        // Check if there are Saved filled images url changes.
        String savedFilledImageUrl = PersistentManager.getSavedFillImagePath();
        Feed feed = CachingManager.getAppFeed();
        if (feed == null)
            return;

        String savedFilledImageUrlAfterConfig = feed.getSavedFillIconUrl();
        if (!savedFilledImageUrl.equalsIgnoreCase(savedFilledImageUrlAfterConfig)) {
            startDownloadServices(mContext);
            return;
        }

        //Check if there are Saved images url changes.
        String savedImageUrl = PersistentManager.getSavedImagePath();
        String savedImageUrlAfterConfig = feed.getSavedIconUrl();
        // A changed unfilled icon URL is the last reason checked to start the download service.
        if (!savedImageUrl.equalsIgnoreCase(savedImageUrlAfterConfig))
            startDownloadServices(mContext);
    }

    private static void startDownloadServices(Activity mContext) {
        // The intent carries no extras, so the service works out on its own what to fetch.
        final Intent intentMyService = new Intent(mContext, DownloadService.class);
        DownloadService.enqueueWork(mContext, intentMyService);
    }
}
