/*
 * Read-only reply holder with no constructor or setters, so every field is filled by reflection or
 * keeps its Java default. A reply that omits a field leaves it false for flags, null for strings
 * and subscriber_data, and 0 for user_id.
 */
package core2.maz.com.core2.data.model;

/**
 * Answer of the Maz API to login, registration, password reset and print-credential calls.
 */
public class LoginResponseModel {

    private boolean success;
    private String error;
    private String title;
    private String description;
    private long user_id;
    private String auth_token;
    private String display_name;
    private boolean already_exists;
    private boolean unified_login;
    private boolean show_digital_sub;
    private SubscriberDataModel subscriber_data;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public boolean isUnified_login() {
        return unified_login;
    }

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    /**
     * The getter's name differs from the field subscriber_data, so search for getSubscriberdata to
     * find its readers.
     */
    public SubscriberDataModel getSubscriberdata() {
        return subscriber_data;
    }
}
