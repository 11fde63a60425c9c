/*
 * Forwards every finished edit of a help form field to the send-button rule of the presenter the
 * watcher was built with; only afterTextChanged does any work, the other callbacks exist because
 * TextWatcher requires them.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.text.Editable;
import android.text.TextWatcher;

import core2.maz.com.core2.features.support.presenter.AppHelpPresenter;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;

/**
 * Re-evaluates the send button of a help form whenever one of its text fields changes.
 */
public class EnableTextWatcher implements TextWatcher {
    private AppHelpPresenter appHelpPresenter;
    /**
     * Each constructor sets one presenter and leaves the other null, so a watcher serves exactly
     * one form.
     */
    private SubscriptionHelpPresenter subscriptionHelpPresenter;

    public EnableTextWatcher(AppHelpPresenter appHelpPresenter) {
        this.appHelpPresenter = appHelpPresenter;
    }

    public EnableTextWatcher(SubscriptionHelpPresenter subscriptionHelpPresenter) {
        this.subscriptionHelpPresenter = subscriptionHelpPresenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The app help presenter is tried first; with both null nothing happens.
        if (appHelpPresenter != null) {
            appHelpPresenter.checkToEnableSendButton();
        } else if (subscriptionHelpPresenter != null) {
            subscriptionHelpPresenter.checkToEnableSendButton();
        }
    }
}
