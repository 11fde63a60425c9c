/*
 * A WebView that passes each content scroll on to one optional callback. onScrollChanged lets
 * WebView handle the change first, then hands the new left and top offsets to whichever listener
 * was set last.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells a listener about every scroll of its content.
 */
public class ObservableWebView extends WebView {

    /**
     * Null until a listener is set. Only one listener is held, so setting another replaces the
     * first, and setting null stops the calls.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // The old offsets are not passed on, so a listener that needs the scroll distance must
            // keep the previous values itself.
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Receives the new horizontal (l) and vertical (t) scroll offsets of the content.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
