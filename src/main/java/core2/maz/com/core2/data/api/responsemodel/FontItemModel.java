package core2.maz.com.core2.data.api.responsemodel;

/**
 * A font of the feed: the name the feed and settings use for it, and where its file is.
 */
public class FontItemModel {

    /**
     * Both come from the feed as is; nothing checks that url is set.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
