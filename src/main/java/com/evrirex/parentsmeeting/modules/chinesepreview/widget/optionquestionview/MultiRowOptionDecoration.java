/*
 * Grid spacing for options: only left and top offsets are ever set, so gaps fall between items and
 * never along the right or bottom edge.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 选项排成多行时的间距：同一行相邻选项之间留 dividerWidth，第一行以下每行上方留 dividerHeight
 */
public class MultiRowOptionDecoration extends RecyclerView.ItemDecoration {
    private final int dividerWidth;
    private final int dividerHeight;

    public MultiRowOptionDecoration(int dividerWidth, int dividerHeight) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // With 3 spans, position 4 sits in column 1 of row 1 and gets both gaps, while position 0
        // gets none; without a GridLayoutManager spanCount is 1, so items get only top gaps.
        outRect.set(position % spanCount > 0 ? dividerWidth : 0, position >= spanCount ? dividerHeight : 0, 0, 0);
    }
}
