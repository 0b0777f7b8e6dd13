/*
 * Scroll listener that adds up vertical deltas into a running distance and passes each new total
 * to onDistanceChange, for subclasses to override.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OratorRVScrollDistanceCallback extends RecyclerView.OnScrollListener {

    private static final String TAG = "DistanceCallback";

    /**
     * Starts at 0 and is never reset, so it measures scrolling since this listener was attached.
     */
    private int scrollDistance;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollDistance += dy;
        onDistanceChange(scrollDistance);

    }

    public void onDistanceChange(int scrollDistance) {

    }
}
