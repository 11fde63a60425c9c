/*
 * Builds Android share intents for feed items, app links, PDFs and screenshots, then opens the
 * system chooser. `shareFeature` is the gated entry point: it refuses locked items, shows an alert
 * instead, and routes "menu" items to an app link and others to an article link. Article and image
 * shares choose their text from the item's parent in the feed: a share link, source URL or content
 * URL, or else a store link to this app built from `getSharingUrl` plus the package name. Most
 * paths cast the context to `Activity`, and each successful share is logged to analytics.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

public class ShareUtils {

    /**
     * Saving goes straight to `shareArticle`, skipping the lock and metering check in
     * `shareFeature`. Both paths pass `isContent` false, so analytics records "Share from Feed".
     */
    public static void shareItem(Context context, Menu menu, boolean isSave) {
        if (isSave) {
            shareArticle(menu, context, false);
        } else {
            shareFeature(menu, context, false);
        }
    }

    public static void shareFeature(Menu menu, Context context, boolean isContent) {
        // Blocked only when the item is locked and either no metering is set up or metering
        // refuses sharing for this identifier. The context must be a `BaseActivity`, or the cast
        // throws.
        if (ActionItemUtils.isLocked((BaseActivity) context, menu) && (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier())))
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_share_msg), false);
        else
            if ("menu".equalsIgnoreCase(menu.getType())) {
                // Types equal to "menu", ignoring case, share the app's store link rather than an
                // article link.
                ShareUtils.shareApp(context, menu);
            } else {
                ShareUtils.shareArticle(menu, context,isContent);
            }
    }

    private static void shareArticle(Menu menu, Context context, boolean isContent) {
        String shareText = "";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // A null parent, or one that is not shareable, falls through to the app store link.
        Menu parentItem = AppFeedManager.getParent(menu.getIdentifier());
        String URL = getSharingUrl() ;
        String shareLinkUrl = menu.getShareLinkUrl();
        // Order of choice: a non-empty share link when the parent allows share links. Otherwise,
        // with no hpub URL on the parent, the source URL if set, else the content URL. With an
        // hpub URL, always the content URL. Each choice gets two trailing newlines.
        if (parentItem != null && parentItem.isShareable())
            if (parentItem.isShareLink() && !AppUtils.isEmpty(shareLinkUrl)) {
                shareText = shareLinkUrl + "\n\n";
            } else if (parentItem.getHpubUrl() == null) {
                if (menu.getSourceUrl() != null) {
                    shareText = menu.getSourceUrl() + "\n\n";
                } else {
                    shareText = menu.getContentUrl() + "\n\n";
                }
            } else {
                shareText = menu.getContentUrl() + "\n\n";
            }
        else
            shareText = URL + context.getPackageName() + "\n\n";

        GoogleAnalyaticHandler.logEventToGA("Share", isContent ?  "Share from Content" : "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu), menu.getContentUrl());

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The subject is the item title, while `shareApp` uses the app name instead.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getTitle());

        ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);
    }

    private static void shareApp(Context context, Menu menu) {
        try {
            // Any exception, such as a non-`Activity` context, is printed and swallowed. The
            // analytics call after `startActivityForResult` therefore runs only when the chooser
            // actually started.
            String URL = getSharingUrl();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSubText = context.getResources().getString(R.string.kAppName);
            String shareBodyText = URL + context.getPackageName() + "\n\n";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);
            GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu), menu.getContentUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null menu does nothing. The lock check uses `purchaseHelper`, not metering. The text
     * shared is the app store link, not the PDF itself, and no result is requested.
     */
    public static void sharePDF(Menu menu, Activity context, PurchaseHelper purchaseHelper, boolean isFromContent) {
        if (menu != null) {
            if (!purchaseHelper.isLocked(menu)) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String URL = getSharingUrl();
                String shareBodyText = URL + context.getPackageName() + "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getTitle());
                context.startActivity(Intent.createChooser(sharingIntent, "Share"));
                GoogleAnalyaticHandler.logEventToGA("Share", isFromContent ? "Share from Content" : "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu), menu.getContentUrl());

            }
            else
                UiUtil.showAlertDialog(context, context.getString(R.string.feed_content_locked_share_msg), false);

        }
    }

    public static void shareImage(Context context, Menu menu) {
        File mCropedFile = FileManager.getCropedImageFileName("screenshot");
        File file = mCropedFile;
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.maz.combo1517.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String subText = "";
        // `menu` may be null here; both lookups then yield null and the store link is shared.
        Menu parentItem = menu != null ? AppFeedManager.getParent(menu.getIdentifier()) : null;
        String URL = getSharingUrl();
        String shareLinkUrl = menu != null ? menu.getShareLinkUrl() : null;
        // As in shareArticle, an item without a parent, or a clipping of a page that is not in
        // the feed, shares the store link to this app.
        if (parentItem != null && parentItem.isShareable()) {
            if (parentItem.isShareLink() && !AppUtils.isEmpty(shareLinkUrl)) {
                subText = shareLinkUrl + "\n\n";
            } else if (parentItem.getHpubUrl() == null) {
                // `menu` is non-null in this branch, because a non-null parent can only come from
                // a non-null menu.
                if (menu.getSourceUrl() != null) {
                    subText = menu.getSourceUrl() + "\n\n";
                } else {
                    subText = menu.getContentUrl() + "\n\n";
                }

            } else {
                subText = menu.getContentUrl() + "\n\n";
            }
        } else
            subText = URL + context.getPackageName() + "\n\n";
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, subText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String shareSubText = context.getResources().getString(R.string.kAppName);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
        // With a null menu the share still opens, but nothing is logged.
        if (menu != null)
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu), menu.getContentUrl());

    }

    private static String getSharingUrl() {
        String URL;
        if (AppConstants.isAmazon) {
            URL = "https://www.amazon.com/gp/mas/dl/android?p=";
        } else {
            URL = "https://play.google.com/store/apps/details?id=";
        }
        return URL;
    }
}
