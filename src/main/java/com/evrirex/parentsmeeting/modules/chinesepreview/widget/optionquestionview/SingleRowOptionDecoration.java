/*
 * Spacing for one row of options: no gap before the first item, and the vertical gap is split
 * between top and bottom.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选项排成一行时的间距：相邻选项之间留 dividerWidth，上下各留 dividerHeight 的一半
 */
public class SingleRowOptionDecoration extends RecyclerView.ItemDecoration {
    private final int dividerWidth;
    private final int dividerHeight;

    public SingleRowOptionDecoration(int dividerWidth, int dividerHeight) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Integer division drops odd remainders: dividerHeight 15 gives 7 above and 7 below, 14 in
        // total.
        outRect.set(position > 0 ? dividerWidth : 0, dividerHeight / 2, 0, dividerHeight / 2);
    }
}
