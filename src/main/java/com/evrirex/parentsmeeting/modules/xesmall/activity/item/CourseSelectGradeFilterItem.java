/*
 * Renders one grade option in a filter list, coloring its name by selection state and showing a
 * divider whose visibility is fixed for each item instance.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class CourseSelectGradeFilterItem implements RItemViewInterface<XesGradeEntity> {
    Context mContext;
    TextView tvGradeName;

    View viewLine;

    int redColor;
    int blackColor;
    //line 显示标签  0：显示 4：隐藏
    int lineVisiable = 0;

    /**
     * lineVisiable is passed straight to View.setVisibility in initView, so it must be a View
     * visibility constant: 0 is VISIBLE, 4 INVISIBLE and 8 GONE.
     */
    public CourseSelectGradeFilterItem(Context mContext, int lineVisiable) {
        this.mContext = mContext;
        this.lineVisiable = lineVisiable;
        // Both colors are resolved once here, so each bind just picks one and never reads
        // resources.
        blackColor = mContext.getResources().getColor(R.color.COLOR_333333);
        redColor = mContext.getResources().getColor(R.color.COLOR_F13232);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_selelct_grade_filter;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvGradeName = (TextView) holder.getView(R.id.tv_item_course_select_grade_filter_name);
        viewLine = holder.getView(R.id.v_item_course_select_grade_filter_line);
        viewLine.setVisibility(lineVisiable);
    }

    @Override
    public void convert(ViewHolder holder, XesGradeEntity entity, int position) {
        // The color is set on both branches because a reused view may still carry the previous
        // row's selection color.
        if (entity.isSelected()) {
            tvGradeName.setTextColor(redColor);
        } else {
            tvGradeName.setTextColor(blackColor);
        }
        tvGradeName.setText(entity.getName());
    }

    @Override
    public boolean isShowView(XesGradeEntity entity, int position) {
        return true;
    }
}
