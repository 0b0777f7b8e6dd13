package com.evrirex.ui.widget.helper;

import android.view.View;

import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.ScrollDispatcher;

/**
 * 流式分发器：父布局先把内容（列表）滑到底部对齐父布局底部，再把剩余的滑动交给列表；
 * 向上滑时列表先滑回顶部，父布局再复位露出头部。
 */
public class FlowScrollDispatcher extends ScrollDispatcher {

    private View child;

    public FlowScrollDispatcher(View child) {
        this.child = child;
    }

    /**
     * Owner scroll position at which the child's bottom meets the owner's bottom.
     */
    private int getAlignTop() {
        return owner.getMeasuredHeight() - child.getMeasuredHeight();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScrollVertically(child, direction);
    }

    @Override
    public int scrollToAlignChild(View child, int maxScroy) {
        int childTopInParent = owner.getTopWithNoOffset(child) - owner.getScrollY();
        int align = getAlignTop();
        int scrollY = 0;
        if (maxScroy > 0 && childTopInParent > align) {
            scrollY = Math.min(childTopInParent - align, maxScroy);
        }
        if (maxScroy < 0 && childTopInParent < align) {
            scrollY = Math.max(childTopInParent - align, maxScroy);
        }
        int before = owner.getScrollY();
        owner.scrollBy(0, scrollY);
        return owner.getScrollY() - before;
    }

    /**
     * Once the child is aligned or at its end, the owner itself scrolls by what is left, within
     * its range.
     */
    @Override
    public int scrollToResetChild(View child, int maxScroy) {
        int before = owner.getScrollY();
        owner.scrollBy(0, maxScroy);
        return owner.getScrollY() - before;
    }

    @Override
    public boolean shouldResetChild(View child, int scrollOffset) {
        return scrollOffset != 0 && (!canScrollVertically(child, scrollOffset) || shouldAlignChild(child, scrollOffset));
    }

    @Override
    public boolean shouldAlignChild(View child, int scrollOffset) {
        int childTopInParent = owner.getTopWithNoOffset(child) - owner.getScrollY();
        return scrollOffset > 0 ? childTopInParent > getAlignTop() : scrollOffset < 0 && childTopInParent < getAlignTop();
    }

    @Override
    public boolean shouldScrollChild(View child, int direction) {
        if (!canScrollVertically(child, direction)) {
            return false;
        }
        int childTopInParent = owner.getTopWithNoOffset(child) - owner.getScrollY();
        return direction > 0 ? childTopInParent <= getAlignTop() : direction < 0 && childTopInParent >= getAlignTop();
    }

    @Override
    public int dispatchChildPreScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild) {
        // The owner first brings the list to its aligned place; the list then scrolls, and what it
        // leaves comes back to the owner in onNestedScroll.
        if (target == child && shouldAlignChild(child, dy)) {
            return scrollToAlignChild(child, dy);
        }
        return 0;
    }

    @Override
    public int dispatchParentOnScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild) {
        int remain = dy;
        if (shouldAlignChild(child, remain)) {
            remain -= scrollToAlignChild(child, remain);
        }
        if (remain != 0 && shouldScrollChild(child, remain)) {
            remain -= scrollChildVertically(child, remain, scrollByChild);
        }
        if (shouldResetChild(child, remain)) {
            remain -= scrollToResetChild(child, remain);
        }
        // Returns how much of dy was consumed.
        return dy - remain;
    }
}
