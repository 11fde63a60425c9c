package core2.maz.com.core2.features.audioplayer.audioutils;

import android.graphics.drawable.GradientDrawable;

/**
 * Top-to-bottom linear gradient through the given colours, used as the player and podcast
 * backgrounds.
 */
public class DrawableGradient extends GradientDrawable {

    /**
     * @param colors       colour values, top first.
     * @param cornerRadius corner radius in pixels, 0 for square corners.
     */
    public DrawableGradient(int[] colors, int cornerRadius) {
        // GradientDrawable expects at least two colours for a gradient.
        super(Orientation.TOP_BOTTOM, colors);
        setShape(RECTANGLE);
        setGradientType(LINEAR_GRADIENT);
        // One radius for all four corners.
        setCornerRadius(cornerRadius);
    }
}
