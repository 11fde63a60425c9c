package core2.maz.com.core2.data.model;

/**
 * Links shown on the login screens.
 */
public class UnifiedLoginUrls {

    /**
     * Nothing in this class sets these, so both stay null unless filled from outside. Check before
     * opening.
     */
    private String termsUrl;
    private String policyUrl;

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }
}
