package core2.maz.com.core2.features.gdpr;

/**
 * Allows submitting the consent form only when every consent shown is given.
 */
public class PrivacyPresenter {
    private PrivacyView privacyView;

    public PrivacyPresenter(PrivacyView privacyView) {
        this.privacyView = privacyView;
    }

    /**
     * Call this after every change to a consent row. Hidden rows count as checked, so only the
     * shown rows decide.
     */
    public void checkToEnableSubmitButton() {
        if (privacyView.isPublisherPrivacyChecked() && privacyView.isThirdPartyPrivacyChecked()
                && privacyView.isMazPrivacyChecked()) {
            privacyView.enableSubmitButton();
        } else {
            privacyView.disableSubmitButton();
        }
    }
}
