/*
 * Runs a full feed refresh through AppFeedManager as queued background work, catching and logging
 * any failure so the job still ends.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import core2.maz.com.core2.data.api.AppFeedManager;

public class RefreshFeedService extends JobIntentService {
    static final int JOB_ID = 1002;
    /**
     * Set while work is handled and cleared only when the service is destroyed, so it stays true
     * between queued jobs.
     */
    public static boolean isIntentServiceRunning = false;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RefreshFeedService.class, JOB_ID, work);
    }

    @Override
    public void onDestroy() {
        isIntentServiceRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!isIntentServiceRunning)
            isIntentServiceRunning = true;

        try {
            AppFeedManager.refreshFeed(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
