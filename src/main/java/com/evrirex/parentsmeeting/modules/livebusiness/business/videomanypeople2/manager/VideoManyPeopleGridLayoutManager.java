/*
 * A GridLayoutManager whose constructors pass straight to the framework. Its only change is
 * turning scrolling off in both directions, so the grid of video cells stays fixed at its laid-out
 * position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class VideoManyPeopleGridLayoutManager extends GridLayoutManager {
    public VideoManyPeopleGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The spanCount is the number of columns in the default vertical orientation.
     */
    public VideoManyPeopleGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VideoManyPeopleGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Both directions are disabled, so neither gestures nor scrollBy move the grid. It shows only
     * what fits.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }


    /**
     * The vertical override has the same effect, so an item that falls outside the visible area
     * cannot be scrolled into view.
     */
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
