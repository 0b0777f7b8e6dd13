/*
 * Group header row that binds a course's courseName into a single title view.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

/**
 * 分组标题行（如已结课课程），标题放在 courseName 里
 */
public class StudyCourseTitleViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {

    /**
     * This field is assigned by initViews during the super constructor. Because it has no
     * initializer, it keeps that value.
     */
    private TextView tvTitle;

    public StudyCourseTitleViewHolder(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_study_center_title);
    }

    @Override
    public void onBindData(int position, CourseInfo entity) {
        // A null entity clears the title, so a recycled header does not keep its old text.
        tvTitle.setText(entity == null ? "" : entity.getCourseName());
    }
}
