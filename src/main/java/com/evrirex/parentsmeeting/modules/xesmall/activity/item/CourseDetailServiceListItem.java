/*
 * Binds one service entry on the course detail page, writing its name and content into two text
 * views; initViews must run before updateViews, and no listeners are attached.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CourseDetailServiceListItem implements AdapterItemInterface<CourseServiceItemEntity> {
    private CourseServiceItemEntity mEntity;
    private Context mContext;
    private TextView tvServiceName;
    private TextView tvServiceDescription;

    public CourseDetailServiceListItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_coursedetail_service_description;
    }

    @Override
    public void initViews(View root) {
        tvServiceName = root.findViewById(R.id.tv_item_coursedetail_service_description_name);
        tvServiceDescription = root.findViewById(R.id.tv_item_coursedetail_service_description);
    }

    @Override
    public void updateViews(CourseServiceItemEntity entity, int position, Object obj) {
        // Both fields are set exactly as given, with no formatting or visibility handling, so an
        // empty name or content leaves that view blank.
        mEntity = entity;
        tvServiceName.setText(mEntity.getName());
        tvServiceDescription.setText(mEntity.getContent());
    }

    @Override
    public void bindListener() {

    }
}
