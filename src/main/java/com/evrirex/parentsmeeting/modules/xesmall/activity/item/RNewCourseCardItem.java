/*
 * Binds a course card row. The layout's root is a CourseCard, which draws the entity itself. This
 * item adds an exposure event on each bind and a click that logs an event and opens the course
 * detail screen. It keeps no fields and its initView is empty, so convert depends only on its
 * arguments.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

public class RNewCourseCardItem implements RItemViewInterface<CourseListItemEntity> {


    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_r_new_list;
    }

    @Override
    public void initView(ViewHolder holder, final int position) {

    }

    @Override
    public void convert(ViewHolder holder, final CourseListItemEntity courseListItemEntity, final int position) {
        ((CourseCard) holder.getConvertView()).updateViews(courseListItemEntity, position);
        // The event reaches into the first subject and the first Chinese teacher. An empty list or
        // a null nested object throws, and the catch drops only this event, so binding still
        // completes.
        try{
            BuryUtil.show(R.string.mall_show_02_35_005,"",
                    courseListItemEntity.getSubjects().get(0).getId(),
                    courseListItemEntity.getSubjects().get(0).getPosition(),
                    position, courseListItemEntity.getCourseId(),
                    courseListItemEntity.getDifficulty().getId(),
                    courseListItemEntity.getSchoolTimeName(),
                    courseListItemEntity.getChineseTeacher().get(0).getId(),
                    "",
                    courseListItemEntity.getPrice().getResale(),
                    courseListItemEntity.getPrice().getOriginPrice()
            );
        }catch (NullPointerException | IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        // The listener is replaced on each bind and captures this bind's entity and position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Read before the try, so a logging failure cannot stop navigation. A null class
                // info opens the detail screen with an empty class ID.
                ClassInfo classInfo = courseListItemEntity.getClassInfo();
                try {
                    // Adds the counselor ID and category to the exposure fields. A missing piece
                    // skips only this event.
                    BuryUtil.click(R.string.mall_click_02_38_003,"",
                            courseListItemEntity.getSubjects().get(0).getId(),
                            courseListItemEntity.getSubjects().get(0).getPosition(),
                            position, courseListItemEntity.getCourseId(),
                            courseListItemEntity.getDifficulty().getId(),
                            courseListItemEntity.getSchoolTimeName(),
                            courseListItemEntity.getChineseTeacher().get(0).getId(),
                            courseListItemEntity.getClassInfo().getCounselor().getId(),
                            courseListItemEntity.getPrice().getResale(),
                            courseListItemEntity.getPrice().getOriginPrice(),
                            courseListItemEntity.getCategory()

                    );
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                CourseDetailMallActivity.intentTo(holder.getConvertView().getContext(),
                        courseListItemEntity.getCourseId(),
                        "",
                        classInfo == null ? "" : classInfo.getId(),
                        "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isShowView(CourseListItemEntity t, int position) {
        // Every entity in the list uses this item.
        return true;
    }
}
