package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import core2.maz.com.core2.R;

/**
 * Helpers of the settings screen.
 */
public class SettingUtils {

    /**
     * Opens the user's mail app with a new message to the given address (used for the CCPA
     * "do not sell my data" request). A missing mail app is reported with a toast.
     */
    public static void sendEmail(Activity activity, String mailId) {
        // Without an activity or an address there is nothing to open, so the call does nothing.
        if (activity == null || TextUtils.isEmpty(mailId)) {
            return;
        }
        // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps. EXTRA_EMAIL repeats
        // the address for apps that read only the extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailId));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ccpa_email_subject, activity.getString(R.string.kAppName)));
        try {
            activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_email_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_email_app_msg), Toast.LENGTH_LONG).show();
        }
    }
}
