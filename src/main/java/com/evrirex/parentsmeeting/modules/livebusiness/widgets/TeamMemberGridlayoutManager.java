/*
 * A grid layout manager that reports it can scroll in neither direction, so the RecyclerView
 * ignores scroll gestures. Span count, orientation and reverse order pass unchanged to
 * GridLayoutManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 战队组员的网格：组员全部展示，列表不滑动
 */
public class TeamMemberGridlayoutManager extends GridLayoutManager {

    public TeamMemberGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
