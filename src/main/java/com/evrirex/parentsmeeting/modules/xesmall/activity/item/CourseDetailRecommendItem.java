/*
 * Recycler item that renders every recommended course on the course detail page as a course card;
 * it hands the entity to the card and leaves click handling to whoever hosts the list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

/**
 * 详情页推荐课程的一张课程卡片；点击由推荐页处理
 */
public class CourseDetailRecommendItem implements RItemViewInterface<CourseListItemEntity> {
    private final Context mContext;

    public CourseDetailRecommendItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_r_new_list;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    /**
     * The convert view, the root of the inflated layout, must be a CourseCard; the card draws
     * itself from the entity and position.
     */
    @Override
    public void convert(ViewHolder holder, CourseListItemEntity entity, int position) {
        ((CourseCard) holder.getConvertView()).updateViews(entity, position);
    }

    /**
     * Accepts every entity at every position.
     */
    @Override
    public boolean isShowView(CourseListItemEntity entity, int position) {
        return true;
    }
}
