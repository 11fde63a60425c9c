package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation takes a chosen multiple of its normal duration.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration mScroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Puts our scroller in place of the pager's own one (a private field of ViewPager).
     */
    private void postInitViewPager() {
        try {
            // ViewPager has no setter for its scroller, so the private field is looked up by name.
            // If the field is missing, the catch below leaves the pager's own scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), new DecelerateInterpolator());
            scroller.set(this, mScroller);
        } catch (Exception e) {
            // Null marks that the swap failed. setScrollDurationFactor then does nothing, and
            // pages change at normal speed.
            mScroller = null;
        }
    }

    /**
     * Multiplies the duration of page change animations, e.g. 2 makes them twice as slow.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        /**
         * 1 keeps the normal duration until a factor is set.
         */
        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Only durations passed to startScroll are scaled. Other scroller methods are not
         * overridden.
         */
        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // E.g. 250 ms with factor 2 gives 500 ms. The cast truncates fractions, and a factor
            // of 0 makes the change instant.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
