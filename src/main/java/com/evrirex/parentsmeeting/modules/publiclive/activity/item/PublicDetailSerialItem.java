/*
 * Binds one lecture of a series in the detail page's horizontal list and highlights the lecture
 * whose id matches courseId. Each row wraps a list of courses, and only the first one is shown.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲座详情页系列的各讲(横向)：第几讲、讲座名、时间和状态，当前详情页的那一讲选中
 */
public class PublicDetailSerialItem implements RItemViewInterface<PublicLiveCourseTwoEntity> {

    private final Context mContext;
    /** 当前详情页的讲座 */
    private String courseId;

    public PublicDetailSerialItem(Context context, String courseId) {
        this.mContext = context;
        this.courseId = courseId;
    }

    /**
     * Affects only rows bound after this call, because convert reads courseId at bind time.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_public_detail_serial;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, PublicLiveCourseTwoEntity twoEntity, int position) {
        // Each row must hold at least one course; get(0) throws on an empty row.
        PublicLiveCourseEntity entity = twoEntity.getPublicLiveCourseEntities().get(0);
        // Position 0 shows 第1讲, so the index follows list order rather than any field of the
        // course.
        holder.setText(R.id.tv_item_public_detail_serial_index, "第" + (position + 1) + "讲");
        holder.setText(R.id.tv_item_public_detail_serial_name, entity.getCourseName());
        holder.setText(R.id.tv_item_public_detail_serial_time, entity.getScheduleTime());
        holder.setText(R.id.tv_item_public_detail_serial_status, PublicLiveCourseEntity.getStatusName(entity.getStatus()));
        TextView tvName = holder.getView(R.id.tv_item_public_detail_serial_name);
        // The selected state and the red title come from the same id match; TextUtils.equals
        // treats two nulls as equal, so a null courseId also highlights a course without an id.
        holder.getConvertView().setSelected(TextUtils.equals(courseId, entity.getCourseId()));
        tvName.setTextColor(mContext.getResources().getColor(TextUtils.equals(courseId, entity.getCourseId())
                ? R.color.COLOR_E02727 : R.color.COLOR_333333));
    }

    @Override
    public boolean isShowView(PublicLiveCourseTwoEntity twoEntity, int position) {
        return true;
    }
}
