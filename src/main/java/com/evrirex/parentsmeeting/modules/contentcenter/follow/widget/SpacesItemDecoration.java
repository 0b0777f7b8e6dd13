/*
 * Adds a fixed bottom gap to each RecyclerView item through getItemOffsets; one adapter position
 * at a time can be excluded.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表卡片之间的间距：每个条目下方留 space；hideItemDecoration 指定的位置不留（-1 表示都留）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    /**
     * Starts at -1, which equals RecyclerView.NO_POSITION, so by default only views without an
     * adapter position get no gap.
     */
    private int hidePosition = -1;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    /**
     * Only stores the position and does not request a new layout itself.
     */
    public void hideItemDecoration(int position) {
        hidePosition = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom inset is set. For example, with space 16 and hidePosition 0, item 0 gets
        // 0 and every other item gets 16 below it.
        outRect.set(0, 0, 0, position == hidePosition ? 0 : space);
    }
}
