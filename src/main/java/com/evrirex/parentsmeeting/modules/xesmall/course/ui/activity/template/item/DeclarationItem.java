/*
 * Binds the declaration block, which holds entries with construct type 10. It shows the names of
 * the first four declaration entries on one line under a title that falls back to 声明. Tapping the
 * row opens a CourseDetailServicePager titled 课程声明 that lists every entry. No entity is stored in
 * a field, and the click listener captures the one from its own bind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailServicePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DeclarationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 声明
 */

public class DeclarationItem extends CourseInstructBaseItem {
    private Context mContext;
    private TextView tvCourseDeclareContent;
    private TextView tvCourseDeclareContentName;

    public DeclarationItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_declaration;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Construct type 10 selects this item for an entry.
        return item.getConstructType() == 10;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        tvCourseDeclareContent = (TextView) viewHolder.getConvertView().findViewById(
                R.id.tv_xesmall_detail_course_declare);
        tvCourseDeclareContentName = (TextView) viewHolder.getConvertView()
                .findViewById(R.id.tv_xesmall_course_details_declare_name);

    }

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        if (item instanceof DeclarationEntity) {
            final DeclarationEntity declarationEntity = (DeclarationEntity) item;
            setCourseDeclare(declarationEntity);
            // The whole row is clickable, and the listener is replaced on each bind. The pager
            // receives the full list, not only the four names shown.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    CourseDetailServicePager pager = new CourseDetailServicePager(mContext, declarationEntity
                            .getList());
                    pager.setCourseTitle("课程声明");
                    pager.show(v);

                    // Reports the click to the SensorsData auto-track helper after the pager is
                    // shown.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    public void setCourseDeclare(DeclarationEntity declarationEntity) {
        List<CourseServiceItemEntity> list = declarationEntity.getList();
        StringBuilder stringBuilder = new StringBuilder();
        // At most four names are shown, each followed by two spaces. For example, six entries show
        // the first four, and two entries A and B give "A  B  ". The list is read directly, so it
        // must be non-null.
        int min = Math.min(4, list.size());
        for (int i = 0; i < min; i++) {
            stringBuilder.append(list.get(i).getName());
            stringBuilder.append("  ");
        }
        tvCourseDeclareContent.setText(stringBuilder);

        String name = declarationEntity.getName();
        // An empty or null name falls back to the title 声明.
        tvCourseDeclareContentName.setText(TextUtils.isEmpty(name) ? "声明" : name);
    }
}
