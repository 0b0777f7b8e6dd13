/*
 * Row delegate for courses whose styleType is "4". This includes cards given that style by
 * CourseFilterParse's fill-in. It inflates item_course_r_new_list and lets the card bind the item
 * itself.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

/**
 * 单图课程卡片（style type "4"），卡片是 CourseCard
 */
public class CourseOneImgAFilterItem implements RItemViewInterface<CourseListItemEntity> {
    Context context;
    CourseFilterBll courseBll;

    public CourseOneImgAFilterItem(Context context, CourseFilterBll courseBll) {
        this.context = context;
        this.courseBll = courseBll;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_r_new_list;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item != null && TextUtils.equals(item.getStyleType(), "4");
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    /**
     * The layout's root view must be a CourseCard, because convert casts the convert view to it.
     * The card then fills itself from the item and its position.
     */
    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
        ((CourseCard) holder.getConvertView()).updateViews(itemView, position);
    }
}
