package core2.maz.com.core2.constants;

/**
 * Holds action strings for local broadcasts.
 */
public class Constant {

    /**
     * Local broadcast action that asks the rate-us dialog to show.
     */
    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "core2.maz.com.core2.RATE_US_DIALOG";
}
