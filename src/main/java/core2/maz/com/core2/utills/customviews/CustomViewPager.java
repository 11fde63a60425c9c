package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Article pager that can stop paging, and that leaves horizontal swipes to the article when the
 * touched part of the page can still scroll that way or the page is zoomed in.
 */
public class CustomViewPager extends ViewPager {

    private boolean isPagingEnabled = true;

    /**
     * Set from the article's page: the touched element can scroll left / right.
     */
    public boolean webViewCanScrollLeft;
    public boolean webViewCanScrollRight;
    /**
     * Set from the article's page: the page is zoomed in beyond its initial scale.
     */
    public boolean isWebViewZoomed;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return isPagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, touches are neither handled nor intercepted, so the page stays put and
        // the children get every touch.
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * dx > 0 is a swipe to the right, which scrolls the content to the left.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Only children are checked against the page's flags. The pager itself uses the default
        // check.
        if (v != this) {
            // Returning true leaves the swipe to the article instead of changing the page.
            if (dx > 0 && webViewCanScrollLeft) {
                return true;
            }
            if (dx < 0 && webViewCanScrollRight) {
                return true;
            }
            // A zoomed page keeps every horizontal swipe, in both directions, for panning.
            if (isWebViewZoomed) {
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
