/*
 * Row delegate that claims items whose styleType is "-1" and inflates the empty-content
 * placeholder. initView and convert bind nothing, so the layout is shown as is. TextUtils.equals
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
 * 没有课程时的占位（style type "-1"）
 */
public class CourseEmptyContentFilterItem implements RItemViewInterface<CourseListItemEntity> {
    Context context;

    public CourseEmptyContentFilterItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_filter_empty;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item != null && TextUtils.equals(item.getStyleType(), "-1");
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
    }
}
