/*
 * Scrolls a list so that its last adapter item is placed at the start edge of the layout. The
 * scroll is posted to the RecyclerView, so it runs after the current pass, and the target position
 * is fixed by the item count read at call time.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {
    public static void scrollBottomPosition(final LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Read before posting, so items added before the runnable runs are not the target.
        final int itemCount = adapter.getItemCount();
        if (itemCount < 0) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // An offset of 0 aligns the last item's start with the layout's start edge instead
                // of just bringing it into view.
                layoutManager.scrollToPositionWithOffset(itemCount - 1, 0);
            }
        });
    }
}
