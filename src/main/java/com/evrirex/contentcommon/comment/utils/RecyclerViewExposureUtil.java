/*
 * Works out which RecyclerView items count as exposed, meaning more than half of the item is on
 * screen along the list's orientation, and reports them to a listener together with the visible
 * position range. setRecyclerItemExposeListener stores the view and listener and attaches a scroll
 * listener. Reports come when scrolling settles to idle, on each scroll step while the user drags,
 * on the first onScrolled call, and whenever invalidate() is called. handleCurrentVisibleItems
 * asks the layout manager for the first and last visible positions, then checks each item's own
 * view.
 */
package com.evrirex.contentcommon.comment.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewExposureUtil {


    private OnItemExposeListener mItemOnExposeListener;
    private RecyclerView mRecyclerView;

    /**
     * Lets the first onScrolled callback report whatever the scroll state is. RecyclerView also
     * calls onScrolled with zero deltas after a layout pass, so the first report can come before
     * the user scrolls at all.
     */
    private boolean isFirstVisible = true;

    public interface OnItemExposeListener {
        /**
         * start and end are the visible position range, both inclusive. exposingIndex holds the
         * subset that passed the half-visible test and may be empty. state is the scroll state
         * that triggered the report, and is always IDLE when the report comes from invalidate().
         */
        void onItemViewVisible(int start, int end, List<Integer> exposingIndex, int state);

    }

    /**
     * RecyclerView 关于曝光
     *
     * @param recyclerView
     */
    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener itemOnExposeListener) {
        this.mItemOnExposeListener = itemOnExposeListener;
        this.mRecyclerView = recyclerView;
        // Both fields are assigned before these early returns, so a later invalidate() can still
        // report even when no scroll listener was attached because the view was hidden at setup.
        if (mRecyclerView == null) {
            return;
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This is the last scroll state seen by this listener, starting at IDLE. While
            // flinging (SETTLING), onScrolled does not report; the report comes when the state
            // returns to IDLE.
            int state = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                state = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleCurrentVisibleItems(newState);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isFirstVisible || state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    handleCurrentVisibleItems(state);

                    isFirstVisible = false;
                }

            }
        });
    }

    public void invalidate() {
        handleCurrentVisibleItems(RecyclerView.SCROLL_STATE_IDLE);
    }

    private void handleCurrentVisibleItems(int state) {
        // Skips the pass when the list itself is hidden, is not shown in the window hierarchy, or
        // is fully clipped off screen, in which case getGlobalVisibleRect returns false.
        if (mRecyclerView == null || mRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!mRecyclerView.isShown()) {
            return;
        }
        Rect rect = new Rect();
        if (!mRecyclerView.getGlobalVisibleRect(rect)) {
            return;
        }
        try {
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            // A layout manager of any other type leaves range at its default {0, 0} and the
            // orientation at VERTICAL, so only position 0 is checked.
            int orientation = RecyclerView.VERTICAL;
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first to take
            // its own branch.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                range = findRangeGrid(manager);
                orientation = manager.getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                range = findRangeLinear(manager);
                orientation = manager.getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                range = findRangeStaggeredGrid(manager);
                orientation = manager.getOrientation();
            }
            if (range == null || range.length < 2) {
                return;
            }
            List<Integer> exposingIndex = new ArrayList<>();
            for (int i = range[0]; i <= range[1]; i++) {
                // findViewByPosition gives null for a position with no laid-out view; the
                // visibility check treats that as not exposed.
                View view = layoutManager.findViewByPosition(i);
                if (setCallbackForLogicVisibleView(view, i, orientation)) {
                    exposingIndex.add(i);
                }
            }
            if (mItemOnExposeListener != null) {
                mItemOnExposeListener.onItemViewVisible(range[0], range[1], exposingIndex, state);
            }

        } catch (Exception e) {
            e.printStackTrace();
            XesLog.d(e.getMessage());
        }
    }


    /**
     * An item counts only if its view is VISIBLE, is shown, and its on-screen rectangle is more
     * than half of its measured size along the given orientation. Integer division rounds down:
     * with a vertical item 201px tall, 201 / 2 = 100, so at least 101px must be visible, and
     * exactly 100px does not count.
     */
    private boolean setCallbackForLogicVisibleView(View view, int position, int orientation) {
        boolean isVisible = false;
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown()) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                Rect globalRect = new Rect();
                boolean satisfyVerticalVisibleCondition = view.getGlobalVisibleRect(globalRect);

                boolean satisfyVerticalVisibleHalfCondition = orientation == RecyclerView.VERTICAL && globalRect.height() > view.getMeasuredHeight() / 2;

                boolean satisfyHorizontalVisibleHalfCondition = orientation == RecyclerView.HORIZONTAL && globalRect.width() > view.getMeasuredWidth() / 2;

                boolean satisfyVisibleHalf = satisfyVerticalVisibleHalfCondition || satisfyHorizontalVisibleHalfCondition;

                isVisible = satisfyVerticalVisibleCondition && satisfyVisibleHalf;
            }
        }
        return isVisible;
    }

    private int[] findRangeLinear(LinearLayoutManager manager) {
        int[] range = new int[2];
        range[0] = manager.findFirstVisibleItemPosition();
        range[1] = manager.findLastVisibleItemPosition();
        return range;
    }

    private int[] findRangeGrid(GridLayoutManager manager) {
        int[] range = new int[2];
        range[0] = manager.findFirstVisibleItemPosition();
        range[1] = manager.findLastVisibleItemPosition();
        return range;

    }

    /**
     * Each span reports its own first and last visible positions, so the arrays are sized by span
     * count and then merged.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] firsts = new int[manager.getSpanCount()];
        int[] lasts = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(firsts);
        manager.findLastVisibleItemPositions(lasts);
        return findRange(firsts, lasts);
    }

    /**
     * Returns the smallest first position and the largest last position across spans. For example,
     * firsts {3, 1} and lasts {7, 9} give {1, 9}. Both arrays need at least one element.
     */
    private int[] findRange(int[] firsts, int end[]) {
        int f = firsts[0];
        int l = end[0];
        for (int i = 1; i < firsts.length; i++) {
            if (f > firsts[i]) {
                f = firsts[i];
            }
        }
        for (int i = 1; i < end.length; i++) {
            if (l < end[i]) {
                l = end[i];
            }
        }

        return new int[]{f, l};
    }

}
