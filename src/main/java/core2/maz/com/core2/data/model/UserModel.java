/*
 * Collects the user fields for one account action. A temporary user carries only a name, while the
 * numbered modes store an email with a password or key, or one of the oauth tokens. Every mode
 * from 0 to 7 sets app_id from AppConstants, and fields a mode does not use stay null. gdpr is
 * never set by a constructor and must be attached through setGdpr.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;

import java.io.Serializable;

public class UserModel implements Serializable {


    private String tw_auth_secret;
    private String tw_oauth_token;
    private String go_oauth_token;
    private String display_name;
    private String fb_oauth_token;
    private String temp_username;
    private boolean temp_user;
    private String email;

    private String password;
    private String app_id;
    private String app_type;
    private String key; // only set for Bloomberg apps, in place of the password
    private GdprModel gdpr;

    /**
     * Marks the instance as a temporary user holding the given name and the app id; no email,
     * password or token is set.
     */
    public UserModel(String temp_username) {
        app_id = AppConstants.APP_ID;
        temp_user = true;
        this.temp_username = temp_username;
    }

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }

    /**
     * The mode decides which arguments are kept, and the rest are ignored. For example, mode 4
     * keeps only tw_oauth_token and tw_auth_secret and drops the email, while mode 2 keeps the
     * email and fb_oauth_token. A mode outside 0 to 7 leaves every field unset, app_id included.
     */
    public UserModel(int mode, String email, String password, String fb_oauth_token, String tw_oauth_token, String tw_auth_secret, String go_oauth_token) {

        switch (mode) {
            // Modes 0 and 1 run identical steps: app_id, app_type "ComboApp", the email, then
            // either the key or the password.
            case 0:
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
                // When this check passes, the password argument is discarded and the password
                // field stays null.
                if (AppConstants.isBloomberg()) {
                    key = AppConstants.MAZ_API_KEY;
                } else {
                    this.password = password;
                }
                break;
            case 1:
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
                if (AppConstants.isBloomberg()) {
                    key = AppConstants.MAZ_API_KEY;
                } else {
                    this.password = password;
                }
                break;
            case 2:
                app_id = AppConstants.APP_ID;
                this.email = email;
                this.fb_oauth_token = fb_oauth_token;
                break;
            // Apart from modes 0 and 1, only mode 3 sets app_type. Modes 5 and 7 store the email
            // alone and behave identically.
            case 3: {
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
                break;
            }
            case 4: {
                app_id = AppConstants.APP_ID;
                this.tw_oauth_token = tw_oauth_token;
                this.tw_auth_secret = tw_auth_secret;
                break;
            }
            case 5: {
                app_id = AppConstants.APP_ID;
                this.email = email;
                break;
            }
            case 6: {
                app_id = AppConstants.APP_ID;
                this.email = email;
                this.go_oauth_token = go_oauth_token;
                break;
            }
            case 7: {
                app_id = AppConstants.APP_ID;
                this.email = email;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "temp_username='" + temp_username + '\'' +
                ", temp_user=" + temp_user +
                ", tw_auth_secret='" + tw_auth_secret + '\'' +
                ", tw_oauth_token='" + tw_oauth_token + '\'' +
                ", go_oauth_token='" + go_oauth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", fb_oauth_token='" + fb_oauth_token + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_type='" + app_type + '\'' +
                ", key='" + key + '\'' +
                ", gdpr=" + gdpr +
                '}';
    }
}
