package core2.maz.com.core2.features.support.view;

/**
 * The subscription help form, as its presenter sees it.
 */
public interface SubscriptionHelpView {
    /**
     * Raw texts of the form's fields, read by the presenter.
     */
    String getHowHelpMessage();

    String getWhereBuyMessage();

    String getMessage();

    /**
     * Called with true to show the error state and false to clear it.
     */
    void setErrorMessage(boolean isError);

    void disableSendEmailButton();

    void enableSendEmailButton();
}
