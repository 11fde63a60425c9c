package core2.maz.com.core2.data.api.responsemodel;

/**
 * How the password is reset: by the Maz API, or on an outside web page.
 */
public class ResetPasswordResponse {

    /**
     * Both booleans are false when the answer omits them.
     */
    private boolean extForgotPasswordAPI;
    private boolean showMultipleForgotPassword;
    /**
     * Null when the answer gives no outside page.
     */
    private String extForgotPasswordWebUrl;

    public boolean isExtForgotPasswordAPI() {
        return extForgotPasswordAPI;
    }

    public boolean isShowMultipleForgotPassword() {
        return showMultipleForgotPassword;
    }

    public String getExtForgotPasswordWebUrl() {
        return extForgotPasswordWebUrl;
    }
}
