package core2.maz.com.core2.data.api.requestmodel;

/**
 * Body of the BConnect login and user-creation calls.
 */
public class LoginUser {

    /**
     * All credentials sit in the nested Info, so the body holds one info object.
     */
    private Info info;

    public void setInfo(Info info) {
        this.info = info;
    }
}
