package core2.maz.com.core2.data.model;

/**
 * One slide of a banner group: an image (in several widths) that opens actionUrl.
 */
public class Banner {

    private String name;
    private String asset;
    private String imageAltTag;
    /**
     * The array is returned as is, so callers share it; it may be null.
     */
    private int[] sizes;
    private String actionUrl;

    public String getName() {
        return name;
    }

    public String getAsset() {
        return asset;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int[] getSizes() {
        return sizes;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
