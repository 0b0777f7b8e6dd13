/*
 * Replaces the duration in both startScroll overloads with the stored value and ignores the one
 * the caller passes. A value set through setmDuration applies from the next scroll that starts.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager's scroller whose page turns take mDuration ms, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: a pager that asks for 600 ms still scrolls in 250 ms unless setmDuration was
        // called.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
