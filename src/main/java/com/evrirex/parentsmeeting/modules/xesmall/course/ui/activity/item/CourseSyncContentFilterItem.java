/*
 * Row delegate for courses whose styleType is "1". This includes cards given that style by
 * CourseFilterParse's fill-in. It inflates item_course_card_one_img_b and lets the sync card bind
 * the item.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseSyncCard;

/**
 * 同步课卡片（style type "1"），卡片是 CourseSyncCard
 */
public class CourseSyncContentFilterItem implements RItemViewInterface<CourseListItemEntity> {
    Context context;
    CourseFilterBll courseBll;

    public CourseSyncContentFilterItem(Context context, CourseFilterBll courseBll) {
        this.context = context;
        this.courseBll = courseBll;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_card_one_img_b;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item != null && TextUtils.equals(item.getStyleType(), "1");
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    /**
     * The layout's root view must be a CourseSyncCard, because convert casts the convert view to
     * it. The card then fills itself from the item and its position.
     */
    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
        ((CourseSyncCard) holder.getConvertView()).updateViews(itemView, position);
    }
}
