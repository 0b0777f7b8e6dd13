/*
 * Header row type for a day's lesson list on the schedule. It applies only to entries whose view
 * type is 2 and binds no data, so the header shows only what its layout itself contains.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 课程表当天讲次列表的标题（viewType 2 的条目）
 */
public class SchedulePlanHeaderItem implements RItemViewInterface<StudyChapterTaskEntity> {

    private final Context mContext;

    public SchedulePlanHeaderItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sc_schedule_plan_header;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, StudyChapterTaskEntity entity, int position) {
    }

    @Override
    public boolean isShowView(StudyChapterTaskEntity item, int position) {
        // Any other view type, such as 1, returns false, so those entries are left to other item
        // types.
        return item.getViewType() == 2;
    }
}
