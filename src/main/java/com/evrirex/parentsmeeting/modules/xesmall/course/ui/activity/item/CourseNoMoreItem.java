/*
 * Row delegate that claims null items and shows the no-more layout it shares with
 * TeacherListNoMoreItem. The card delegates reject null items through their non-null check, so a
 * null entry reaches this one.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

/**
 * 课程列表底部的"没有更多"（空的条目：课程卡片的条目把空条目留给它）
 */
public class CourseNoMoreItem implements RItemViewInterface<CourseListItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_teacher_list_no_more;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity item, int position) {
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item == null;
    }
}
