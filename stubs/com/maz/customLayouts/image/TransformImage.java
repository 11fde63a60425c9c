// Stand-in for the maker's image library com.maz.customLayouts.image (not served): how MazImageView
// shapes a loaded image.
package com.maz.customLayouts.image;

public enum TransformImage {
    /** As loaded; the view's scale type applies. */
    NONE,
    /** Scaled to fill the view and cropped to it. */
    CENTER_CROP,
    /** Centre-cropped with rounded corners (radius from MazImageView.setRoundedRadius). */
    CENTER_CROP_ROUNDED,
    /** Blurred, for backdrops. */
    BLUR
}
