package core2.maz.com.core2.data.model;

/**
 * Body of the Maz API's user calls (register, login, reset password): the user, plus "force" to
 * register over an existing account and "external" for accounts made from print credentials.
 */
public class RegisterUserModel {

    private UserModel app_user;
    /**
     * Boolean objects, so an unset flag stays null and can be left out of the body instead of
     * being sent as false.
     */
    private Boolean force;
    private Boolean external;

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    /**
     * Takes a primitive, so once it is set, external is never null again.
     */
    public void setExternal(boolean external) {
        this.external = external;
    }
}
