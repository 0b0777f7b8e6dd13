/*
 * Extends the course row: after the parent binds the course, a click anywhere on the row sends the
 * row's position and course to the listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;

/**
 * 已隐藏课程的行：样式同课程行，点击交给页面（恢复课程）
 */
public class HideCourseViewHolder extends StudyCenterCourseViewHolder {

    private RecordItemClickListener mListener;

    public HideCourseViewHolder(View itemView, Activity context, RecordItemClickListener listener) {
        super(itemView, context, listener);
        // The listener is kept here as well, because setting the item view's click listener
        // replaces any listener that super.onBindData put on the same view.
        mListener = listener;
    }

    @Override
    public void onBindData(final int position, final CourseInfo entity) {
        super.onBindData(position, entity);
        // For a null course this class attaches no click listener.
        if (entity == null) {
            return;
        }
        // position and entity are captured at bind time, so a click sends those values until the
        // row is bound again.
        itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, entity);
                }
            }
        });
    }
}
