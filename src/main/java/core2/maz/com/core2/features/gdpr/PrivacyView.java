package core2.maz.com.core2.features.gdpr;

/**
 * The consent screen, as {@link PrivacyPresenter} sees it. A consent row that is not shown counts
 * as checked.
 */
public interface PrivacyView {
    /**
     * Each of these returns true when its row is hidden.
     */
    boolean isPublisherPrivacyChecked();

    boolean isThirdPartyPrivacyChecked();

    boolean isMazPrivacyChecked();

    void disableSubmitButton();

    void enableSubmitButton();
}
