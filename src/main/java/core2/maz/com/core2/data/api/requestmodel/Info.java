package core2.maz.com.core2.data.api.requestmodel;

/**
 * The credentials of a BConnect login: e-mail and password, or a social token.
 */
public class Info {

    private String email;
    private String password;
    /**
     * For a social login set token, plus twitterSecret where used, instead of e-mail and password.
     * There are setters only.
     */
    private String token;
    private String twitterSecret;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }
}
