/*
 * Row delegate for teacher lists that shows the shared no-more layout and binds nothing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 教师列表底部的"没有更多"（viewType为-1的条目）
 */
public class TeacherListNoMoreItem implements RItemViewInterface<TeacherInfoEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_teacher_list_no_more;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, TeacherInfoEntity item, int position) {
    }

    /**
     * getViewType is called on the item directly, so items given to this delegate must not be
     * null.
     */
    @Override
    public boolean isShowView(TeacherInfoEntity item, int position) {
        return item.getViewType() == -1;
    }
}
