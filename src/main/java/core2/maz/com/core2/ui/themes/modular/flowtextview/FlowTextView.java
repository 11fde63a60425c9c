/*
 * Draws plain text inside a RelativeLayout and wraps each line into the horizontal gap that the
 * non-GONE children leave at that height. onMeasure and onLayout both call breakLines, which
 * rebuilds the shared lines list from the current text, paint and child bounds; onDraw only
 * replays that list. Measuring sees the children's bounds from the previous layout, so onLayout
 * breaks the text again with the placed bounds and posts a new layout pass when the text now runs
 * past the view's bottom. Setters that change glyph widths request a layout, and a colour change
 * only redraws.
 */
package core2.maz.com.core2.ui.themes.modular.flowtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A RelativeLayout that draws its text flowing around its visible child views: each line takes
 * the room left beside the children it passes, and the view grows to fit the text. The text size
 * is given in pixels.
 */
public class FlowTextView extends RelativeLayout {
    /**
     * One paint both measures and draws, so line breaks and drawn glyphs always agree.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt on every breakLines call; onDraw draws whatever the latest call left, normally the
     * one from onLayout with the real width.
     */
    private final ArrayList<Line> lines = new ArrayList<>();
    private CharSequence text = "";
    /**
     * Text bottom from the last layout; a relayout is posted only when a new bottom differs from
     * it, which ends the measure and layout cycle.
     */
    private int textBottom;

    public FlowTextView(Context context) {
        super(context);
        init();
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Runs after init so that attributes missing from the layout fall back to the 16sp black
        // defaults passed as fallbacks.
        readAttributes(context, attrs);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        readAttributes(context, attrs);
    }

    private void init() {
        // A layout draws nothing by default; the text is drawn in onDraw.
        setWillNotDraw(false);
        textPaint.setColor(Color.BLACK);
        // 16sp becomes pixels through the display metrics, e.g. 32px at xhdpi with a font scale of
        // 1.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Takes android:textSize and android:textColor from the layout, like a TextView.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 and 1 below follow the order of this requested array.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        textPaint.setTextSize(array.getDimension(0, textPaint.getTextSize()));
        textPaint.setColor(array.getColor(1, textPaint.getColor()));
        array.recycle();
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        // Null is stored as empty so that breakLines can always call toString.
        this.text = text == null ? "" : text;
        // A new text can change the line count and so the height, hence a layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        // Colour does not change widths, so a redraw is enough.
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size text size in pixels
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Children are measured but not placed yet, so their bounds from the last layout are
            // used (none before the first); onLayout corrects this with their real bounds.
            int height = Math.max(getMeasuredHeight(), breakLines(getMeasuredWidth(), collectObstacles()) + getPaddingBottom());
            // AT_MOST caps the grown height at the parent's limit; UNSPECIFIED keeps it whole.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // breakLines already counts the top padding, e.g. paddingTop 8, three lines of spacing
            // 20 and paddingBottom 8 give ceil(8 + 60) + 8 = 76, unless RelativeLayout's own
            // height is larger.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These lines, broken around the children's placed bounds and the final width, are the
        // ones onDraw uses.
        int bottom = breakLines(r - l, collectObstacles());
        // When the placed children push the text further down than measured, measure again.
        if (bottom + getPaddingBottom() > b - t && bottom != textBottom) {
            textBottom = bottom;
            // The new pass runs after the current one; if the next measure still cannot give more
            // height, the bottom comes out the same and nothing is posted again.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // Stored in every case so the next comparison uses the latest bottom.
        textBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            // Text is drawn in onDraw, before the children are dispatched, so overlapping children
            // cover it.
            canvas.drawText(line.text, line.x, line.baseline, textPaint);
        }
    }

    private ArrayList<Rect> collectObstacles() {
        ArrayList<Rect> obstacles = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no room; INVISIBLE ones still push the text aside.
            if (child.getVisibility() != GONE) {
                // Bounds are in this view's coordinates, the same space as each line's x and
                // baseline.
                obstacles.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
        }
        return obstacles;
    }

    /**
     * Breaks the text into lines for the given width, fills {@link #lines} and returns the bottom
     * of the last line. A child left of the middle pushes the line start right of it; one right of
     * the middle ends the line before it.
     */
    private int breakLines(int width, ArrayList<Rect> obstacles) {
        lines.clear();
        String content = text.toString();
        // Ascent is negative, so a baseline of y minus ascent puts the tops of the glyphs at y.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = textPaint.getFontSpacing();
        float y = getPaddingTop();
        int index = 0;
        // Caps the loop at 10000 rows, counting rows skipped beside children.
        int guard = 0;
        // Before the first measure the width is 0, so no lines are made and the bottom is just the
        // top padding.
        while (index < content.length() && width > 0 && guard++ < 10000) {
            int left = getPaddingLeft();
            int right = width - getPaddingRight();
            if (obstacles != null) {
                for (Rect obstacle : obstacles) {
                    // The child overlaps the band from y to y plus one line height.
                    if (obstacle.top < y + lineHeight && obstacle.bottom > y) {
                        // With width 400, a child centred at x 100 moves the start to its right
                        // edge; one centred at 300, or exactly at 200, ends the line at its left
                        // edge.
                        if (obstacle.centerX() < width / 2) {
                            left = Math.max(left, obstacle.right);
                        } else {
                            right = Math.min(right, obstacle.left);
                        }
                    }
                }
            }
            // A row narrower than one "W" is skipped; y still grows, so the text moves below the
            // children.
            if (right - left < textPaint.measureText("W")) {
                // No room beside the children on this line: move below.
                y += lineHeight;
                continue;
            }
            // Each paragraph up to the next newline is broken on its own.
            int newline = content.indexOf('\n', index);
            int end = newline >= 0 ? newline : content.length();
            int lineEnd = end;
            // An empty paragraph, as between two newlines, still adds an empty line one line
            // height tall.
            if (index < end) {
                int count = textPaint.breakText(content, index, end, true, right - left, null);
                // At least one character per line, so the loop always advances.
                lineEnd = index + Math.max(count, 1);
                if (lineEnd < end) {
                    // Break at the last space that fits, unless the word alone is wider than the
                    // line.
                    int space = content.lastIndexOf(' ', lineEnd);
                    // For "the quick brown" with room for 12 characters, lineEnd falls on the "o"
                    // at 12, the last space is at 9, so the line is "the quick" and the next
                    // starts at "brown".
                    if (space > index) {
                        lineEnd = space;
                    }
                }
            }
            // The x is the row's left edge after any child on the left.
            lines.add(new Line(content.substring(index, lineEnd), left, y - metrics.ascent));
            y += lineHeight;
            // Skip the newline or the spaces the line was broken at.
            if (lineEnd == end && newline >= 0) {
                // The line ended at the newline, so the newline itself is skipped.
                index = end + 1;
            } else {
                index = lineEnd;
                // Only spaces are skipped, never tabs or other whitespace.
                while (index < end && content.charAt(index) == ' ') {
                    index++;
                }
            }
        }
        // Rounded up so a fractional bottom never cuts off a pixel row.
        return (int) Math.ceil(y);
    }

    /**
     * One drawn row: its text, start x and baseline, fixed when built.
     */
    private static class Line {
        final String text;
        final float x;
        final float baseline;

        Line(String text, float x, float baseline) {
            this.text = text;
            this.x = x;
            this.baseline = baseline;
        }
    }
}
