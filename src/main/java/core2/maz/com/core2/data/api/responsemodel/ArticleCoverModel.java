package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An image of the feed (logo, cover): its URL, its size and the widths it is also served in.
 */
public class ArticleCoverModel implements Serializable {

    private String url;
    private String imageAltTag;
    /**
     * width and height stay 0 when the feed omits them.
     */
    private int width;
    private int height;
    /**
     * May be null. getSizes returns this array itself, not a copy.
     */
    private int[] sizes;

    public String getUrl() {
        return url;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getSizes() {
        return sizes;
    }
}
