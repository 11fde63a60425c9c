// Stand-in for the maker's image library com.maz.customLayouts.image (not served): the options of one
// MazImageView load (placeholder, error image, transform, priority, disk cache, size).
package com.maz.customLayouts.image;

public class ImageOptions {
    private final int placeholderRes;
    private final Integer errorRes;
    private final TransformImage transform;
    private final Priority priority;
    private CacheStrategy diskStrategy;
    private Dimensions dimensions;

    public ImageOptions(TransformImage transform) {
        this(0, transform, null, null);
    }

    public ImageOptions(Priority priority, TransformImage transform) {
        this(0, transform, null, priority);
    }

    /**
     * @param placeholderRes drawable shown while loading (0 for none)
     * @param errorRes       drawable shown when the load fails (null for none)
     */
    public ImageOptions(int placeholderRes, TransformImage transform, Integer errorRes) {
        this(placeholderRes, transform, errorRes, null);
    }

    private ImageOptions(int placeholderRes, TransformImage transform, Integer errorRes, Priority priority) {
        this.placeholderRes = placeholderRes;
        this.transform = transform == null ? TransformImage.NONE : transform;
        this.errorRes = errorRes;
        this.priority = priority;
    }

    public void setDiskStrategy(CacheStrategy diskStrategy) {
        this.diskStrategy = diskStrategy;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    int getPlaceholderRes() {
        return placeholderRes;
    }

    Integer getErrorRes() {
        return errorRes;
    }

    TransformImage getTransform() {
        return transform;
    }

    Priority getPriority() {
        return priority;
    }

    CacheStrategy getDiskStrategy() {
        return diskStrategy;
    }

    Dimensions getDimensions() {
        return dimensions;
    }
}
