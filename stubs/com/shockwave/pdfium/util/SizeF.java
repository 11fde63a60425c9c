// Stand-in for pdfium-android (its native engine is not served): a scaled page size, as the
// served android-pdf-viewer computes it.
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
