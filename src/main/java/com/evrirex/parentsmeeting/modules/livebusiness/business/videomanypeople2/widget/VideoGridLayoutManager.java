package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class VideoGridLayoutManager extends GridLayoutManager {
    public VideoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VideoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VideoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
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


    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
