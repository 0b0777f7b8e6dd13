/*
 * Uses the layout manager's laid-out child to choose between a smooth centring scroll and a direct
 * jump; a null view, adapter or layout manager, or an out-of-range position, does nothing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚到某一项：已显示的项滚到列表正中，未显示的直接滚到它
 */
public class RecyclerViewScrollHelper {

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null
                || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View child = layoutManager.findViewByPosition(position);
        // findViewByPosition returns null when the item is not laid out, so there is no offset to
        // compute and the list jumps instead.
        if (child == null) {
            recyclerView.scrollToPosition(position);
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            // Example: width 1000 and a child spanning 700–900 give (1600 - 1000) / 2 = 300, which
            // moves the child's centre from 800 to 500.
            recyclerView.smoothScrollBy((child.getLeft() + child.getRight() - recyclerView.getWidth()) / 2, 0);
        } else {
            recyclerView.smoothScrollBy(0, (child.getTop() + child.getBottom() - recyclerView.getHeight()) / 2);
        }
    }
}
