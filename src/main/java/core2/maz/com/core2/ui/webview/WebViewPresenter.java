/*
 * Turns clicks on the web view screen into decisions and reports them back to the IWebView given
 * to the constructor. A crop is allowed or refused by metering or by the view's lock state. A
 * content deep link either jumps to the matching menu page or is stored in a static field before
 * the result is set to RESULT_OK. The home action may first save a last-viewed deep link url, and
 * PDF helpers resolve and delete files under the external "Pdfs" folder.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WebViewPresenter implements IWebViewPresenter {
    /**
     * Every method reads from or reports to this view, so it must be set before any click is
     * handled.
     */
    IWebView iWebView;

    public WebViewPresenter(IWebView iWebView) {
        this.iWebView = iWebView;
    }


    /**
     * Handling cropping article option
     */
    @Override
    public void performClickOnImageCropOption() {
        // The click is logged before any check, so refused crops are logged too.
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button", "");
        // When metering exists, only its rule, keyed by the selected menu's identifier, decides;
        // the view's lock flag is checked only when there is no metering.
        if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier()))
                iWebView.cropArticle();
            else
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
        } else {
            if (iWebView.isLocked())
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
            else
                iWebView.cropArticle();
        }
    }

    /**
     * Deep link handling of the menu list options
     */
    @Override
    public void performClickOnContentMenuOption(String content_deep_url) {
        if (content_deep_url != null) {
            ArrayList<String> list = AppUtils.prepareCustomUrlList(content_deep_url);
            int urlListPosition = list.size() - 1;
            String identifier = "";
            // When the last segment is "item", the one before it is the item identifier and both
            // are removed; for example a list ending in "abc", "item" gives identifier "abc".
            // Otherwise the identifier stays "".
            if (list.get(urlListPosition).equalsIgnoreCase("item")) {
                list.remove(urlListPosition);
                identifier = (list.get(list.size() - 1));
                list.remove(list.size() - 1);
            }
            AppFeedManager.getItem(identifier);
            int menuPos = 0;
            // menuPos also counts null entries, so it stays equal to the list index. The first
            // menu whose identifier matches ignoring case becomes the current page, and the method
            // returns without setting a result.
            for (Menu menu : iWebView.getMenuList()) {
                if (menu != null && menu.getIdentifier().equalsIgnoreCase(identifier)) {
                    iWebView.setCurrentItem(menuPos);
                    return;
                }
                menuPos++;
            }
            // Reached when no menu matched, including when the identifier is "": the full url is
            // kept for later use and RESULT_OK is set.
            AppFeedManager.contentDeepLinkUrl = content_deep_url;
            iWebView.setWebResult(Activity.RESULT_OK);
        }
    }

    /**
     * This method used to handling the enable last viewed URl while selecting the home URl. And saving last visited item for current selected menu/topic.
     */
    @Override
    public void performClickOnHomeMenuOption() {
        // The url is saved only for a current deep-link menu that was accessed and is marked last
        // viewed. It goes into the "LastViewed" preferences under the menu identifier plus "url",
        // and the accessed flag is cleared so it is saved once.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed) {
            if (AppConstants.currDeeplinkMenu.isLastViewed()) {
                String menuIdentifier = iWebView.getSelectedMenu().getIdentifier();
                SharedPreferences sharedPreferences = iWebView.getSharedPreferenceObject("LastViewed");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), menuIdentifier));
                // commit writes synchronously, so the value is stored before the result is set.
                editor.commit();
                AppConstants.isDeeplinkAccessed = false;
            }
        }
        iWebView.setWebResult(Activity.RESULT_OK);
    }

    @Override
    public File getPdfFilePath(String fileName) {
        // For fileName "report" this gives report.pdf inside the external Pdfs folder; the file
        // does not need to exist.
        File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
        return new File(dir, fileName + ".pdf");
    }

    @Override
    public void deletaPdfFile(String currentDate) {
        /* Getting the pdf file path*/
        File file = getPdfFilePath(currentDate);
        // delete returns false when there is no file; the outcome is only logged.
        Log.d("WebPdf", "onBackPressed: " + file.delete());

    }
}
