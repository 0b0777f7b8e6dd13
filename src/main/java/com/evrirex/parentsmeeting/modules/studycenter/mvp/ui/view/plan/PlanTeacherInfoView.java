/*
 * Fills the course header and teacher row of the plan list screen from a PlanResponse. load shows
 * the course name and the description only when each is non-empty. It then rebuilds the teacher
 * row with one portrait, title and content entry per TeacherInfo, or hides the row when the
 * teacher list is null. Tapping an entry opens the teacher's detail URL in the browser module, and
 * what happens when that URL is empty depends on the teacher's type. subjectId, set by the caller
 * before load, goes into the row's exposure event.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 课程老师
 */
public class PlanTeacherInfoView {
    private Activity context;
    private String subjectId;
    protected String referPage;
    private ActivityStudyCenterPlanListV2Binding mBinding;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public PlanTeacherInfoView(Activity context, ActivityStudyCenterPlanListV2Binding mBinding, String referPage) {
        this.context = context;
        this.mBinding = mBinding;
        this.referPage = referPage;
    }

    public void load(PlanResponse response) {
        PlanCourseInfo courseInfo = response.getCourseInfo();
        if (courseInfo != null && !TextUtils.isEmpty(courseInfo.getCourseName())) {
            mBinding.llPlanCourseinfo.setVisibility(View.VISIBLE);
            mBinding.tvPlanCourseTitle.setText(courseInfo.getCourseName());
        } else {
            mBinding.llPlanCourseinfo.setVisibility(View.GONE);
        }
        if (courseInfo != null && !TextUtils.isEmpty(courseInfo.getCourseDescription())) {
            mBinding.tvPlanCourseTime.setVisibility(View.VISIBLE);
            mBinding.tvPlanCourseTime.setText(courseInfo.getCourseDescription());
        } else {
            mBinding.tvPlanCourseTime.setVisibility(View.GONE);
        }
        // Cleared on every load and before the null check, so a reload never duplicates entries
        // and a null list leaves the row empty as well as hidden.
        mBinding.llPlanCourseTeacherinfo.removeAllViews();//销毁子View
        if (response.getTeachers() != null) {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.VISIBLE);
            // Handles a null course info, which the header checks above allow.
            String curCourseId = courseInfo == null ? "" : courseInfo.getCurCourseId();
            // Sent once per load for the whole row rather than per teacher, and also when the list
            // is empty, in which case the row stays visible with no entries.
            BuryUtil.show(R.string.show_03_90_001, curCourseId, subjectId, "");
            for (int i = 0; i < response.getTeachers().size(); i++) {
                final TeacherInfo teacherInfo = response.getTeachers().get(i);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_plan_list_teacher_name_and_portrait, null);
                // The view is added before its params are read. Inflating with a null parent
                // leaves it with no layout params, and addView gives it LinearLayout's default
                // ones, which the cast below relies on.
                mBinding.llPlanCourseTeacherinfo.addView(relativeLayout);
                // Every entry after the first gets an 8dp left margin. For example, three teachers
                // get margins of 0, 8dp and 8dp.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    layoutParams.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
                    relativeLayout.setLayoutParams(layoutParams);
                }
                CircleImageView ivHead = relativeLayout.findViewById(R.id.civ_portrait);
                TextView tvTitle = relativeLayout.findViewById(R.id.tv_title);
                TextView tvContent = relativeLayout.findViewById(R.id.tv_content);
                // The default head image is shown both while loading and when loading fails.
                ImageLoader.with(ContextUtil.getContext()).load(teacherInfo.getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square)
                        .error(R.drawable.ic_default_head_square)
                        .into(ivHead);
                tvTitle.setText(teacherInfo.getTitle());
                tvContent.setText(teacherInfo.getContent());
                final String type = teacherInfo.getType();
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Sent before any branch, so the click is recorded even when nothing
                        // opens.
                        BuryUtil.click(R.string.click_03_90_001, type, teacherInfo.getContent());
                        // Types "1" and "5" ignore an empty detail URL silently, while other types
                        // show a toast instead. In both branches a non-empty URL opens the browser
                        // module.
                        if ("1".equals(type) || "5".equals(type)) {
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                // The view-click tracking call runs on every exit path, including
                                // this early return.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", teacherInfo.getDetailUrl());
                            EvriRexRouter.startModule(context, "/module/Browser", bundle);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        } else {
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                XesToastUtils.showToast("该老师暂无主页信息");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", teacherInfo.getDetailUrl());
                                EvriRexRouter.startModule(context, "/module/Browser", bundle);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
                });
            }
        } else {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.GONE);
        }
    }
}
