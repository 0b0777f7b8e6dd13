/*
 * A HorizontalScrollView that lets an enclosing view take over a horizontal swipe once its content
 * sits at the left or right edge. On each move event it checks both edges and, if either is
 * reached, allows the parent to intercept again. Every other action, and the overridden dispatch
 * and intercept methods, just pass through to the superclass.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CusHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = "CusHorizontalScrollView";

    public CusHorizontalScrollView(Context context) {
        super(context);
    }

    public CusHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked on every move, so the release is sent again for each move event while
                // the content stays at an edge.
                if (isScrollToLeft() || isScrollToRight()) {
                    //滑动到边缘时允许父视图拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    //是否滑动到了最右边
    private boolean isScrollToRight() {
        // Requires at least one child. The last child's right edge equals scrollX plus width only
        // at the right end, e.g. a 1500 px child in a 1080 px view with scrollX 420.
        View childView = getChildAt(getChildCount() - 1);
        return childView.getRight() == getScrollX() + getWidth();
    }

    //是否滑动到了最左边
    private boolean isScrollToLeft() {
        // scrollX 0 means the start of the content is visible.
        return getScrollX() == 0;
    }
}
