/*
 * Provides the item view for the explain-video list and binds only the entity's name into the row
 * layout. isShowView accepts every entity, so if this item shares a list with other item types, it
 * claims every row.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.ExplainVideoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲解视频列表的一项：视频名称
 */
public class ExplainVideoItem implements RItemViewInterface<ExplainVideoEntity> {

    private final Context mContext;

    public ExplainVideoItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_homework_explain_video;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, ExplainVideoEntity entity, int position) {
        holder.setText(R.id.tv_item_homework_explain_video_name, entity.getName());
    }

    @Override
    public boolean isShowView(ExplainVideoEntity entity, int position) {
        // Returns true for every entity and position, with no type check.
        return true;
    }
}
