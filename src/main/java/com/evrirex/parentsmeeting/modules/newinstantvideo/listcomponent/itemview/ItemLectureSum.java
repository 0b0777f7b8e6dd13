/*
 * Binds an OrationLectureSum row: it claims any item of that type and shows its text. There is
 * nothing to set up per holder.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationLectureSum;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲堂列表的录制人数行
 */
public class ItemLectureSum implements RItemViewInterface<Object> {

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_lecture_rv_item_sum;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        ((TextView) holder.getView(R.id.orator_layout_lecture_rv_item_sum_text)).setText(((OrationLectureSum) item).getText());
    }

    @Override
    public boolean isShowView(Object item, int position) {
        // The row is chosen by type. convert casts without checking, so it relies on this test to
        // hand it only OrationLectureSum items.
        return item instanceof OrationLectureSum;
    }
}
