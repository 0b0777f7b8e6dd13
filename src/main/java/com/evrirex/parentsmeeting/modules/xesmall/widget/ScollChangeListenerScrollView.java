/*
 * A ScrollView that passes every scroll change to an optional ScrollChangeListener. Through an
 * optional ISmartScrollChangedListener, it also reports when the view reaches the top or the
 * bottom. Both listeners are kept in fields set by the setters, and either may stay null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置、滚到顶和滚到底的 ScrollView
 */
public class ScollChangeListenerScrollView extends ScrollView {
    private ScrollChangeListener scrollViewListener;
    private ISmartScrollChangedListener smartScrollChangedListener;

    public ScollChangeListenerScrollView(Context context) {
        super(context);
    }

    public ScollChangeListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        this.smartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Calls super first so the ScrollView's own handling runs before the listeners.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        if (smartScrollChangedListener != null) {
            // Top means y is exactly 0. Bottom means the visible bottom edge, y plus the view's
            // height, has reached the first child's height. With a 2000px child and an 800px view,
            // y of 1200 fires onScrolledToBottom.
            if (y == 0) {
                smartScrollChangedListener.onScrolledToTop();
            } else if (getChildCount() > 0 && y + getHeight() >= getChildAt(0).getHeight()) {
                smartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(ScollChangeListenerScrollView scrollView, int scrollX, int scrollY, int oldx, int oldy);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToTop();

        void onScrolledToBottom();
    }
}
