/*
 * Outer RecyclerView that coordinates vertical scrolling with the inner ScrollActionView lists
 * that NestedRecyclerView adds to childrenScrollActionView on attach and removes on detach. The
 * active child is picked by visibility. Once this list can no longer move toward its end, drags
 * and flings go to that child through custom_scrollBy, and interception is skipped so the child
 * keeps the touch. A new touch stops both its own fling and the child's. canScrollVertically is
 * widened so that, toward the start, it also reports true when the active child can still move.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.nested;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NestedRecyclerViewParent extends RecyclerView implements ScrollActionView {
    /**
     * Changed only through addChildrenScrollView and removeChildrenScrollView, and null until the
     * first registration. Entries must be Views, because childrenScrollTop casts them without
     * checking.
     */
    private List<ScrollActionView> childrenScrollActionView;


    /**
     * Y of the last DOWN. MOVE events compare against it without updating it, so the drag
     * direction is measured from where the touch began.
     */
    private float mLastY;


    public NestedRecyclerViewParent(Context context) {
        super(context);
    }

    public NestedRecyclerViewParent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerViewParent(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取正在展示中的NestedRecyclerView
     */
    private ScrollActionView getActiveScrollView() {
        // With several registered lists, the first in registration order whose getLocalVisibleRect
        // reports an on-screen part wins. A single registered list is returned even if it is
        // off-screen. Null is returned when nothing is registered or nothing is visible.
        if (childrenScrollActionView != null) {
            if (childrenScrollActionView.size() == 0) {
                return null;
            } else if (childrenScrollActionView.size() == 1) {
                return childrenScrollActionView.get(0);
            } else {
                for (ScrollActionView scrollableChildView : childrenScrollActionView) {
                    if (scrollableChildView instanceof View) {
                        if (((View) scrollableChildView).getLocalVisibleRect(new Rect())) {
                            return scrollableChildView;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Stopping both flings on DOWN lets a new touch halt motion in either list before any
        // routing decision.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            ScrollActionView activeScrollView = getActiveScrollView();
            if (activeScrollView != null) {
                activeScrollView.custom_stopScroll();
            }
            stopScroll();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        ScrollActionView activeScrollView = getActiveScrollView();
        if (activeScrollView == null) {
            return super.onInterceptTouchEvent(e);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = e.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentY = e.getY();

                // A negative difference means the finger moved up, so content moves toward the
                // end. In either direction, if this list is at its end and the child can still
                // move that way, returning false leaves the gesture with the child.
                if (currentY - mLastY < 0) {
                    // 在往上滑
                    if (!canScrollUp() && activeScrollView.canScrollUp()) {
                        // 此时ParentRecyclerView已经滑到底
                        // 使父RecyclerView不消耗事件，留给子View处理
                        return false;
                    }
                } else if (currentY - mLastY > 0) {
                    // 在往下滑
                    if (!canScrollUp() && activeScrollView.canScrollDown()) {
                        // 此时Parent已经滑到底
                        // 使父RecyclerView不消耗事件，留给子View处理
                        return false;
                    }
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // For a finger drag while this list is at its end, the child absorbs dy if it can move
        // that way. For example, dy 40 with the child able to move toward its end scrolls the
        // child 40 px, sets consumed[1] to 40 and returns true, so this list moves nothing. If dy
        // is 0 or there is no active child, the default path runs.
        if (type == ViewCompat.TYPE_TOUCH) {
            //手指触摸的滚动
            if (!canScrollUp()) {
                ScrollActionView activeScrollView = getActiveScrollView();
                if (activeScrollView == null || dy == 0) {
                    return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
                }
                boolean canScrollVertically = dy > 0 ? activeScrollView.canScrollUp() : activeScrollView.canScrollDown();
                if (canScrollVertically) {
                    activeScrollView.custom_scrollBy(0, dy);
                    consumed[1] = dy;
                    return true;
                }
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow,
                                        int type) {
        // Forward fling distance this list could not use at its end (dyUnconsumed > 0) is passed
        // to the active child, and the call reports it as handled.
        if (type == ViewCompat.TYPE_NON_TOUCH) { // 惯性滑动
            if (!canScrollUp()) {//已经滑到头了
                ScrollActionView activeScrollView = getActiveScrollView();
                if (activeScrollView != null && dyUnconsumed > 0 && activeScrollView.canScrollUp()) {
                    activeScrollView.custom_scrollBy(0, dyUnconsumed);
                    return true;
                }
            }
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        // Answers true for every non-touch query regardless of the real hierarchy; touch queries
        // use the default.
        if (type == ViewCompat.TYPE_NON_TOUCH) {// 惯性滑动
            return true;
        }
        return super.hasNestedScrollingParent(type);
    }

    /**
     * Calls super so the overridden canScrollVertically, which calls this method, is not entered
     * again; -1 checks movement toward the start of the content.
     */
    @Override
    public boolean canScrollDown() {
        // -1 表示检查是否可以向下滚动
        return super.canScrollVertically(-1);
    }

    /**
     * Direction 1 checks movement toward the end, and super is used for the same reason.
     */
    @Override
    public boolean canScrollUp() {
        // 1 表示检查是否可以向上滚动
        return super.canScrollVertically(1);
    }

    @Override
    public void custom_scrollBy(int dx, int dy) {
        // Unlike the inner list, dx is passed through.
        scrollBy(dx, dy);
    }

    @Override
    public void custom_stopScroll() {
        stopScroll();
    }

    /**
     * 滑动到顶
     */
    @Override
    public void scrollToTop() {
        // Stops the current fling, resets every registered child to its top whether visible or
        // not, then animates this list to position 0.
        stopScroll();
        if (childrenScrollActionView != null && childrenScrollActionView.size() > 0) {
            for (ScrollActionView scrollableChildView : childrenScrollActionView) {
                scrollableChildView.scrollToTop();
            }
        }
        smoothScrollToPosition(0);
    }

    /**
     * 将当前不可见的子View滚动到顶
     */
    public void childrenScrollTop(){
        if (childrenScrollActionView != null && childrenScrollActionView.size() > 0) {
            for (ScrollActionView scrollableChildView : childrenScrollActionView) {
                // Only children with no on-screen part are reset, so the visible one keeps its
                // position.
                if (!((View) scrollableChildView).getLocalVisibleRect(new Rect())) {
                    scrollableChildView.scrollToTop();
                }
            }
        }
    }

    /**
     * 添加子ScrollView
     */
    void addChildrenScrollView(ScrollActionView childScrollableView) {
        // The list is created lazily. A child added twice is kept twice, and one remove drops only
        // one entry.
        if (childrenScrollActionView == null) {
            childrenScrollActionView = new ArrayList<>();
        }
        childrenScrollActionView.add(childScrollableView);
    }

    /**
     * 移除子ScrollView
     */
    void removeChildrenScrollView(ScrollActionView childScrollableView) {
        // Removing before any registration does nothing.
        if (childrenScrollActionView == null) {
            return;
        }
        childrenScrollActionView.remove(childScrollableView);
    }


    /**
     * 重写canScrollVertically
     */
    @Override
    public boolean canScrollVertically(int direction) {
        boolean canScrollVertically = super.canScrollVertically(direction);
        // Only checks toward the start, including direction 0, are widened. For example, if this
        // list's content fits on screen so it cannot move either way and the active child has been
        // scrolled down, canScrollVertically(-1) returns true where super would return false.
        if (direction <= 0) {
            if (canScrollDown() || canScrollUp()) {//ParentRecyclerView 自身还能滚动
                return canScrollVertically;
            }

            ScrollActionView activeScrollView = getActiveScrollView();
            if (activeScrollView == null) {
                return canScrollVertically;
            }

            if (activeScrollView.canScrollDown()) {
                return true;
            }
            return canScrollVertically;
        }
        return canScrollVertically;
    }
}
