package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * A subscription plan the feed offers.
 */
public class Subscriptions implements Serializable {

    private IAP iap;
    /**
     * Length of the plan in days.
     */
    private int duration;
    /**
     * Free trial in days; 0 when there is none.
     */
    private int freeTrial;
    private boolean isDefault;

    public IAP getIap() {
        return iap;
    }

    /**
     * Both this and getFreeTrial are in days. A 30-day plan with a 7-day trial gives 30 and 7.
     */
    public int getDuration() {
        return duration;
    }

    public int getFreeTrial() {
        return freeTrial;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
