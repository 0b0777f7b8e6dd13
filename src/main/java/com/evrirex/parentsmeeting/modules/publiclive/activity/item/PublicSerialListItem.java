/*
 * Binds one lecture of a series for list screens, showing its place within the whole series, its
 * name, time, teacher and status button text.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 系列讲座的一讲(系列预约页及系列列表弹窗)：第几讲(共几讲)、讲座名、时间、老师和状态
 */
public class PublicSerialListItem implements RItemViewInterface<PublicLiveCourseTwoEntity> {

    private final Context mContext;
    /**
     * Only its size is read, for the total in the index label, so it must be the list the adapter
     * displays or the total will not match.
     */
    private final List<PublicLiveCourseTwoEntity> courseList;

    public PublicSerialListItem(Context context, List<PublicLiveCourseTwoEntity> courseList) {
        this.mContext = context;
        this.courseList = courseList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_public_serial_list;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, PublicLiveCourseTwoEntity twoEntity, int position) {
        // Only the row's first course is shown; an empty row throws.
        PublicLiveCourseEntity entity = twoEntity.getPublicLiveCourseEntities().get(0);
        // Example: position 2 in a list of 5 gives 第3/5讲.
        holder.setText(R.id.tv_item_public_serial_list_index, "第" + (position + 1) + "/" + courseList.size() + "讲");
        holder.setText(R.id.tv_item_public_serial_list_name, entity.getCourseName());
        holder.setText(R.id.tv_item_public_serial_list_time, entity.getScheduleTime());
        holder.setText(R.id.tv_item_public_serial_list_teacher, entity.getTeacherName());
        // Unknown status codes show an empty label, because getStatusName returns an empty string
        // for them.
        holder.setText(R.id.tv_item_public_serial_list_status, PublicLiveCourseEntity.getStatusName(entity.getStatus()));
    }

    @Override
    public boolean isShowView(PublicLiveCourseTwoEntity twoEntity, int position) {
        return true;
    }
}
