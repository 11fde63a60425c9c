package core2.maz.com.core2.data.api.responsemodel;

/**
 * The consents asked for on the privacy screen; a missing one is not asked.
 */
public class PrivacyData {

    private PrivacySection maz;
    private PrivacySection partner;
    /**
     * third_party keeps the snake case of its JSON key. Any of the three may be null.
     */
    private PrivacySection third_party;

    public PrivacySection getMaz() {
        return maz;
    }

    public PrivacySection getPartner() {
        return partner;
    }

    public PrivacySection getThird_party() {
        return third_party;
    }
}
