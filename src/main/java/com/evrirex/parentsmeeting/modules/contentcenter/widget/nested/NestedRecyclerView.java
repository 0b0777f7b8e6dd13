/*
 * Inner scrolling list for use below a NestedRecyclerViewParent. On attach it registers itself
 * with the nearest such ancestor, and on detach it unregisters, which is how the parent finds the
 * list to feed. During a drag, if the content is already at its start and the finger keeps moving
 * down, it gives the rest of the gesture back to its ancestors. During its own fling, distance
 * left over after reaching the start is pushed into the parent.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView implements ScrollActionView {

    //存储当前NestedRecyclerView是否应该释放touch事件
    private boolean mReleaseTouchEvent = false;

    /**
     * Integer.MIN_VALUE means no Y has been recorded for the current gesture; UP and CANCEL set it
     * back to that.
     */
    private float mLastY = Integer.MIN_VALUE;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // 滚动停止 onTouchEvent 不接收后续事件
            // 惯性滑动过程中，不停止滑动 onTouchEvent接收不到 down 事件，也就接收不到后续的事件
            stopScroll();
            mReleaseTouchEvent = false; // 触摸到View，重置释放状态
        }

        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = e.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentY = e.getY();

                if (mLastY == Integer.MIN_VALUE) {
                    // 防止在lastY 为初始值时造成 distanceY过大
                    mLastY = currentY;
                }

                // A positive distance means the finger moved down since the previous event. For
                // example, last Y 300 and current 320 give 20, and if the content is already at
                // its start the rest of the gesture is released.
                int distanceY = (int) (currentY - mLastY);
                if (distanceY > 0) {
                    if (!canScrollDown()) {// 滚动到顶，释放事件
                        mReleaseTouchEvent = true;
                    }
                }
                mLastY = currentY;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mLastY = Integer.MIN_VALUE;
            }
        }
        // Once set, the flag stays true until the next DOWN, so every later event of the gesture,
        // UP included, returns false without RecyclerView handling. The switch above still runs
        // first, so mLastY is reset on UP.
        if (mReleaseTouchEvent) {
            // 释放事件给父View RecyclerView不消费事件后续touch事件不再接收
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Direction -1 asks whether content before the current position is hidden, so this is true
     * while the list has not yet reached its start.
     */
    @Override
    public boolean canScrollDown() {
        // -1:上滑   1:下滑
        return canScrollVertically(-1);
    }

    @Override
    public boolean canScrollUp() {
        return canScrollVertically(1);
    }

    /**
     * The horizontal delta is ignored; only dy is applied.
     */
    @Override
    public void custom_scrollBy(int dx, int dy) {
        scrollBy(0, dy);
    }

    @Override
    public void custom_stopScroll() {
        stopScroll();
    }

    /**
     * Jumps to position 0 without animation, and does nothing when the list is already at its
     * start.
     */
    @Override
    public void scrollToTop() {
        if (canScrollDown()) {
            scrollToPosition(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NestedRecyclerViewParent parent = findNestedRecyclerViewParent();
        if (parent != null) {
            parent.addChildrenScrollView(this);
        }
    }

    /**
     * 从视图中断开链接
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NestedRecyclerViewParent parent = findNestedRecyclerViewParent();
        if (parent != null) {
            parent.removeChildrenScrollView(this);
        }
    }

    /**
     * 找到 NestedRecyclerViewParent
     */
    private NestedRecyclerViewParent findNestedRecyclerViewParent() {
        // Walks the whole ancestor chain and returns the nearest NestedRecyclerViewParent, or null
        // if there is none.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof NestedRecyclerViewParent) {
                return (NestedRecyclerViewParent) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow,
                                        int type) {
        // During a fling toward the start, a negative dyUnconsumed is distance this list could not
        // absorb because it is already at its start. For example, -60 left over moves the parent
        // 60 px toward its start, and the call reports it as handled.
        if (type == ViewCompat.TYPE_NON_TOUCH) { // 惯性滑动
            // 滑动到顶后，把剩余的惯性滑动交给父View
            if (!canScrollDown()) {
                ScrollActionView parent = findNestedRecyclerViewParent();
                if (parent != null && dyUnconsumed < 0 && parent.canScrollDown()) {
                    parent.custom_scrollBy(0, dyUnconsumed);
                    return true;
                }
            }
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        // Reports a nested parent for every non-touch (fling) query, whatever the real hierarchy
        // is; touch queries keep the default answer.
        if (type == ViewCompat.TYPE_NON_TOUCH) {// 惯性滑动
            return true;
        }
        return super.hasNestedScrollingParent(type);
    }
}
