// Stand-in for the maker's image library com.maz.customLayouts.image (not served): the outcome of a
// MazImageView load. The view shows the image itself; the callback is told after.
package com.maz.customLayouts.image;

import android.graphics.drawable.Drawable;

public interface ImageLoaderCallbacks {
    void onSuccess(Drawable drawable);

    void onFailed(Exception exception);
}
