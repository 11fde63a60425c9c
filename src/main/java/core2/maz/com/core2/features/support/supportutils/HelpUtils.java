/*
 * Static helpers shared by the help forms. Option rows are read and set through their inner
 * RadioButton with id radioButton. The send button helpers change both the enabled state and the
 * background tint, so a disabled button also looks disabled. sendEmail opens a mailto intent
 * through a chooser, with a body that getEmailBody builds from the form answers followed by app,
 * device, user and purchase details.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import core2.maz.com.core2.BuildConfig;
import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.ColorUtils;

/**
 * Send button states and the support e-mail of the help forms.
 */
public class HelpUtils {

    /**
     * Checks or unchecks the radio button of a help option row (CustomRadioButton or
     * CustomRadioButtonEdit).
     */
    public static void setOptionChecked(View optionRow, boolean checked) {
        ((RadioButton) optionRow.findViewById(R.id.radioButton)).setChecked(checked);
    }

    /**
     * The row must contain a RadioButton with id radioButton; otherwise the lookup returns null or
     * the cast fails.
     */
    public static boolean isOptionChecked(View optionRow) {
        return ((RadioButton) optionRow.findViewById(R.id.radioButton)).isChecked();
    }

    public static void disableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(false);
        // The tint goes through ViewCompat so it also applies on older API levels.
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(
                ContextCompat.getColor(activity, R.color.privacy_button_disable_color)));
    }

    /**
     * Colours the button with the app's primary colour (the secondary theme colour when the feed
     * gives none).
     */
    public static void enableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(true);
        // The theme colour is loaded first and replaced only when the feed colour parses:
        // "#FF0000" parses, a malformed string throws IllegalArgumentException and the theme
        // colour stays.
        int color = ContextCompat.getColor(activity, R.color.kSecondaryAppThemeColor);
        String primaryColor = ColorUtils.getPrimaryColor();
        if (!TextUtils.isEmpty(primaryColor)) {
            try {
                color = Color.parseColor(primaryColor);
            } catch (IllegalArgumentException e) {
                // keep the theme colour
            }
        }
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }

    /**
     * Opens the mail app with a mail to the support address of the configuration, holding the
     * user's answers, the message and what support needs to know about the app, the device and
     * the purchases.
     */
    public static void sendEmail(Activity activity, EmailData emailData) {
        // With no configuration or no support address, no recipient is set and the user fills it
        // in the mail app.
        String supportEmail = MyApplication.configurationObject != null ? MyApplication.configurationObject.getkSupportEmail() : null;

        // ACTION_SENDTO with a bare mailto URI offers only apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(supportEmail)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        }
        // The subject reads "<app name> - <form subject>"; the chooser title uses the form subject
        // alone.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.kAppName) + " - " + emailData.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, getEmailBody(activity, emailData));
        try {
            activity.startActivity(Intent.createChooser(intent, emailData.getSubject()));
        } catch (ActivityNotFoundException e) {
            // When no activity can take the intent, a toast says there is no mail app instead of
            // the form crashing.
            Toast.makeText(activity, activity.getString(R.string.txt_no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    private static String getEmailBody(Activity activity, EmailData emailData) {
        StringBuilder body = new StringBuilder();
        // A pair is written only when its label is non-empty, but an empty answer under a label is
        // still written; label "Where did you buy?" with answer "Website" gives those two lines
        // and a blank line.
        if (!TextUtils.isEmpty(emailData.getLabel1())) {
            body.append(emailData.getLabel1()).append("\n").append(emailData.getAnswer1()).append("\n\n");
        }
        if (!TextUtils.isEmpty(emailData.getLabel2())) {
            body.append(emailData.getLabel2()).append("\n").append(emailData.getAnswer2()).append("\n\n");
        }
        body.append(emailData.getMessage()).append("\n\n");
        // The separator sets the user's own text apart from the diagnostics below it.
        body.append("-----\n");
        // Version name and code appear as "<app name> 3.2 (45)", so support can match the exact
        // build.
        body.append(activity.getString(R.string.kAppName)).append(" ").append(BuildConfig.VERSION_NAME)
                .append(" (").append(BuildConfig.VERSION_CODE).append(")\n");
        body.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        body.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        // The user id is added only for a logged-in user.
        if (PersistentManager.isUserAuthenticationDone()) {
            body.append("User id: ").append(PersistentManager.getUserId()).append("\n");
        }
        // The three purchase summaries are appended exactly as PurchaseSynUtils returns them, with
        // no separator or newline added here.
        body.append(PurchaseSynUtils.getProductPurchase());
        body.append(PurchaseSynUtils.getSubscriptionPurchase());
        body.append(PurchaseSynUtils.getPrintSubscriptionList());
        return body.toString();
    }
}
