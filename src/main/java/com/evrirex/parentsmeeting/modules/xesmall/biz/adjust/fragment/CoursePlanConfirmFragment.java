/*
 * Shows a confirmation page for moving a student's course from one plan to another, and submits
 * the change when the user confirms. The old and new plans are drawn as two cards from an
 * AdjustCoursePlanEntity passed in the fragment arguments. Confirm hands the student-course and
 * both plan IDs to the presenter, which reports back through onRequestChangeCoursePlanSuccess or
 * onRequestChangeCoursePlanFailure. updateView writes into views bound by initView, so initView
 * must have run before initData fills them. Page-view tracking starts in onResume and ends in
 * onPause, and the end event carries the course and plan IDs.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustCoursePlanActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyAdjustCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.SCUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanConfirmFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CourseChangePlanConfirmFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCoursePlanEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the contract's View: the presenter created in initData calls the two result callbacks
 * below, and both of them end the loading overlay started by the confirm button.
 */
public class CoursePlanConfirmFragment extends CrossDifficultyBaseFragment implements CourseChangePlanConfirmFragmentContract.View {
    private View mIncNewCourse, mIncOldCourse, mIncAddressView;
    private RelativeLayout rlRoot;
    private TextView mTvPreView, mTvNextView, mTvNoCounselorHint;
    private TextView mTvNewCourseName, mTvNewCourseTime, mTvOldCourseName, mTvOldCourseTime;
    private LinearLayout mLlNewTeacherInfoContainer, mLlOldTeacherInfoContainer;
    private CourseChangePlanConfirmFragmentContract.Presenter mPresenter;
    private DataLoadView mDlvPageLoadView;
    private CourseInfoHttpManager httpManager;
    private AdjustCoursePlanEntity mAdjustPlanEntity;
    private TextView mTvHeadNotice;
    /**
     * Keeps the arguments read in initData; it is null when the fragment was created without
     * arguments.
     */
    private Bundle bundle;

    /**
     * Read from the "stuCouId" argument; it is sent with the change request and passed on to every
     * route and activity opened after success.
     */
    private String vStuCourseID;
    /**
     * Only used in tracking events and copied into the result entity; it is not sent with the
     * change request.
     */
    private String courseId;
    /**
     * 上个页面老计划ID
     */
    private String oldPlanId;
    /**
     * 上个页面新计划ID
     */
    private String newPlanId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View mRootView) {
        rlRoot = mRootView.findViewById(R.id.rl_root_shippingaddress_studycenter);

        mTvPreView = mRootView.findViewById(R.id.imgbtn_title_bar_back);
        mTvNextView = mRootView.findViewById(R.id.btn_title_bar_right);
        // The right title-bar button acts as the confirm button on this page, so its label is
        // replaced.
        mTvNextView.setText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_adjust_course_dialog_yes));

        mTvHeadNotice = mRootView.findViewById(R.id.tv_adjust_course_step2_head_notice);
        // The layout also holds a head notice, a course hint and an address block; this page hides
        // all three.
        mTvHeadNotice.setVisibility(View.GONE);

        TextView tvCourseHint = mRootView.findViewById(R.id.tv_course_hint);
        tvCourseHint.setVisibility(View.GONE);

        TextView titleView = mRootView.findViewById(R.id.tv_title_bar_title);
        titleView.setText(ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_confirm_plan_info));

        mIncAddressView = mRootView.findViewById(R.id.inc_course_shipping_address);
        mIncAddressView.setVisibility(View.GONE);

        // The old card is set up first; it also restyles the first ll_course_info_card_inner found
        // under the root view.
        initOldCourseView(mRootView);
        initNewCourseView(mRootView);

        mDlvPageLoadView = mRootView.findViewById(R.id.dlv_adjust_course_difficulty_shiping_address_data_load);
    }

    @Override
    protected void initData() {
        // With no arguments, every ID stays null and no card is filled, but the presenter and HTTP
        // manager are still created, so confirm still sends a request.
        bundle = getArguments();
        if (bundle != null) {
            vStuCourseID = bundle.getString("stuCouId");
            courseId = bundle.getString("courseId");
            oldPlanId = bundle.getString("planId");
            newPlanId = bundle.getString("newPlanId");
            mAdjustPlanEntity = (AdjustCoursePlanEntity) bundle.getSerializable("adjustCoursePlanEntity");

            updateView(mAdjustPlanEntity);
        }

        // Created only when missing, so a repeated initData keeps the presenter and HTTP manager
        // that are already set.
        if (mPresenter == null) {
            mPresenter = new CourseChangePlanConfirmFragmentPresenter(this);
        }
        if (httpManager == null) {
            httpManager = new CourseInfoHttpManager(mActivity);
        }
    }

    /**
     * The overlay stays up until a presenter callback calls stopLoading.
     */
    private void beginLoading() {
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDlvPageLoadView.hideLoadingView();
    }

    @Override
    protected void initListener() {
        mTvPreView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mTvNextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The overlay is shown before the request is sent; the success and failure
                // callbacks both remove it.
                beginLoading();

                // 提交计划 - 换版
                mPresenter.requestChangeCoursePlan(httpManager, vStuCourseID, oldPlanId, newPlanId);
                // Records the confirm click with the course ID, both plan IDs and the source from
                // SCUtils.
                BuryUtil.click(R.string.click_05_102_001, courseId, oldPlanId, newPlanId, SCUtils.getSourceFrom());
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_corssdifficulty_shippingadress;
    }


    @Override
    public void onResume() {
        super.onResume();
        XrsBury.onFragmentPvStart(CoursePlanConfirmFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // org.json drops a key whose value is put as null, so a missing argument leaves that field
        // out of the event. A JSONException is only printed, and the page-end event is still sent
        // with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("origin_plan_id", oldPlanId);
            jsonObject.put("select_plan_id", newPlanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(CoursePlanConfirmFragment.class, jsonObject);
    }

    /**
     * Does nothing for a null entity; otherwise it fills both cards, and each card ignores its own
     * null plan.
     */
    public void updateView(AdjustCoursePlanEntity mAdjustPlanEntity) {
        if (mAdjustPlanEntity != null) {
            updateOldCourseView(mAdjustPlanEntity.getOldPlanEntity());
            updateNewCourseView(mAdjustPlanEntity.getNewPlanEntity());
        }
    }

    /**
     * Gives the card a rounded background and an 8dp top margin (converted to pixels) and labels
     * it as the old plan.
     */
    private void initOldCourseView(View mRootView) {
        mIncOldCourse = mRootView.findViewById(R.id.inc_old_course);

        ViewGroup parent = mRootView.findViewById(R.id.ll_course_info_card_inner);
        parent.setBackground(getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        layoutParams.topMargin = XesDensityUtils.dp2px(8);
        parent.setLayoutParams(layoutParams);

        mTvOldCourseName = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlOldTeacherInfoContainer = mIncOldCourse.findViewById(R.id.ll_teacher_info_container);

        TextView mTvLogo = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        mTvLogo.setVisibility(View.VISIBLE);
        mTvLogo.setText(ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_old_plan));
    }

    /**
     * Binds the same child IDs as the old card, but inside inc_new_course, and gives the label a
     * different background.
     */
    private void initNewCourseView(View mRootView) {
        mIncNewCourse = mRootView.findViewById(R.id.inc_new_course);
        mTvNewCourseName = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvNewCourseTime = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlNewTeacherInfoContainer = mIncNewCourse.findViewById(R.id.ll_teacher_info_container);
        mTvNoCounselorHint = mIncNewCourse.findViewById(R.id.tv_no_counselor_hint);

        TextView mTvLogo = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        mTvLogo.setVisibility(View.VISIBLE);
        mTvLogo.setText(ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_new_plan));
        mTvLogo.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_change_course_new_hint));
    }

    /**
     * A null plan leaves whatever the card showed before.
     */
    private void updateOldCourseView(StudyChapterTaskEntity planEntity) {
        if (planEntity == null) {
            return;
        }
        setCourseName(mTvOldCourseName, planEntity);
        mTvOldCourseTime.setText(planEntity.getvLiveVideoTime());
        // Rows are cleared before teachers and counselors are added, so calling updateView again
        // does not stack duplicate rows.
        mLlOldTeacherInfoContainer.removeAllViews();
        // 获取老师信息和督导信息
        List teacherInfos = planEntity.getTeacherEntities();
        ArrayList<StudyCourseTaskEntity.TeacherEntity> counselors = planEntity.getCounselorEntities();
        // 是否显示间隔分隔符
        int separateVisibility = teacherInfos == null || teacherInfos.isEmpty() ? 0 : 12;
        // 老师
        TeacherInfoEntity.updateTeacherInfoView(1, teacherInfos, 0, mLlOldTeacherInfoContainer, 2);
        // 督导
        TeacherInfoEntity.updateTeacherInfoView(2, counselors, separateVisibility, mLlOldTeacherInfoContainer, 2);
    }

    private void updateNewCourseView(StudyChapterTaskEntity planEntity) {
        if (planEntity == null) {
            return;
        }
        setCourseName(mTvNewCourseName, planEntity);
        mTvNewCourseTime.setText(planEntity.getvLiveVideoTime());
        // Same clearing as the old card, so a re-render shows each person once.
        mLlNewTeacherInfoContainer.removeAllViews();
        // 获取老师信息和督导信息
        List teacherInfos = planEntity.getTeacherEntities();
        List<StudyCourseTaskEntity.TeacherEntity> counselors = planEntity.getCounselorEntities();
        // 是否显示间隔分隔符
        int separateVisibility = teacherInfos == null || teacherInfos.isEmpty() ? 0 : 12;
        // 老师
        TeacherInfoEntity.updateTeacherInfoView(1, teacherInfos, 0, mLlNewTeacherInfoContainer, 2);
        // 督导
        if (counselors != null && counselors.size() > 0) {
            TeacherInfoEntity.updateTeacherInfoView(2, counselors, separateVisibility, mLlNewTeacherInfoContainer, 2);
        }
    }

    @Override
    public void onRequestChangeCoursePlanSuccess(AdjustCourseResultEntity resultEntity) {
        stopLoading();
        if (resultEntity.getStatus() == 1) {
            // This bundle goes to fragment(...) empty; the result entity is put into it only just
            // before startFragment.
            Bundle bundle = new Bundle();
            AdjustCourseResultFragment fragment = fragment(AdjustCourseResultFragment.class, bundle);
            fragment.setCenterViewDesc(ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_look_new_plan));
            // The host must be an AdjustCoursePlanActivity, or this cast throws a
            // ClassCastException.
            AdjustCoursePlanActivity activity = (AdjustCoursePlanActivity) getActivity();
            // 是否从个人中心进入
            boolean isFromPersonal = activity.isFromPersonal();
            String ruleId = activity.getRuleId();

            // From the personal center, finishing opens the class-selection activity with the
            // student-course ID and the rule ID. Otherwise it posts a Message with what 1003 on
            // the default EventBus and closes this activity.
            fragment.setFinishViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.click_05_103_002, courseId, oldPlanId, newPlanId);

                    // 选班
                    if (isFromPersonal) {
                        CrossDifficultyAdjustCourseActivity.goToCrossDifficultyAdjustCourseActivity(mActivity, vStuCourseID, ruleId, isFromPersonal);
                    } else {
                        Message message = Message.obtain();
                        message.what = 1003;
                        EventBus.getDefault().post(message);
                        mActivity.finish();
                    }
                }
            });

            // Opens the plan-list module for this student course with code "1"; this activity is
            // closed afterwards only when entered from the personal center.
            fragment.setCenterViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看变更后的课程计划
                    Bundle bundle = new Bundle();
                    bundle.putString("stuCouId", vStuCourseID);
                    bundle.putString("code", "1");
                    EvriRexRouter.startModule(mContext, "/study/planList/xrsmodule", bundle);
                    BuryUtil.click(R.string.click_05_103_001, courseId, oldPlanId, newPlanId);

                    if (isFromPersonal) {
                        mActivity.finish();
                    }
                }
            });

            // Tags the result as type 1; the fields named oldCourseId and newCourseId receive the
            // old and new plan IDs.
            resultEntity.type = 1;
            resultEntity.courseId = courseId;
            resultEntity.oldCourseId = oldPlanId;
            resultEntity.newCourseId = newPlanId;
            bundle.putSerializable("resultEntity", resultEntity);
            startFragment(fragment);
        } else {
            XesToastUtils.showToast(mContext, resultEntity.getMsg());
            BuryUtil.show(R.string.show_05_102_002, resultEntity.getMsg());
        }
    }

    /**
     * Reads the study tab tag through reflection on HomeActivity's static TAB_TAG_STUDY field. It
     * then opens the home route on the course tab with the plan-list flag and this student-course
     * ID.
     */
    private void gotoStudyCenterCourseTab() {
        // 去学习中心课程列表tab
        String studyTag = ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_STUDY");
        Bundle bundle = new Bundle();
        bundle.putString("currentTab", "course");
        bundle.putString("tabTip", studyTag);
        bundle.putBoolean("isGotoPlanList", true);
        bundle.putString("stuCouId", vStuCourseID);
        bundle.putString("code", "1");
        EvriRexRouter.startModule(mContext, "/home/Home", bundle);
    }

    @Override
    public void onRequestChangeCoursePlanFailure(String message) {
        stopLoading();
        XesToastUtils.showToast(mContext, message);
        BuryUtil.show(R.string.show_05_102_002, message);
    }

    /**
     * Joins the trimmed plan order and the trimmed chapter name with a space; order " Lesson 3 "
     * and chapter "Fractions " give "Lesson 3 Fractions". An empty order leaves a leading space,
     * as in " Fractions".
     */
    private void setCourseName(TextView mTvCourseName, StudyChapterTaskEntity planEntity) {
        StringBuilder classNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(planEntity.getPlanOrder())) {
            classNameBuilder.append(planEntity.getPlanOrder().trim());
        }
        // The name view is hidden whenever the chapter name is empty, even if a plan order is
        // present.
        if (!TextUtils.isEmpty(planEntity.getChapterName())) {
            mTvCourseName.setVisibility(View.VISIBLE);
            mTvCourseName.setText(classNameBuilder.append(" " + planEntity.getChapterName().trim()));
        } else {
            mTvCourseName.setVisibility(View.GONE);
        }
    }
}
