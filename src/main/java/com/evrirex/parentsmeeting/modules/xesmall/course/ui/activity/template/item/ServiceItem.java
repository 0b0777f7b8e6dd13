/*
 * Renders the row with construct type 9 as a one-line summary of course service names, and opens a
 * CourseDetailServicePager when tapped. initView stores the two text views in fields, and convert
 * then writes the joined names and the section title into them, sets the click listener and
 * records a show event. The tap handler uses the list captured at bind time, so the pager gets the
 * whole list while the summary names at most four entries.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailServicePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.ServiceEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

public class ServiceItem extends CourseInstructBaseItem {
    private Context mContext;
    /**
     * Set by initView and written by convert, so they belong to the holder that initView last
     * bound.
     */
    private TextView tvCourseService, tvCourseServiceName;

    public ServiceItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_service;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        return item.getConstructType() == 9;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvCourseService = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_serviceinfo);
        tvCourseServiceName = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_service_name_text);
    }

    @Override
    public void convert(ViewHolder holder, final IntroductionItemBaseEntity introductionItemBaseEntity, final int position) {
        // Entities of any other type leave the row untouched.
        if (introductionItemBaseEntity instanceof ServiceEntity) {
            final ServiceEntity serviceTable = (ServiceEntity) introductionItemBaseEntity;
            final List<CourseServiceItemEntity> list = serviceTable.getList();
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // 最多展示前 4 项服务
                int size = Math.min(4, list.size());
                for (int i = 0; i < size; i++) {
                    CourseServiceItemEntity servicecontentBean = list.get(i);
                    // Puts the R.string.text_str_dot separator before every name except the first.
                    // For example, names A, B and C give A, separator, B, separator, C.
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(BaseApplication.getContext().getString(R.string.text_str_dot));
                    }
                    sb.append(servicecontentBean.getName());
                }
                tvCourseService.setText(sb);
            } else {
                // A null or empty list clears the text so a reused row drops the previous summary.
                tvCourseService.setText("");
            }
            String name = serviceTable.getName();
            // Falls back to a fixed title when the entity's name is null or empty.
            tvCourseServiceName.setText(TextUtils.isEmpty(name) ? "服务" : name);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Receives the same list reference used for the summary, untrimmed, and null
                    // when the entity had none.
                    CourseDetailServicePager courseDetailServicePager = new CourseDetailServicePager(mContext, list);
                    // Hands the pager its own click and show event ids together with the entity's
                    // outer public tracking params.
                    courseDetailServicePager.setBuryParams("click_08_56_042", "show_08_56_041", introductionItemBaseEntity.getOutPublicBuryParams());
                    courseDetailServicePager.setCourseTitle("课程服务");
                    courseDetailServicePager.show(v);

                    buryInstructItemClick(introductionItemBaseEntity);
                    // Reports the click to the Sensors Data SDK, on top of this item's own click
                    // tracking above.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Runs on every bind, so rebinding the row records the show event again.
            buryInstructItemShow(introductionItemBaseEntity);
        }
    }
}
