package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * What a print subscriber typed to prove the subscription. Which fields are filled depends on the
 * login type: 1 account number and zip code, 2 zip code and email, 3 name and address, 5 user name
 * and password, 6 email and password.
 */
public class SubscribeDataModel implements Serializable {

    /**
     * Stored as text; the int constructor converts the type with String.valueOf, and the address
     * constructor takes it as given.
     */
    private String login_type;
    private String account;
    private String zipCode;
    private String email;
    private String user;
    private String password;
    private String firstname;
    private String lastname;
    private String address1;
    private String address2;
    private String city;
    private String state;

    /**
     * For the typed-credential logins. The name and address fields are never set here and stay
     * null.
     */
    public SubscribeDataModel(int loginType, String account, String zipCode, String email, String user, String password) {
        this.login_type = String.valueOf(loginType);
        this.account = account;
        this.zipCode = zipCode;
        this.email = email;
        this.user = user;
        this.password = password;
    }

    /**
     * For the name-and-address login. The account, user and password fields stay null.
     */
    public SubscribeDataModel(String loginType, String firstname, String lastname, String address1, String address2, String city, String state, String zipCode, String email) {
        this.login_type = loginType;
        this.firstname = firstname;
        this.lastname = lastname;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
