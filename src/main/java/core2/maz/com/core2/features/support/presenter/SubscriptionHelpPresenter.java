/*
 * Presenter of the subscription help form. Each of the two radio groups has its own handler, which
 * checks only the clicked row of that group and then re-runs the send-button rule; the form's text
 * watchers call the same rule. The "other" row becomes known only on the first click in the
 * where-bought group, so until then the rule looks at the message alone.
 */
package core2.maz.com.core2.features.support.presenter;

import android.text.TextUtils;
import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

/**
 * Keeps the "how can we help" and "where bought" groups single-choice and allows sending only when
 * there is a message and, for the "other" place of purchase, a typed answer.
 */
public class SubscriptionHelpPresenter {
    private SubscriptionHelpView subscriptionHelpView;
    /**
     * Null until handleWhereBuyRadioGroup first runs.
     */
    private CustomRadioButtonEdit crOther;

    public SubscriptionHelpPresenter(SubscriptionHelpView subscriptionHelpView) {
        this.subscriptionHelpView = subscriptionHelpView;
    }

    public void handleHowHelpRadioGroup(CustomRadioButton crCannotAccessLocked, CustomRadioButton crForgotCredentials,
                                        CustomRadioButton crCancelSubscription, View clicked) {
        // Comparing by reference checks the clicked row and unchecks the other two; a view outside
        // the group leaves all three unchecked.
        HelpUtils.setOptionChecked(crCannotAccessLocked, crCannotAccessLocked == clicked);
        HelpUtils.setOptionChecked(crForgotCredentials, crForgotCredentials == clicked);
        HelpUtils.setOptionChecked(crCancelSubscription, crCancelSubscription == clicked);
        checkToEnableSendButton();
    }

    public void handleWhereBuyRadioGroup(CustomRadioButton crWebsite, CustomRadioButton crApp,
                                         CustomRadioButtonEdit crOther, View clicked) {
        this.crOther = crOther;
        HelpUtils.setOptionChecked(crWebsite, crWebsite == clicked);
        HelpUtils.setOptionChecked(crApp, crApp == clicked);
        HelpUtils.setOptionChecked(crOther, crOther == clicked);
        if (crOther == clicked) {
            // Focus moves to the row's text field so the user can type the place of purchase at
            // once.
            crOther.findViewById(R.id.edtHelpOption).requestFocus();
        }
        checkToEnableSendButton();
    }

    /**
     * Called by the form's text watchers and after every option change.
     */
    public void checkToEnableSendButton() {
        // Example: with "other" checked and only spaces typed, the trimmed answer is empty, so the
        // error shows and the button stays disabled even when a message is written.
        boolean missingAnswer = crOther != null && HelpUtils.isOptionChecked(crOther)
                && TextUtils.isEmpty(subscriptionHelpView.getWhereBuyMessage().trim());
        // Called with false as well, so an earlier error clears once the answer is typed or
        // another row is chosen.
        subscriptionHelpView.setErrorMessage(missingAnswer);
        if (missingAnswer || TextUtils.isEmpty(subscriptionHelpView.getMessage().trim())) {
            subscriptionHelpView.disableSendEmailButton();
        } else {
            subscriptionHelpView.enableSendEmailButton();
        }
    }
}
