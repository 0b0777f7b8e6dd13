/*
 * Tells a GridLayoutManager how many columns each home item takes, reading spanSize from the
 * shared TemplateEntity list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.rv;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 首页网格的列宽：每项占它的 spanSize 列，没有设置（或超出列数）时占满一行
 */
public class HomeGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Read by reference, so the adapter's later changes are seen.
     */
    private final List<TemplateEntity> mDataList;
    /**
     * Total column count of the grid, also used as the full-row fallback.
     */
    private final int mSpanCount;

    public HomeGridSpanSizeLookup(List<TemplateEntity> dataList, int spanCount) {
        mDataList = dataList;
        mSpanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // A null list, or a position outside it, takes the full row.
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return mSpanCount;
        }
        int spanSize = mDataList.get(position).getSpanSize();
        // With 2 columns, spanSize 1 gives 1, while 0, -1 or 3 all give 2.
        return spanSize > 0 && spanSize <= mSpanCount ? spanSize : mSpanCount;
    }
}
