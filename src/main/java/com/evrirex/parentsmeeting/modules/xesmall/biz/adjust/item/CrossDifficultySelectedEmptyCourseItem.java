/*
 * Empty-state row for the cross-difficulty target course list, shown only for items whose itemType
 * is 1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 跨难度调课没有目标课程时的空态条目（itemType 1 的占位）
 */
public class CrossDifficultySelectedEmptyCourseItem implements RItemViewInterface<AdjustAimCourseEntity.CourseListBean> {
    /**
     * Kept from the constructor; the empty layout needs no binding.
     */
    private Context mContext;

    public CrossDifficultySelectedEmptyCourseItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_adjust_course_empty;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, AdjustAimCourseEntity.CourseListBean item, int position) {
    }

    /**
     * The adapter uses this to choose the delegate, so any CourseListBean with itemType 1 shows
     * this static empty layout instead of a course card.
     */
    @Override
    public boolean isShowView(AdjustAimCourseEntity.CourseListBean item, int position) {
        return item.itemType == 1;
    }
}
