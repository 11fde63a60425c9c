// Stand-in for the maker's image library com.maz.customLayouts.image (not served): the pixel size to
// decode an image at.
package com.maz.customLayouts.image;

public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
