/*
 * Binds an OrationLoadPlace row: it claims any item of that type and shows its text. There is
 * nothing to set up per holder.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationLoadPlace;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲堂列表的占位行：加载中、无视频或加载失败
 */
public class ItemLectureNone implements RItemViewInterface<Object> {

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_lecture_rv_item_none;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        ((TextView) holder.getView(R.id.orator_layout_lecture_rv_item_none_text)).setText(((OrationLoadPlace) item).getText());
    }

    @Override
    public boolean isShowView(Object item, int position) {
        // The row is chosen by type. convert casts without checking, so it relies on this test to
        // hand it only OrationLoadPlace items.
        return item instanceof OrationLoadPlace;
    }
}
