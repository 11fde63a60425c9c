package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The plain answer of the Maz API: whether the call worked and, if not, why.
 */
public class ResponseModel implements Serializable {

    protected boolean success;
    /**
     * Only meaningful when success is false; subclasses add their own payload fields.
     */
    protected String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
