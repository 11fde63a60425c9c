package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with extra space between its letters, given in dp and kept when the text size changes.
 */
public class LetterSpacingTextView extends AppCompatTextView {

    /**
     * 0 adds no space until setSpacing is called.
     */
    private float spacing = 0;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }

    /**
     * @param spacing space added between letters, in dp
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    /**
     * Letter spacing is relative to the text size, so it is worked out again after every size
     * change. Otherwise the dp gap would grow and shrink with the font.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applySpacing();
    }

    /**
     * Letter spacing is set in ems, so the dp value is divided by the text size.
     */
    private void applySpacing() {
        float textSize = getTextSize();
        // A zero size would divide by zero below. The spacing is then left as it is.
        if (textSize <= 0) {
            return;
        }
        float spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        // E.g. 2dp at density 2 is 4px; at a 16px text size that is 0.25em.
        setLetterSpacing(spacingPx / textSize);
    }
}
