/*
 * Binds one grade name in a grade picker, drawn in the F13232 colour when the grade is selected
 * and in 333333 otherwise; every grade entity is accepted.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 选择年级的item
 */
public class CourseSelectGradeItem implements RItemViewInterface<XesGradeEntity> {
    /**
     * Passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE; the default
     * 0 equals VISIBLE.
     */
    int lineVisiable = 0;
    TextView tvGradeName;
    View viewLine;
    Context mContext;
    /**
     * Resolved once in the constructor and reused on every bind.
     */
    int blackColor, redColor;
    public CourseSelectGradeItem(Context context, int lineVisiable) {
        this.mContext = context;
        this.lineVisiable = lineVisiable;
        blackColor = UIUtil.getColor(R.color.COLOR_333333);
        redColor = UIUtil.getColor(R.color.COLOR_F13232);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sc_course_selelct_grade;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvGradeName = (TextView) holder.getView(R.id.tv_sc_grade_name);
        viewLine = holder.getView(R.id.v_sc_grade_line);
        // The divider's visibility is fixed per instance and does not depend on the grade shown.
        viewLine.setVisibility(lineVisiable);
    }

    @Override
    public void convert(ViewHolder holder, XesGradeEntity entity, int position) {
       if(entity.isSelected()){
           tvGradeName.setTextColor(redColor);
       }else {
           tvGradeName.setTextColor(blackColor);
       }
        tvGradeName.setText(entity.getName());
    }

    @Override
    public boolean isShowView(XesGradeEntity entity, int position) {
        return true;
    }
}
