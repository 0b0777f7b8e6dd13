/*
 * Gives the video cells of a two-column grid side insets chosen by column parity, counted from
 * startIndex. startIndex defaults to 0.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 两列视频网格的间距：从 startIndex 起的项左右各列留边，头部各行不留
 */
public class VideoDecoration extends RecyclerView.ItemDecoration {
    private int startIndex;

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows before startIndex get no offset. So do views without an adapter position, because
        // that position is -1.
        if (position < startIndex) {
            return;
        }
        int space = XesDensityUtils.dp2px(8);
        boolean left = (position - startIndex) % 2 == 0;
        // If dp2px(8) returns 16, a left cell gets 32 on its outer side and 8 inside, and a right
        // cell gets 8 inside and 32 outside, leaving a 16 gap between them.
        outRect.set(left ? space * 2 : space / 2, space / 2, left ? space / 2 : space * 2, space / 2);
    }
}
