/*
 * Adds a footer row to the course list that records an analytics event and opens
 * AllCourseListActivity when tapped. The adapter uses this view for entities whose viewType is 2.
 * The row shows no entity data, so all of its behaviour is set up in initView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.AllCourseListActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 课程列表页面尾部
 */

public class CourseFootItem implements RItemViewInterface<CourseEntity> {

    /**
     * Used for the event-name string, the analytics call and starting the activity.
     */
    private final Context mContext;

    public CourseFootItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sc_footer_course;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The event name is read from a string resource and sent with an empty argument
                // array.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101007), new Object[0]);
                mContext.startActivity(new Intent(mContext, AllCourseListActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Empty because the footer has no per-item content to bind.
     */
    @Override
    public void convert(ViewHolder holder, CourseEntity courseEntity, int position) {
    }

    @Override
    public boolean isShowView(CourseEntity courseEntity, int position) {
        // Only viewType 2 selects this footer; a row with any other viewType does not use it.
        return courseEntity.viewType == 2;
    }

}
