/*
 * Binds one course entry to a row in a RecyclerView list. The row's convert view is itself the
 * CourseCard that draws the entry. Each bind sets the row's top margin by its position, fills the
 * card, and installs a click handler that opens the course detail screen for that course and its
 * class.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

public class SearchCourseMoreItem implements RItemViewInterface<CourseListItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_r_new_list;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        // Always true, so this item view matches every entity handed to the adapter.
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }

    @Override
    public void convert(final ViewHolder holder, final CourseListItemEntity courseListItemEntity, int position) {
        // The convert view must be a CourseCard, or this cast throws ClassCastException.
        CourseCard courseCard = (CourseCard) holder.getConvertView();
        // Only the first row gets a 5dp top gap. Every other row is set back to 0 because recycled
        // views can still carry the margin from an earlier first-row bind.
        if (position == 0) {
            if (courseCard.getLayoutParams() != null) {
                ((RecyclerView.LayoutParams) courseCard.getLayoutParams()).topMargin = XesDensityUtils.dp2px(5);
            }
        } else if (courseCard.getLayoutParams() != null) {
            ((RecyclerView.LayoutParams) courseCard.getLayoutParams()).topMargin = 0;
        }
        courseCard.updateViews(courseListItemEntity, position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClassInfo classInfo = courseListItemEntity.getClassInfo();
                // When the entry has no ClassInfo, an empty string is passed as the class id. The
                // other two string arguments are always empty here.
                CourseDetailMallActivity.intentTo(holder.getConvertView().getContext(), courseListItemEntity.getCourseId(), "", classInfo == null ? "" : classInfo.getId(), "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
