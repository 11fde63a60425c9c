package core2.maz.com.core2.data.api.responsemodel;

/**
 * One consent of the privacy screen: its text, the label of its switch and the policy it links to.
 */
public class PrivacySection {

    /**
     * Any of the three may be null if the configuration omits it.
     */
    private String text;
    private String label;
    private String url;

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
