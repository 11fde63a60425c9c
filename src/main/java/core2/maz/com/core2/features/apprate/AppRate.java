package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;

/**
 * The rate-us dialog. Each {@link #init()} counts one finished piece of content (a video or an
 * issue closed); the dialog shows once the user has finished enough content, or right away after
 * buying a subscription, unless the user rated or declined before or asked to be reminded later
 * and that time has not come.
 */
public class AppRate {
    /**
     * Counts 1 and 2 return quietly. The third finished item and every later one bring up the
     * dialog.
     */
    private static final int MIN_EVENTS_UNTIL_PROMPT = 3;
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, computed as long.
     */
    private static final long REMIND_LATER_INTERVAL = 3L * 24 * 60 * 60 * 1000;

    private Activity activity;

    public AppRate(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // Once the user has opted out, nothing is counted any more.
        if (activity == null || activity.isFinishing() || AppRatePreference.isOptOut()) {
            return;
        }
        // Counted before the remind-later check, so content finished during the wait still counts
        // toward the next prompt.
        int eventCount = AppRatePreference.incrementEventCount();
        // getRemindAfter is 0 until "later" is chosen. This check only holds the dialog back after
        // that.
        if (System.currentTimeMillis() < AppRatePreference.getRemindAfter()) {
            return;
        }
        // A purchase shows the dialog even when the count is still below 3.
        if (AppRatePreference.isSubscriptionPurchase() || eventCount >= MIN_EVENTS_UNTIL_PROMPT) {
            showRateDialog();
        }
    }

    private void showRateDialog() {
        String appName = activity.getString(R.string.kAppName);
        // Not cancelable, so the user must pick one of the three answers, and each answer records
        // its choice.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.txt_rate_title, appName))
                .setMessage(activity.getString(R.string.txt_rate_message, appName))
                .setCancelable(false)
                .setPositiveButton(R.string.txt_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opts out before opening the store, so the dialog never comes back even
                        // if no store opens.
                        AppRatePreference.setOptOut(true);
                        openStore();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.txt_rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" starts over: count 0, purchase flag cleared, and nothing shows
                        // for three days.
                        AppRatePreference.resetEventCount();
                        AppRatePreference.setIsSubscriptionPurchase(false);
                        AppRatePreference.setRemindAfter(System.currentTimeMillis() + REMIND_LATER_INTERVAL);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.txt_rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining is permanent. No code here sets opt-out back to false.
                        AppRatePreference.setOptOut(true);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the app's page in the store it came from (Amazon or Google Play), falling back to the
     * web page of that store.
     */
    private void openStore() {
        String packageName = activity.getPackageName();
        Uri marketUri = AppConstants.isAmazon
                ? Uri.parse("amzn://apps/android?p=" + packageName)
                : Uri.parse("market://details?id=" + packageName);
        Uri webUri = AppConstants.isAmazon
                ? Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=" + packageName)
                : Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser on the device
            }
        }
    }
}
