/*
 * A LinearLayoutManager whose bottom padding is the fixed value passed to the two-argument
 * constructor, ignoring the RecyclerView's own padding.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MoasicViewLayoutManager extends LinearLayoutManager {

    private int padding;
    Context context;

    /**
     * Only this constructor sets padding; the other constructors leave it at 0.
     */
    public MoasicViewLayoutManager(Context context, int padding) {
        super(context);
        this.padding = padding;
    }

    public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }
}
