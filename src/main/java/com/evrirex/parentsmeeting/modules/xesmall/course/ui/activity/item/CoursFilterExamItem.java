/*
 * Row delegate for a course list that claims items whose styleType is "11" and inflates the exam
 * tip layout. initView and convert bind nothing, so the layout is shown as is. TextUtils.equals
 * makes a null styleType simply fail to match.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

/**
 * 列表顶部的考试提示（style type "11"）
 */
public class CoursFilterExamItem implements RItemViewInterface<CourseListItemEntity> {
    Context context;

    public CoursFilterExamItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_filter_exam_tip;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item != null && TextUtils.equals(item.getStyleType(), "11");
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
    }
}
