package com.symezo.subjectonefour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports how far each scroll moved the content vertically.
 */
public class ChangedScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * Positive when the content moves up, negative when it moves down.
         */
        void onScrollYDistance(int dy);
    }

    private OnScrollListener onScrollListener;

    public ChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollYDistance(t - oldt);
        }
    }
}
