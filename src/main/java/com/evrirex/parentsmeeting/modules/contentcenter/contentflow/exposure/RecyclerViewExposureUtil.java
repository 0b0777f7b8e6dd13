/*
 * Reports which RecyclerView items are on screen enough to count as exposed.
 * setRecyclerItemExposeListener stores the list and listener and attaches a scroll listener that
 * recomputes on idle, on the first scroll callback and while the user drags; invalidate recomputes
 * on demand. Each pass takes the first and last visible positions from the layout manager and
 * keeps those whose visible area covers more than half their measured size along the scroll axis.
 * It then hands the range, the kept positions and the scroll state to the listener. isFirstVisible
 * is shared by every callback of the attached listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow.exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制数据，获取当前页可见item的索引值
 */
public class RecyclerViewExposureUtil {

    /**
     * Lets the first onScrolled callback report once even without dragging, then is cleared.
     */
    private boolean isFirstVisible = true;
    private OnItemExposeListener mItemOnExposeListener;

    private RecyclerView mRecyclerView;

    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener impressionExposeListener) {
        mItemOnExposeListener = impressionExposeListener;
        mRecyclerView = recyclerView;
        // The scroll listener is attached only if the list is visible at this moment; otherwise
        // only invalidate triggers reports. Each call adds another listener.
        if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Holds the last scroll state, since onScrolled doesn't receive it.
                int state = 0;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    state = newState;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        handleCurrentVisibleItems(newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reports while dragging, plus once on the first callback; during settling
                    // nothing is reported until the idle state arrives.
                    if (isFirstVisible || state == RecyclerView.SCROLL_STATE_DRAGGING) {
                        handleCurrentVisibleItems(state);
                        isFirstVisible = false;
                    }
                }
            });
        }
    }

    /**
     * 再次判断一次位置
     */
    public void invalidate() {
        // Reports with the idle state, as if scrolling had just stopped.
        handleCurrentVisibleItems(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * 处理当前的可见的item
     */
    private void handleCurrentVisibleItems(int state) {
        // Skips the pass unless the list is visible, shown through all its parents and has some
        // part on screen.
        if (mRecyclerView != null && mRecyclerView.getVisibility()== View.VISIBLE && mRecyclerView.isShown() && mRecyclerView.getGlobalVisibleRect(new Rect())){
            try {
                // For a layout manager matching none of the branches below, the range stays {0, 0}
                // and the orientation stays vertical.
                int[] range = new int[2];
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                int orientation = RecyclerView.VERTICAL;
                // GridLayoutManager extends LinearLayoutManager, so it must be tested first to
                // reach its own branch.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gm = (GridLayoutManager) layoutManager;
                    range = findRangeGrid(gm);
                    orientation = gm.getOrientation();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    range = findRangeLinear(lm);
                    orientation = lm.getOrientation();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager sg = (StaggeredGridLayoutManager) layoutManager;

                    range = findRangeStaggeredGrid(sg);
                    orientation = sg.getOrientation();
                }
                if (range == null || range.length < 2) {
                    return;
                }
                List<Integer> visibleItemList = new ArrayList<>();
                // Inclusive range; positions whose view isn't found give null and are not added.
                for (int pos = range[0]; pos <= range[1]; pos++) {
                    View childAt = layoutManager.findViewByPosition(pos);
                    if (setCallbackForLogicVisibleView(childAt, pos, orientation)) {
                        visibleItemList.add(pos);
                    }
                }

                if (mItemOnExposeListener != null) {
                    mItemOnExposeListener.onItemViewVisible(range[0], range[1], visibleItemList, state);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XesLog.d(e.getMessage());
            }
        }
    }

    /**
     * 设置曝光callback
     */
    private boolean setCallbackForLogicVisibleView(View view, int postion, int orientation) {
        // An item counts only if it is visible itself and has some part on screen.
        if (view != null && view.getVisibility()== View.VISIBLE && view.isShown() && view.getGlobalVisibleRect(new Rect())){

            boolean containsRect = true;
            boolean isToSolve1 = false;

            //先判断是横向列表还是纵向列表
            Rect rect = new Rect();
            boolean visibly = view.getGlobalVisibleRect(rect);
            if (orientation == RecyclerView.VERTICAL) {
                //纵向列表,判断是否有一半进入可见区域
                if (rect.height() > view.getMeasuredHeight() / 2) {
                    isToSolve1 = true;
                }
            } else if (orientation == RecyclerView.HORIZONTAL) {
                //横向列表,判断是否有一半进入可见区域
                if (rect.width() > view.getMeasuredWidth() / 2) {
                    isToSolve1 = true;
                }
            }

            // Any orientation other than the two checked leaves isToSolve1 false, so the item is
            // not counted.
            if (!visibly || !isToSolve1) containsRect = false;

            return  containsRect;
        }
        return false;
    }

    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int f = layoutManager.findFirstVisibleItemPosition();
        int l = layoutManager.findLastVisibleItemPosition();
        int[]  ints = {f, l};
        return ints;
    }

    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        int f = layoutManager.findFirstVisibleItemPosition();
        int l = layoutManager.findLastVisibleItemPosition();
        int[] ints = {f, l};
        return ints;
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // One slot per span; each span reports its own first and last visible position.
        int[] startPositions = new int[layoutManager.getSpanCount()];
        int[] endPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(startPositions);
        layoutManager.findLastVisibleItemPositions(endPositions);
        return findRange(startPositions, endPositions);
    }

    /**
     * Takes the smallest start and the largest end over all spans; e.g. starts {4, 2} and ends {9,
     * 11} give {2, 11}. Both arrays must hold at least one entry.
     */
    private int[] findRange(int[] startPositions, int[] endPositions) {
        int start = startPositions[0];
        int end = endPositions[0];
        for (int i = 1; i < startPositions.length; i++) {
            if (start > startPositions[i]) {
                start = startPositions[i];
            }
        }
        for (int i = 1; i < endPositions.length; i++) {
            if (end < endPositions[i]) {
                end = endPositions[i];
            }
        }
        int[] ints = {start, end};
        return ints;
    }

    /**
     * 条目曝光监听
     */
    public interface OnItemExposeListener {
        /**
         * Receives the raw visible range, the positions passing the half-visible rule in ascending
         * order, and the scroll state that triggered the pass.
         */
        void onItemViewVisible(int firstVisiblePosition, int lastVisiblePosition, List<Integer> visibleItemList, int state);
    }
}
