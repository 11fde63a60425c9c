package core2.maz.com.core2.data.model;

/**
 * Body of the call that links a print subscription to the app user.
 */
public class GetPrintSubStatusRequestModel extends BaseModel {

    /**
     * Sent along with BaseModel's credentials; stays null until setCredentials is called.
     */
    private PrintSubCredentialModel credentials;

    public void setCredentials(PrintSubCredentialModel credentials) {
        this.credentials = credentials;
    }
}
