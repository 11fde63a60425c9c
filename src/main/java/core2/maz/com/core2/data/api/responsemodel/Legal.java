package core2.maz.com.core2.data.api.responsemodel;

/**
 * The legal page linked from the settings.
 */
public class Legal {

    /**
     * legalLabel is the text of the settings entry, and legalUrl is the page it opens.
     */
    private String legalLabel;
    private String legalUrl;

    public String getLegalLabel() {
        return legalLabel;
    }

    public String getLegalUrl() {
        return legalUrl;
    }
}
