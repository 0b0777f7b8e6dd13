/*
 * Turns RecyclerView scroll events into two abstract hooks. onScrolled records the direction of
 * the latest move and forwards the raw deltas. onScrollStateChanged reports that stored direction,
 * together with the last visible position and the item count.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 把 RecyclerView 的滚动整理成：滑动方向、滚动状态、最后一个可见项和总数
 */
public abstract class RVScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Holds the sign of the latest dy, so a state change that comes before any scroll reports
     * false.
     */
    private boolean isSlidingToLast = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Stays -1 when the layout manager is null or is neither linear nor staggered.
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // A staggered grid returns one position per span, and the largest one wins. For
            // example, spans at 7 and 9 give 9. A span that reports -1 (NO_POSITION) never raises
            // the maximum.
            for (int position : last) {
                lastVisibleItem = Math.max(lastVisibleItem, position);
            }
        }
        // A missing layout manager counts as zero items.
        int totalItem = layoutManager == null ? 0 : layoutManager.getItemCount();
        onScrollStatus(isSlidingToLast, newState, lastVisibleItem, totalItem);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A dy of 0, as in a purely horizontal scroll, counts as not sliding toward the end.
        isSlidingToLast = dy > 0;
        onScroll(recyclerView, dx, dy);
    }

    public abstract void onScrollStatus(boolean isSlidingToLast, int onScrollState, int lastVisibleItem, int totalItem);

    public abstract void onScroll(RecyclerView recyclerView, int dx, int dy);
}
