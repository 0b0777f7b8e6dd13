/*
 * Insets the items of a two-column grid so that 1 dp lines split columns and rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;

public class VideoManyPeopleGridItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        ContextManager.getContext();
        int left = 0;
        int right = 0;
        // Even positions form the left column and odd the right, so the two half-dp insets meet as
        // one 1 dp gap.
        if(itemPosition % 2 == 0){
            right =  XesDensityUtils.dp2px(0.5f);
        } else {
            left = XesDensityUtils.dp2px(0.5f);
        }
        // With 5 items, positions 0 to 2 get the bottom gap and 3 and 4 do not.
        int bottom = itemPosition < parent.getAdapter().getItemCount() - 2 ? XesDensityUtils.dp2px(1f) : 0;
        outRect.set(left,0,right, bottom);
    }
}
