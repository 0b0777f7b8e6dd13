/*
 * Tracks which adapter positions of a RecyclerView are on screen and reports the range only when
 * it changes. Both scroll callbacks and onDataSetChange run calculateVisibleViews. That method
 * asks the layout manager for its first and last visible positions and compares them with the
 * stored pair. If either differs, it overwrites the pair and passes it to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VisibleViewDetector extends RecyclerView.OnScrollListener {

    /**
     * 当前可见的RecyclerView 视图的位置
     */
    private int[] mLastVisibleViewPositions;
    private VisibleViewChangeListener mVisibleViewChangeListener;

    public VisibleViewDetector(VisibleViewChangeListener listener) {
        mVisibleViewChangeListener = listener;
        // Starts as {NO_POSITION, NO_POSITION}, so a first layout showing any item fires.
        mLastVisibleViewPositions = new int[]{RecyclerView.NO_POSITION, RecyclerView.NO_POSITION};
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        calculateVisibleViews(recyclerView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        calculateVisibleViews(recyclerView);
    }

    public void onDataSetChange(RecyclerView recyclerView) {
        calculateVisibleViews(recyclerView);
    }

    private void calculateVisibleViews(RecyclerView mRecyclerView) {
        // A null view or a missing layout manager ends the check without touching the stored pair
        // or calling the listener.
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        // Every branch calls the find*Visible* methods rather than the completely visible ones, so
        // partly visible items count too.
        int firstCompletelyVisibleItemPosition = 0;
        int lastCompletelyVisibleItemPosition = 0;

        // GridLayoutManager is a LinearLayoutManager subclass, so this branch and the next call
        // the same methods.
        if (layoutManager instanceof GridLayoutManager) {
            firstCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] findFirstCompletelyVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int[] findLastCompletelyVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

            // The range across spans is the smallest first and the largest last position. For
            // example, firsts {3, NO_POSITION} give 3 and lasts {7, 5} give 7.
            firstCompletelyVisibleItemPosition = min(findFirstCompletelyVisibleItemPositions);
            lastCompletelyVisibleItemPosition = max(findLastCompletelyVisibleItemPositions);

        } else {
            // Any other layout manager throws from inside the scroll callbacks, so attach the
            // detector only to the three types above.
            throw new UnsupportedOperationException("LayoutManager Not Support!");
        }

        if (firstCompletelyVisibleItemPosition == mLastVisibleViewPositions[0] && lastCompletelyVisibleItemPosition == mLastVisibleViewPositions[1]) {
            return;
        }

        mLastVisibleViewPositions[0] = firstCompletelyVisibleItemPosition;
        mLastVisibleViewPositions[1] = lastCompletelyVisibleItemPosition;

        if (mVisibleViewChangeListener != null) {
            // The listener receives the detector's own array, which is overwritten on the next
            // change. A listener must copy the values to keep them, and editing the array changes
            // what the next comparison sees.
            mVisibleViewChangeListener.onVisibleViewChange(mLastVisibleViewPositions);
        }
    }

    /**
     * NO_POSITION is -1, below any real position, so it needs no special case here; null or empty
     * input gives 0.
     */
    private int max(int[] position) {
        if (position != null && position.length != 0) {
            int maxValue = position[0];
            for (int value : position) {
                if (value > maxValue) {
                    maxValue = value;
                }
            }
            return maxValue;
        }
        return 0;
    }

    private int min(int[] position) {
        if (position != null && position.length != 0) {
            int minValue = position[0];
            for (int value : position) {
                // NO_POSITION entries, from spans with nothing visible, are skipped, and a
                // NO_POSITION start is replaced by the first real value. If every span is
                // NO_POSITION, the result stays NO_POSITION.
                if (value != RecyclerView.NO_POSITION && (minValue == RecyclerView.NO_POSITION || value < minValue)) {
                    minValue = value;
                }
            }
            return minValue;
        }
        return 0;
    }

    public interface VisibleViewChangeListener {
        void onVisibleViewChange(int[] positions);
    }

}
