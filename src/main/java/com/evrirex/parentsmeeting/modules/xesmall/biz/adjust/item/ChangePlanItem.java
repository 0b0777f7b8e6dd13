/*
 * Binds one plan card in the change-plan list: the heading joins the plan order and chapter name,
 * and the second line shows the live video time. Teacher and counselor rows are rebuilt in a
 * shared container on every bind. initViews looks up the views once and shows the change-course
 * hint; updateViews then fills them for each entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 更换计划列表
 */

public class ChangePlanItem implements AdapterItemInterface<StudyChapterTaskEntity> {
    private Context context;
    private LinearLayout llTeacheInfoContainer;
    private TextView tvEnglishSelectPlanTime;
    private TextView tvEnglishSelectPlanName;
    private TextView mTvChangeCourseHint;

    public ChangePlanItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_plan_course_info_card_mall;
    }

    @Override
    public void initViews(View view) {
        //调整外层container上边距
        ViewGroup outContainer = view.findViewById(R.id.ll_course_info_card_inner);
        // Sets the inner card's top margin to 8dp in code, replacing whatever margin the layout
        // declares.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outContainer.getLayoutParams();
        layoutParams.topMargin = XesDensityUtils.dp2px(8);
        outContainer.setLayoutParams(layoutParams);
        tvEnglishSelectPlanTime = view.findViewById(R.id.tv_study_center_english_select_plan_time);
        tvEnglishSelectPlanName = view.findViewById(R.id.tv_study_center_english_select_plan_name);
        llTeacheInfoContainer = view.findViewById(R.id.ll_teacher_info_container);
        mTvChangeCourseHint = view.findViewById(R.id.tv_change_course_hint);
        mTvChangeCourseHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateViews(StudyChapterTaskEntity changePlanEntity, int position, Object payload) {
        setCourseName(tvEnglishSelectPlanName, changePlanEntity);
        tvEnglishSelectPlanTime.setText(changePlanEntity.getvLiveVideoTime());
        // Rows are added by updateTeacherInfoView, so clearing first stops a reused card from
        // keeping the previous entity's teachers.
        llTeacheInfoContainer.removeAllViews();
        int counselorTopMargin = 0;
        // Counselors get a top margin of 12 only when teacher rows are drawn above them; with no
        // teachers they start at 0.
        if (changePlanEntity.getTeacherEntities() != null && !changePlanEntity.getTeacherEntities().isEmpty()) {
            counselorTopMargin = 12;
        }
        TeacherInfoEntity.updateTeacherInfoView(1, changePlanEntity.getTeacherEntities(), 0, llTeacheInfoContainer, 2);
        TeacherInfoEntity.updateTeacherInfoView(2, changePlanEntity.getCounselorEntities(), counselorTopMargin, llTeacheInfoContainer, 2);

    }

    /**
     * Plan order " 第3讲 " and chapter "Intro" give "第3讲 Intro". An empty plan order leaves a
     * leading space, and an empty chapter name hides the view even when a plan order exists.
     */
    private void setCourseName(TextView courseName, StudyChapterTaskEntity groupName) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(groupName.getPlanOrder())) {
            sb.append(groupName.getPlanOrder().trim());
        }
        if (!TextUtils.isEmpty(groupName.getChapterName())) {
            courseName.setVisibility(View.VISIBLE);
            courseName.setText(sb.append(" " + groupName.getChapterName().trim()));
        } else {
            courseName.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {

    }
}
