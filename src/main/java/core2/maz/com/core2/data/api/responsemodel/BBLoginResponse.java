/*
 * Carries the user key, user id and e-mail returned by a BConnect login. There are no setters, and
 * toString prints all three, showing an unset one as 'null'.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the BConnect login and user-creation calls.
 */
public class BBLoginResponse {

    private String userKey;
    private String userId;
    private String email;

    public String getUserKey() {
        return userKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "BBLoginResponse{" +
                "userKey='" + userKey + '\'' +
                ", userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
