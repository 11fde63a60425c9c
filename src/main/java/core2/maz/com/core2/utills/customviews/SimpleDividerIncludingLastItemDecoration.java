/*
 * Draws a divider line below each row of a list. getItemOffsets reserves dividerHeight pixels
 * below each row, and onDraw paints a rectangle into that gap for each attached child. The
 * rectangle spans the list's width inside its padding.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;

/**
 * Draws a thin line under every row of a vertical list, the last one included.
 */
public class SimpleDividerIncludingLastItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;

    public SimpleDividerIncludingLastItemDecoration(Resources resources) {
        paint.setColor(resources.getColor(R.color.list_divider_color));
        paint.setStyle(Paint.Style.FILL);
        // Math.max keeps the line at least one pixel high, so a dimension that resolves to 0 still
        // shows a divider.
        dividerHeight = Math.max(1, resources.getDimensionPixelSize(R.dimen.list_divider_height));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every position gets the same bottom offset, the last row included, so the list also ends
        // with a line.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin and translationY are added so the line stays under rows shifted
            // during item animations. For example, a bottom of 100, margin 4 and translation 2.6
            // put the line at 107.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
