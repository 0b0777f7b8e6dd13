/*
 * Empty-state row for the same-outline class list, drawn for items whose getItemType() is 1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 同大纲调课没有可调班级时的空态条目（itemType 1 的占位）
 */
public class EmptyCourseAdjustTeacherOrTimeItem implements RItemViewInterface<AdjustCourseEntity.AdjustGroupInfo> {
    /**
     * Stored from the constructor; the empty layout binds no data.
     */
    private Context mContext;

    public EmptyCourseAdjustTeacherOrTimeItem(Context context) {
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
    public void convert(ViewHolder holder, AdjustCourseEntity.AdjustGroupInfo item, int position) {
    }

    /**
     * Only itemType 1 selects this delegate, so the list shows the empty state by including a
     * placeholder AdjustGroupInfo with that type.
     */
    @Override
    public boolean isShowView(AdjustCourseEntity.AdjustGroupInfo item, int position) {
        return item.getItemType() == 1;
    }
}
