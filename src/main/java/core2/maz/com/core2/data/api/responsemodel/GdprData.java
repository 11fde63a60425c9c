/*
 * Holds the consent-screen texts and the PrivacyData of its consents; the getters keep the
 * underscore names of their fields.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The GDPR consent screen.
 */
public class GdprData {

    private String header_text;
    private String submit_text;
    private PrivacyData privacy;

    public String getHeader_text() {
        return header_text;
    }

    public String getSubmit_text() {
        return submit_text;
    }

    public PrivacyData getPrivacy() {
        return privacy;
    }
}
