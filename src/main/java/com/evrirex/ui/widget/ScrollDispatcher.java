package com.evrirex.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * EasyScrollLayout 的滑动分发器：决定一次滑动由父布局（对齐/复位子 view）还是由子 view（列表）消耗
 */
public abstract class ScrollDispatcher {

    protected EasyScrollLayout owner;

    void attach(EasyScrollLayout owner) {
        this.owner = owner;
    }

    /**
     * 父布局能否继续向 direction 方向滑动（除了它自身的滚动范围）
     */
    public boolean canScrollVertically(int direction) {
        return false;
    }

    public boolean canScrollVertically(View child, int direction) {
        return child != null && child.canScrollVertically(direction);
    }

    /**
     * Scrolls the child by dy and returns how far it really moved.
     */
    public int scrollChildVertically(View child, int dy, int scrollByChild) {
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            int before = recyclerView.computeVerticalScrollOffset();
            recyclerView.scrollBy(0, dy);
            return recyclerView.computeVerticalScrollOffset() - before;
        }
        int before = child.getScrollY();
        child.scrollBy(0, dy);
        return child.getScrollY() - before;
    }

    public abstract int scrollToAlignChild(View child, int maxScroy);

    public abstract int scrollToResetChild(View child, int maxScroy);

    public abstract boolean shouldResetChild(View child, int scrollOffset);

    public abstract boolean shouldAlignChild(View child, int scrollOffset);

    public abstract boolean shouldScrollChild(View child, int direction);

    /**
     * A nested child is about to scroll dy: returns what the parent consumes first.
     */
    public abstract int dispatchChildPreScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild);

    /**
     * The parent itself is dragged by dy: returns what the parent and the child consumed.
     */
    public abstract int dispatchParentOnScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild);
}
