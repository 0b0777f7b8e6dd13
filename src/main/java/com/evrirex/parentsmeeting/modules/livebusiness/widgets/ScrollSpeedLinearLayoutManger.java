/*
 * Slows smooth scrolling by swapping in a scroller whose time per pixel comes from a fixed
 * milliseconds-per-inch figure. Instant scrolling and layout behave as in LinearLayoutManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动较慢的 LinearLayoutManager：新消息滚入时每英寸用时 MILLISECONDS_PER_INCH 毫秒
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The time per pixel is 100 ms per inch divided by the screen's dpi. At 480 dpi a
                // pixel takes about 0.21 ms, so a 1000 px scroll lasts about 208 ms on any screen
                // density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target has to be set before startSmoothScroll, which begins moving toward it.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
