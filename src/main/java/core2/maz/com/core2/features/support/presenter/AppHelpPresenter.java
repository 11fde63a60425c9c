package core2.maz.com.core2.features.support.presenter;

import android.text.TextUtils;
import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.AppHelpView;

/**
 * Keeps the "what trouble" options single-choice and allows sending only when there is a message
 * and, for the "other" option, a typed reason.
 */
public class AppHelpPresenter {
    private AppHelpView appHelpView;
    private CustomRadioButtonEdit crOther;

    public AppHelpPresenter(AppHelpView appHelpView) {
        this.appHelpView = appHelpView;
    }

    /**
     * Checks the clicked option and unchecks the others, then re-evaluates the send button.
     */
    public void handleWhatTroubleRadioGroup(CustomRadioButton crInAppPurchases, CustomRadioButton crkAppStore,
                                            CustomRadioButton crSaveDownload, CustomRadioButton crSharingContent,
                                            CustomRadioButton crGeneralFeedback, CustomRadioButtonEdit crOther,
                                            View clicked) {
        // Kept for checkToEnableSendButton, which the text watchers call without the views.
        this.crOther = crOther;
        View[] options = {crInAppPurchases, crkAppStore, crSaveDownload, crSharingContent, crGeneralFeedback, crOther};
        // Compared by identity: exactly one option ends checked when clicked is one of them, none
        // otherwise.
        for (View option : options) {
            HelpUtils.setOptionChecked(option, option == clicked);
        }
        if (crOther == clicked) {
            crOther.findViewById(R.id.edtHelpOption).requestFocus();
        }
        checkToEnableSendButton();
    }

    /**
     * Called by the form's text watchers and after every option change.
     */
    public void checkToEnableSendButton() {
        // crOther is null until the first option click, so until then only the message decides.
        boolean missingReason = crOther != null && HelpUtils.isOptionChecked(crOther)
                && TextUtils.isEmpty(appHelpView.getWhatTroubleMessage().trim());
        appHelpView.setErrorMessage(missingReason);
        // Whitespace-only text counts as empty.
        if (missingReason || TextUtils.isEmpty(appHelpView.getMessage().trim())) {
            appHelpView.disableSendEmailButton();
        } else {
            appHelpView.enableSendEmailButton();
        }
    }
}
