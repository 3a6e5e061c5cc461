package com.welletor.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welletor.app.business.jsbridge.BridgeWebView;

/**
 * Bridge WebView that reports how far each scroll step moved.
 */
public class DLWebView extends BridgeWebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public DLWebView(Context context) {
        super(context);
    }

    public DLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Passes deltas, not positions: a move from t 100 to t 140 gives dy 40, and scrolling
            // back up gives a negative dy.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * Holds a single callback; passing null stops the reports.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        /**
         * dx and dy are the change since the last scroll position.
         */
        void onScroll(int dx, int dy);
    }
}
