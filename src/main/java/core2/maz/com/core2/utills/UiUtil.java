package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

/**
 * Dialogs shared by the screens: alerts, the progress spinner, the digital subscription offer and
 * the message shown for locked content.
 */
public class UiUtil {

    /**
     * Request type of {@link #getCustomLockedBasedMsg}: the user tried to open the item.
     */
    public static final int LOCKED_MSG_OPEN = 331;
    /**
     * Request type of {@link #getCustomLockedBasedMsg}: the user tried to save the item.
     */
    public static final int LOCKED_MSG_SAVE = 332;

    /**
     * Showing a dialog on a null or finishing activity can throw a window token error, so every
     * dialog here checks this first.
     */
    private static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Shows a message with an OK button.
     *
     * @param finishActivity when true, OK also closes the activity
     */
    public static void showAlertDialog(final Activity activity, String message, final boolean finishActivity) {
        if (!canShowDialog(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // A dialog that also finishes the activity cannot be cancelled, so Back cannot dismiss it
        // and leave the activity open.
        builder.setCancelable(!finishActivity);
        builder.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows a message with an OK button that runs the listener; a null listener only closes the
     * dialog.
     */
    public static void showAlertDialogWithListener(Activity activity, String message, final DialogInterface.OnClickListener listener) {
        if (!canShowDialog(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // Not cancellable, because the listener runs only through OK and Back would skip it.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        builder.show();
    }

    /**
     * Offers the digital subscription to a print subscriber whose subscription gives no digital
     * access: Subscribe opens the subscription screen.
     */
    public static void showDigitalSub(final Activity activity, String title, String message) {
        if (!canShowDialog(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An empty title or message from the caller falls back to the app's default texts.
        builder.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.digital_sub_title) : title);
        builder.setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.digital_sub_msg) : message);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.txt_subscribe), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, SubscriptionActivity.class));
            }
        });
        builder.setNegativeButton(activity.getString(R.string.txt_not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a modal spinner over the activity and returns it, so the caller can dismiss it with
     * {@link #dismissDialog(Dialog)}.
     */
    public static Dialog showProgressDialog(Activity activity) {
        // The dialog is built and returned even when the activity cannot show it, so the caller
        // always has something to pass to dismissDialog.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        container.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(container);
        if (dialog.getWindow() != null) {
            // A transparent window shows only the spinner, without a dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Not cancellable, so only dismissDialog closes it.
        dialog.setCancelable(false);
        if (canShowDialog(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Closes the dialog when it is showing; null is allowed.
     */
    public static void dismissDialog(Dialog dialog) {
        // isShowing makes a second call, or a call for a dialog that never showed, do nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached with its activity
            }
        }
    }

    /**
     * The message for a locked item, by how it can be unlocked: expired free time, registration,
     * single purchase and/or subscription.
     *
     * @param requestType {@link #LOCKED_MSG_OPEN} or {@link #LOCKED_MSG_SAVE}
     */
    public static String getCustomLockedBasedMsg(Activity activity, Menu menu, int requestType) {
        // Any request type other than LOCKED_MSG_SAVE reads as open.
        String action = activity.getString(requestType == LOCKED_MSG_SAVE ? R.string.locked_action_save : R.string.locked_action_open);

        // With no item, the plain subscribe message is used.
        if (menu == null) {
            return activity.getString(R.string.locked_subscribe_msg, action);
        }
        // Order matters: an expired time pass wins over every other way to unlock, then a
        // registration-only wall, then single purchase.
        if (AppUtils.isTimeAccess(menu) && "Expired".equalsIgnoreCase(PersistentManager.getFeedUnLockedTime(menu.getIdentifier()))) {
            return activity.getString(R.string.access_expired_msg);
        }
        if (CtaUtils.isOnlyRegistrationWall(menu)) {
            return activity.getString(R.string.locked_register_msg, action);
        }

        Feed feed = CachingManager.getAppFeed();
        // The purchase message also mentions subscribing only when the feed lists at least one
        // subscription.
        boolean hasSubscription = feed != null && feed.getSubscriptions() != null && !feed.getSubscriptions().isEmpty();
        if (AppFeedManager.isIapAvail(menu)) {
            return activity.getString(hasSubscription ? R.string.locked_purchase_or_subscribe_msg : R.string.locked_purchase_msg, action);
        }
        // Items that cannot be bought singly get the subscribe message.
        return activity.getString(R.string.locked_subscribe_msg, action);
    }
}
