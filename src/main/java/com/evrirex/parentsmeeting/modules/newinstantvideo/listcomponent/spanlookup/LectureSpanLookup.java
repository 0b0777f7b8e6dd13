package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.spanlookup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 两列网格：前 headCount 行（话题、人数、占位）占满一行，其后的视频各占一列
 */
public class LectureSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private final int headCount;

    public LectureSpanLookup(int headCount) {
        this.headCount = headCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With headCount 3, positions 0 to 2 return 2 and fill a whole row, and positions from 3
        // on return 1. The literal 2 assumes a span count of two.
        return position < headCount ? 2 : 1;
    }
}
