package core2.maz.com.core2.data.model;

/**
 * The "subscription" block of configuration.json: how print subscribers log in. Each row of
 * kSubscriberLoginPlaceHolders starts with the login type (as text) followed by the hints of its
 * fields.
 */
public class SubscriptionConfig {

    private String[] kSubscriberLoginTypeNames;
    private String[][] kSubscriberLoginPlaceHolders;
    private String kPrintSubscriberInAppProductID;
    private boolean kSubscriberShowTipImage;
    private boolean kSubHideZipCode;
    private int kMinimumDaysToVerifyLogin;

    /**
     * Returns the array itself, not a copy, so a caller's change shows in this config.
     */
    public String[] getkSubscriberLoginTypeNames() {
        return kSubscriberLoginTypeNames;
    }

    /**
     * Returns the rows themselves. Row [0] is the login type as text; the field hints follow from
     * [1].
     */
    public String[][] getkSubscriberLoginPlaceHolders() {
        return kSubscriberLoginPlaceHolders;
    }

    public String getkPrintSubscriberInAppProductID() {
        return kPrintSubscriberInAppProductID;
    }

    public boolean iskSubscriberShowTipImage() {
        return kSubscriberShowTipImage;
    }

    public boolean iskSubHideZipCode() {
        return kSubHideZipCode;
    }

    public int getkMinimumDaysToVerifyLogin() {
        return kMinimumDaysToVerifyLogin;
    }
}
