/*
 * Downloads tab icons and a header image to local files when the cached app feed points at new
 * icon URLs. Each run needs network and a cached feed. It compares the saved-icon and
 * saved-filled-icon URLs in the feed with the URLs last recorded in PersistentManager, and
 * downloads only those that differ. FileManager writes each image under a fixed file name and
 * folder. The recorded URL acts as a marker: it is written before the download and cleared if the
 * download fails.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class DownloadService extends JobIntentService {
    /**
     * Work for this class must always be enqueued with this id. It differs from the ids used by
     * MeterSynService (1000) and ValidPurchaseService (1006).
     */
    static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }

        if (CachingManager.getAppFeed() == null) {
            return;
        }
        // The comparison ignores case. An empty record, as left by a failed run, always triggers a
        // download.
        if (TextUtils.isEmpty(PersistentManager.getSavedImagePath()) || !PersistentManager.getSavedImagePath().equalsIgnoreCase(CachingManager.getAppFeed().getSavedIconUrl())) {
            PersistentManager.setSavedImagePath(CachingManager.getAppFeed().getSavedIconUrl());
            // CachingManager.appendTextInUrl adds the tab_icon_size string resource to the URL
            // before the bitmap is fetched.
            String appendedURL = CachingManager.appendTextInUrl(CachingManager.getAppFeed().getSavedIconUrl(), getBaseContext().getResources().getString(R.string.tab_icon_size));
            try {
                FileManager.getImagePath(ApiManager.getBitmap(appendedURL), "saved.png", "saved_images");
                /*
                 * Get Subscription screen image start
                 * */
                if (CachingManager.getSubscriptionUiMetaData() != null && CachingManager.getSubscriptionUiMetaData().getHeaderImageUrl() != null) {
                    // This header image is fetched only inside the saved-icon branch, so it
                    // refreshes only when that icon URL changes. A failure here also clears the
                    // saved-icon record, so both images are retried.
                    FileManager.getImagePath(ApiManager.getBitmap(CachingManager.getSubscriptionUiMetaData().getHeaderImageUrl()), "subscriptionLogo.png", "saved_images");
                }
                /*
                 * Get Subscription screen image end
                 * */
                Log.e(getClass().getSimpleName(), "Saved Images download completely");
            } catch (Exception e) {
                // Clearing the record makes the isEmpty check pass on the next run, so the
                // download is tried again.
                PersistentManager.setSavedImagePath("");
                Log.e(getClass().getSimpleName(), "Exception e : " + e.getStackTrace().toString());

            }
        }

        // Runs whatever happened in the block above, and clears its own record on failure in the
        // same way.
        if (TextUtils.isEmpty(PersistentManager.getSavedFillImagePath()) || !PersistentManager.getSavedFillImagePath().equalsIgnoreCase(CachingManager.getAppFeed().getSavedFillIconUrl())) {
            PersistentManager.setSavedFillImagePath(CachingManager.getAppFeed().getSavedFillIconUrl());
            String appendedURL = CachingManager.appendTextInUrl(CachingManager.getAppFeed().getSavedFillIconUrl(), getBaseContext().getResources().getString(R.string.tab_icon_size));
            try {
                FileManager.getImagePath(ApiManager.getBitmap(appendedURL), "saved_filled.png", "saved_filled_images");
                Log.e(getClass().getSimpleName(), "Saved Fill Images donwload completeley");
            } catch (Exception e) {
                PersistentManager.setSavedFillImagePath("");
                Log.e(getClass().getSimpleName(), "Exception e : " + e.getStackTrace().toString());
            }
        }
    }
}
