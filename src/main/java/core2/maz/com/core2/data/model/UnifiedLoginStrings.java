/*
 * Holds the text values for a login and sign-up screen: a header, the login, register and restore
 * labels, prompts for existing or missing accounts, a subscriber header, a best-value label, a
 * header image value and a website button label. Every accessor reads or writes one String field
 * with no checks, so any unset value is null.
 */
package core2.maz.com.core2.data.model;

public class UnifiedLoginStrings  {
    /**
     * Several accessors are renamed from their fields: getLoginHeader reads header, getTxtLogin
     * reads login, getTxtSignUp reads register, getTxtExistingAccount reads existingAccount,
     * getTxtNoAccount reads noAccount, and getRestorePurchaseButtonText reads restore.
     */
    private String header;
    private String login;
    private String register;
    private String restore;
    private String txtFirstSave;
    private String existingAccount;
    private String noAccount;
    private String subscriberHeader;
    private String bestVal;
    /**
     * This is kept as a plain String next to the labels, and nothing here checks what form it
     * takes.
     */
    private String headerImage;
    /**
     * Its accessors keep the field name, unlike most of the labels above.
     */
    private String websiteButton;

    public String getLoginHeader() {
        return header;
    }

    public void setLoginHeader(String loginHeader) {
        this.header = loginHeader;
    }

    public String getTxtFirstSave() {
        return txtFirstSave;
    }

    public void setTxtFirstSave(String txtFirstSave) {
        this.txtFirstSave = txtFirstSave;
    }

    public String getTxtLogin() {
        return login;
    }

    public void setTxtLogin(String txtLogin) {
        this.login = txtLogin;
    }

    public String getTxtSignUp() {
        return register;
    }

    public void setTxtSignUp(String txtSignUp) {
        this.register = txtSignUp;
    }

    public String getTxtExistingAccount() {
        return existingAccount;
    }

    public void setTxtExistingAccount(String txtExistingAccount) {
        this.existingAccount = txtExistingAccount;
    }

    public String getWebsiteButton() {
        return websiteButton;
    }

    public void setWebsiteButton(String websiteButton) {
        this.websiteButton = websiteButton;
    }

    public String getTxtNoAccount() {
        return noAccount;
    }

    public void setTxtNoAccount(String txtNoAccount) {
        this.noAccount = txtNoAccount;
    }

    public String getRestorePurchaseButtonText() {
        return restore;
    }

    public void setRestorePurchaseButtonText(String restorePurchaseButtonText) {
        this.restore = restorePurchaseButtonText;
    }

    public String getSubscriberHeader() {
        return subscriberHeader;
    }

    public void setSubscriberHeader(String subscriberHeader) {
        this.subscriberHeader = subscriberHeader;
    }


    public String getHeaderImage() {
        return headerImage;
    }


    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getBestVal() {
        return bestVal;
    }

    public void setBestVal(String bestVal) {
        this.bestVal = bestVal;
    }
}
