package core2.maz.com.core2.data.api.responsemodel;

/**
 * Header of the subscribe window: its title and the logo shown above it.
 */
public class SubscriptionUiMetaData {

    private String loginHeader;
    /**
     * URL of the logo; either field may stay null when the feed leaves it out.
     */
    private String headerImageUrl;

    public String getLoginHeader() {
        return loginHeader;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }
}
