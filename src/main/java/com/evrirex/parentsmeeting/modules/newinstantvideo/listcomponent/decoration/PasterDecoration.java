/*
 * Adds dp2px(6) on all four sides of every item. Neighbours therefore end up 12dp apart, while the
 * outer edge of the grid gets 6dp.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 道具网格的间距
 */
public class PasterDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = XesDensityUtils.dp2px(6);
        outRect.set(space, space, space, space);
    }
}
