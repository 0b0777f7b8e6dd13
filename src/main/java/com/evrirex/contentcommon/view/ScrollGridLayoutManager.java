package com.evrirex.contentcommon.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose vertical scrolling can be turned off (while an emoji's long-press preview follows
 * the finger).
 */
public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean canScroll = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }
}
