/*
 * Keeps the center view's left edge in offset and lays every child out from that value. Each side
 * view sits directly against the center view, so a single offset places all three. findChildren
 * sorts the children by gravity whenever a child is added or removed. A ViewDragHelper, driven by
 * DragCallback, captures only the center view, limits its position to the clamps and feeds each
 * step into moveTo. computeScroll runs the settle animations. The drag-tracking fields are reset
 * at every ACTION_DOWN, so listener events are counted per gesture.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import core2.maz.com.core2.R;

/**
 * Horizontal swipe container: a center view that can be dragged sideways to uncover a view placed
 * on its right (swiping left) or on its left (swiping right). Each side view's LayoutParams.clamp
 * sets how far the center may go: CLAMP_SELF up to the side view's width, CLAMP_PARENT up to the
 * whole width, or a distance in pixels. Reaching the clamp in a drag is reported once as the first
 * clamp; if the listener widens the clamp, reaching the new one in the same drag is the second.
 * Let go past half of a side view's width, the center sticks there with the side view shown;
 * otherwise it slides back.
 */
public class SwipeLayout extends ViewGroup {
    /**
     * These values match the integers read from the swipe_gravity attribute.
     */
    public static final int LEFT = -1;
    public static final int CENTER = 0;
    public static final int RIGHT = 1;
    /**
     * The clamp constants are negative so they cannot be mistaken for a pixel distance.
     */
    public static final int CLAMP_PARENT = -1;
    public static final int CLAMP_SELF = -2;

    private final ViewDragHelper dragHelper;
    private View leftView, centerView, rightView;
    private OnSwipeListener swipeListener;
    /**
     * Horizontal position of the center view's left edge. A negative value means the view has
     * moved left and uncovered the right view.
     */
    private int offset;
    /**
     * Number of clamps reached in the current drag, with the last one in pixels, so the same clamp
     * is never counted twice in one gesture.
     */
    private int clampsReached;
    private int reachedClamp;
    private boolean swipeStarted;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public View getRightView() {
        return rightView;
    }

    /**
     * Slides the center view back to its place, hiding both side views.
     */
    public void animateReset() {
        if (centerView == null)
            return;
        // smoothSlideViewTo returns true when there is still distance to animate, and
        // computeScroll carries the animation on. False means no animation was started, so the
        // view is placed at once.
        if (dragHelper.smoothSlideViewTo(centerView, 0, centerView.getTop()))
            ViewCompat.postInvalidateOnAnimation(this);
        else
            moveTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    private void findChildren() {
        // A later child with the same gravity replaces an earlier one. Any gravity other than LEFT
        // or RIGHT counts as center, so with two children that have no gravity, the last one
        // becomes the center view.
        leftView = centerView = rightView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity == LEFT)
                leftView = child;
            else if (gravity == RIGHT)
                rightView = child;
            else
                centerView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The center view is forced to exactly this layout's width, so the side views start
            // right at its edges. Side views are sized by their own layout width.
            int childWidthSpec = child == centerView
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Side views that match the parent take the final height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This second pass is needed because the final height is known only after every child
            // has been measured. For example, with the center view at 120px, a match_parent side
            // view is measured again at exactly 120px.
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    && child.getMeasuredHeight() != getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored; all positions come from offset.
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getWidth();
        if (centerView != null)
            centerView.layout(offset, 0, offset + width, centerView.getMeasuredHeight());
        if (rightView != null)
            rightView.layout(offset + width, 0, offset + width + rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
        if (leftView != null)
            leftView.layout(offset - leftView.getMeasuredWidth(), 0, offset, leftView.getMeasuredHeight());
    }

    /**
     * The side views are laid out again along with the center view, so they follow the drag
     * instead of staying behind.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        layoutChildren();
        invalidate();
    }

    /**
     * Farthest the center view may move towards the given side view, in pixels.
     */
    private int clampOf(View sideView) {
        if (sideView == null)
            return 0;
        int clamp = ((LayoutParams) sideView.getLayoutParams()).clamp;
        if (clamp == CLAMP_PARENT)
            return getWidth();
        if (clamp == CLAMP_SELF)
            return sideView.getWidth();
        // Any other negative value becomes 0, so the center view cannot move towards that side at
        // all.
        return Math.max(0, clamp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The reset happens both here and in onTouchEvent because ACTION_DOWN can arrive through
        // either path, depending on whether a child takes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clampsReached = 0;
            reachedClamp = 0;
            swipeStarted = false;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        // Once the drag is captured, an enclosing scrolling parent is stopped from taking over the
        // gesture.
        if (intercept && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clampsReached = 0;
            reachedClamp = 0;
            swipeStarted = false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each settle step goes through onViewPositionChanged to moveTo; returning true asks for
        // another frame.
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // With no side view there is nothing to uncover, so the center view is never captured.
            return child == centerView && (leftView != null || rightView != null);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A zero range stops the helper from starting a horizontal drag on that child.
            return child == centerView ? Math.max(clampOf(leftView), clampOf(rightView)) : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // With a left view 80 wide on CLAMP_SELF and a right view on CLAMP_PARENT in a layout
            // 400 wide, the center view may move from -400 to 80. Without a left view the upper
            // bound is 0.
            return Math.max(-clampOf(rightView), Math.min(clampOf(leftView), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Vertical movement is always cancelled.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // The direction comes from this step's dx, not from the sign of the total offset.
            boolean moveToRight = dx > 0;
            // onBeginSwipe fires on the first non-zero move of a finger drag, never during a
            // settle animation.
            if (!swipeStarted && dx != 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                swipeStarted = true;
                if (swipeListener != null)
                    swipeListener.onBeginSwipe(SwipeLayout.this, moveToRight);
            }
            moveTo(left);
            // Settle animations move the view but report no clamp events.
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING || swipeListener == null)
                return;
            // Only the clamp of the side currently being uncovered is checked.
            int clamp = left < 0 ? clampOf(rightView) : clampOf(leftView);
            // Each clamp counts once per drag, however long the finger stays on it.
            if (clamp > 0 && Math.abs(left) >= clamp && clamp != reachedClamp) {
                // The clamp is read again on each step, so a listener may change the side view's
                // clamp. For example, with a right view on CLAMP_SELF at 100: reaching -100 fires
                // the first event; if the listener then switches it to CLAMP_PARENT (400),
                // reaching -400 fires the second.
                reachedClamp = clamp;
                clampsReached++;
                if (clampsReached == 1)
                    swipeListener.onFirstSwipeClampReached(SwipeLayout.this, moveToRight);
                else if (clampsReached == 2)
                    swipeListener.onSecondSwipeClampReached(SwipeLayout.this, moveToRight);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Velocity is ignored. With a right view 120 wide, releasing at -70 (more than 60)
            // settles at -120, while releasing at -50 slides back to 0. The target is the side
            // view's width even when the clamp allowed a longer drag.
            int target = 0;
            if (offset < 0 && rightView != null && -offset > rightView.getWidth() / 2)
                target = -rightView.getWidth();
            else if (offset > 0 && leftView != null && offset > leftView.getWidth() / 2)
                target = leftView.getWidth();
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop()))
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Sticky-edge events come only once the view is at rest, and only when it rests
            // exactly at a side view's width.
            if (state != ViewDragHelper.STATE_IDLE || swipeListener == null)
                return;
            if (rightView != null && offset != 0 && offset == -rightView.getWidth())
                swipeListener.onRightStickyEdge(SwipeLayout.this, false);
            else if (leftView != null && offset != 0 && offset == leftView.getWidth())
                swipeListener.onLeftStickyEdge(SwipeLayout.this, true);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other parameter types makes the framework convert them through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without parameters become full-width center views.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copying from this class's own parameters keeps gravity and clamp; other types fall back
        // to center and CLAMP_SELF.
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * gravity: LEFT, CENTER or RIGHT (attribute swipe_gravity). clamp: CLAMP_SELF, CLAMP_PARENT
     * or pixels (attribute swipe_clamp).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int gravity = CENTER;
        public int clamp = CLAMP_SELF;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SwipeLayout_Layout);
            gravity = a.getInt(R.styleable.SwipeLayout_Layout_swipe_gravity, CENTER);
            clamp = a.getInt(R.styleable.SwipeLayout_Layout_swipe_clamp, CLAMP_SELF);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
            clamp = source.clamp;
        }
    }

    /**
     * Within one gesture the order is onBeginSwipe, then up to two clamp events; a sticky-edge
     * call follows when the view settles against a side view.
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onFirstSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onSecondSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);
    }
}
