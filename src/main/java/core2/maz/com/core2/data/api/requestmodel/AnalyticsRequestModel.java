package core2.maz.com.core2.data.api.requestmodel;

/**
 * A copy of an analytics hit (its full URL) sent to the Maz API.
 */
public class AnalyticsRequestModel {

    private String url;
    private String key;

    /**
     * No getters; url and key are only set here.
     */
    public AnalyticsRequestModel(String url, String key) {
        this.url = url;
        this.key = key;
    }
}
