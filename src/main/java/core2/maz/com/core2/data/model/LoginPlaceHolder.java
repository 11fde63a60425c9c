package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The hint texts of one print-subscriber login type; values[0] is the type itself.
 */
public class LoginPlaceHolder {

    private int loginType;
    /**
     * values[0] repeats the login type, so the hint texts start at index 1.
     */
    private ArrayList<String> values;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
