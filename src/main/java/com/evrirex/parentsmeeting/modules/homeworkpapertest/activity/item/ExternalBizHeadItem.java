/*
 * Provides the header of the result list. It is typed on Object so it can share one list with
 * question rows, and it claims only rows that are a HomeWorkPaperTestEntity. It shows that
 * entity's accuracy and total work count.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 结果页的头：正确率与完成题数
 */
public class ExternalBizHeadItem implements RItemViewInterface<Object> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_homework_external_biz_head;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        // This cast relies on isShowView having accepted the row. Any other type reaching convert
        // would throw ClassCastException.
        HomeWorkPaperTestEntity entity = (HomeWorkPaperTestEntity) data;
        // The accuracy is shown exactly as the entity returns it, with no formatting here.
        holder.setText(R.id.tv_item_external_biz_accuracy, entity.getAccuracy());
        holder.setText(R.id.tv_item_external_biz_finish_num, String.valueOf(entity.getTotalWorkNum()));
    }

    @Override
    public boolean isShowView(Object data, int position) {
        return data instanceof HomeWorkPaperTestEntity;
    }
}
