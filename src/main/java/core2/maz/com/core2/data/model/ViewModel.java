package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * Metering rules: how many items may be viewed for free, after how many views the registration
 * wall shows, and after how many days the count starts again (0 = never).
 */
public class ViewModel implements Serializable {

    private int freeViews;
    /**
     * Counted in views, like freeViews, not in days.
     */
    private int registerAfter;
    private int resetAfter;

    public int getFreeViews() {
        return freeViews;
    }

    public int getRegisterAfter() {
        return registerAfter;
    }

    public int getResetAfter() {
        return resetAfter;
    }
}
