package core2.maz.com.core2.utills.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import core2.maz.com.core2.utills.AppUtils;

/**
 * Vertical list of the "edge" layout: every item has the width {@link #getWidthOfItemView()} and
 * sits centred, with its image {@link #getHeightOfImageView()} high (16:9).
 * Phones leave a 16dp edge on each side; tablets use 70% of the screen width.
 */
public class EdgeViewCenterLayoutManager extends LinearLayoutManager {

    private final Context context;

    public EdgeViewCenterLayoutManager(Context context) {
        super(context, VERTICAL, false);
        this.context = context;
    }

    public int getWidthOfItemView() {
        int screenWidth = AppUtils.getScreenWidth(context);
        if (AppUtils.isSmartPhone(context)) {
            // On a 1080px phone where 16dp is 48px: 1080 - 2 * 48 = 984px. Each margin is rounded
            // to whole pixels before doubling, so the two sides stay equal.
            return screenWidth - 2 * Math.round(AppUtils.dipToPixels(context, 16));
        }
        // Multiplying before dividing keeps integer precision, e.g. 1536 * 70 / 100 = 1075.
        return screenWidth * 70 / 100;
    }

    public int getHeightOfImageView() {
        // Integer division truncates, e.g. 1075 * 9 / 16 = 604 (604.7).
        return getWidthOfItemView() * 9 / 16;
    }

    /**
     * Half of the space the items leave free, on either side.
     */
    private int getSidePadding() {
        int freeSpace = getWidth() - getWidthOfItemView();
        // A list narrower than an item gets no padding rather than a negative one.
        return freeSpace > 0 ? freeSpace / 2 : 0;
    }

    /**
     * LinearLayoutManager lays children out inside its padding, so equal left and right padding is
     * what centres the items.
     */
    @Override
    public int getPaddingLeft() {
        return getSidePadding();
    }

    @Override
    public int getPaddingRight() {
        return getSidePadding();
    }
}
