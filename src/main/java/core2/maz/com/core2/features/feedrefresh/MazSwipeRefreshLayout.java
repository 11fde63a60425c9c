/*
 * Subclasses the AndroidX swipe-to-refresh layout without changing its behaviour, passing both
 * constructor forms straight through, including the one used when inflating from XML.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MazSwipeRefreshLayout extends SwipeRefreshLayout {
    public MazSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MazSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
