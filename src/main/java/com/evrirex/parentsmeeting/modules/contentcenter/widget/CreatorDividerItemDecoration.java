/*
 * Adds an 8dp gap below each list item, except the item at adapter position 0 when a header has
 * been flagged, which gets no offset at all.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 名师主页动态列表的分隔：每条动态下留出间隔，有头部时头部下不留
 */
public class CreatorDividerItemDecoration extends RecyclerView.ItemDecoration {
    private boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The check uses the adapter position, so only position 0 is treated as the header, and
        // without setHasHeader(true) that item also gets the 8dp gap.
        if (hasHeader && parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, XesDensityUtils.dp2px(8));
        }
    }
}
