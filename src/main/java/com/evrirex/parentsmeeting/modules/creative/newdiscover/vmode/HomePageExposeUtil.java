/*
 * Reports which rows of a RecyclerView are showing. After every scroll step and every layout
 * change, report reads the visible range from a LinearLayoutManager and tests each row. It calls
 * onItemViewVisible for each position, then onItemViewBoundVisible once with the whole array.
 */
package com.evrirex.parentsmeeting.modules.creative.newdiscover.vmode;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表曝光：每次滚动或布局后报告可见范围，以及其中每一项是否有一半以上露出
 */
public class HomePageExposeUtil {

    public interface OnItemExposeListener {
        /**
         * @param visibles 下标为列表位置（到 lastPosition 为止），值为该项是否一半以上可见
         */
        void onItemViewBoundVisible(int firstPosition, int lastPosition, boolean[] visibles);

        void onItemViewVisible(boolean visible, int position);
    }

    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                report(rv, listener);
            }
        });
        // Each call to setRecyclerItemExposeListener adds one more pair of listeners, so calling
        // it twice sends every report twice.
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> report(recyclerView, listener));
    }

    private void report(RecyclerView recyclerView, OnItemExposeListener listener) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || listener == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // A -1 from the find calls, as on an empty list, ends the report without calling the
        // listener.
        if (first < 0 || last < first) {
            return;
        }
        // The array is sized to last + 1 so rows index it directly, and entries before first stay
        // false. For example, first 3 and last 5 give a length of 6, with entries 0 to 2 false.
        boolean[] visibles = new boolean[last + 1];
        for (int i = first; i <= last; i++) {
            View view = manager.findViewByPosition(i);
            boolean visible = false;
            if (view != null) {
                Rect rect = new Rect();
                // A 200 px row with 100 px shown passes, since 200 >= 200; with 99 px shown it
                // fails.
                visible = view.getLocalVisibleRect(rect) && rect.height() * 2 >= view.getHeight();
            }
            visibles[i] = visible;
            listener.onItemViewVisible(visible, i);
        }
        listener.onItemViewBoundVisible(first, last, visibles);
    }
}
