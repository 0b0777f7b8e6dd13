/*
 * Footer row that finds no views and binds nothing, so what it shows comes from the layout alone.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

/**
 * 列表末尾“没有更多了”行，布局自带文案
 */
public class StudyNoMoreViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {

    public StudyNoMoreViewHolder(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
    }

    /**
     * Both arguments are ignored, so any position and a null entity are accepted.
     */
    @Override
    public void onBindData(int position, CourseInfo entity) {
    }
}
