package core2.maz.com.core2.data.api.requestmodel;

/**
 * A print subscriber's e-mail and password, from which the Maz API makes (or finds) an app user.
 */
public class PrintCredentialsModel {

    private String email;
    private String password;

    /**
     * Body of printCredentials. With no getters, only serialization reads these fields.
     */
    public PrintCredentialsModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
