/*
 * Shows the confirmation step of a course adjustment: the current course and the chosen new course
 * side by side, and a button that submits the change. initData reads the student course id, both
 * course ids, the new class id and an AdjustCourseEntity from the fragment arguments, then fills
 * the two cards and the head notice from that entity. The next button opens a dialog whose texts
 * come from the entity; confirming it shows a loading overlay and asks the presenter to submit.
 * The presenter reports back through requestAdjustCourseSuccess or requestAdjustCourseFailure.
 * initData uses views found in initView, so initView must run first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustSameOutlineCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyAdjustCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.SCUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.AdjustCourseConfirmFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.AdjustCourseConfirmFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ConfirmCourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程调整跨难度调整确认Fragment
 */
public class AdjustCourseConfirmFragment extends CrossDifficultyBaseFragment implements View.OnClickListener, AdjustCourseConfirmFragmentContract.View {

    /**
     * Shown only when the entity carries a non-empty adjust notice; hidden otherwise.
     */
    private LinearLayout mLlHeadNoticeContainer;
    private TextView mTvHeadNotice;
    private View mIncAddressView;

    private View mIncOldCourse;
    private TextView mTvOldCourseName;
    private TextView mTvOldCourseTime;
    private LinearLayout mLlOldTeacherInfoContainer;

    private View mIncNewCourse;
    private TextView mTvNewCourseName;
    private TextView mTvNewCourseTime;
    private LinearLayout mLlNewTeacherInfoContainer;
    private TextView mTvPreView;
    private TextView mTvNextView;
    /**
     * Created lazily in initData and used only when the dialog's confirm button is pressed, so
     * initData must have run before that button can work.
     */
    private AdjustCourseConfirmFragmentContract.Presenter mPresenter;
    /**
     * Created lazily in initData and passed into every adjust request made through the presenter.
     */
    private CourseInfoHttpManager httpManager;
    /**
     * vStuCourseID, newCourseId and newClassId are the three values sent with the adjust request;
     * courseId and newCourseId also go into tracking events and the result entity.
     */
    private String vStuCourseID;
    private String newCourseId;//调整的编号
    private String newClassId;
    private String courseId;//原来的id
    private Bundle bundle;
    private DataLoadView mDlvDataLoadView;

    /**
     * Read from the arguments; when it or its dialog data is null, the next button only records a
     * click and opens nothing.
     */
    private AdjustCourseEntity mAdjustEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mTvPreView = view.findViewById(R.id.imgbtn_title_bar_back);
        mTvNextView = view.findViewById(R.id.btn_title_bar_right);

        //顶部提示
        mLlHeadNoticeContainer = view.findViewById(R.id.ll_confirm_course_hint_container);
        mTvHeadNotice = view.findViewById(R.id.tv_adjust_course_step2_head_notice);

        //隐藏收货地址
        mIncAddressView = view.findViewById(R.id.inc_course_shipping_address);
        // The address block and the course hint are hidden here and nothing in this class shows
        // them again.
        mIncAddressView.setVisibility(View.GONE);
        TextView tv_course_hint = (TextView) view.findViewById(R.id.tv_course_hint);
        tv_course_hint.setVisibility(View.GONE);

        //原课程信息
        initOldCourseView(view);

        //所选课程信息
        initNewCourseView(view);

        mDlvDataLoadView = (DataLoadView) view.findViewById(R.id.dlv_adjust_course_difficulty_shiping_address_data_load);

    }

    @Override
    protected void initData() {
        // Kept in a field; requestAdjustCourseSuccess declares a local Bundle of the same name
        // that hides this one.
        bundle = getArguments();
        // Hides any loading overlay before the content from the arguments is drawn.
        stopLoading();
        if (bundle != null) {
            vStuCourseID = bundle.getString("stuCouId");
            newCourseId = bundle.getString("newCourseId");
            newClassId = bundle.getString("newClassId");
            courseId = bundle.getString("courseId");
            // A missing key gives null here, and updateView then leaves the cards as laid out.
            mAdjustEntity = (AdjustCourseEntity) bundle.getSerializable("adjustCourseEntity");
            updateView(mAdjustEntity);
        }

        // The null checks keep a repeated initData call from replacing the presenter or HTTP
        // manager already in use.
        if (mPresenter == null) {
            mPresenter = new AdjustCourseConfirmFragmentPresenter(this);
        }

        if (httpManager == null) {
            httpManager = new CourseInfoHttpManager(mActivity);
        }

    }

    /**
     * Shows the overlay with its background while the adjust request is pending; both result
     * callbacks call stopLoading.
     */
    private void beginLoading() {
        mDlvDataLoadView.setShowLoadingBackground(true);
        mDlvDataLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDlvDataLoadView.hideLoadingView();
    }


    @Override
    protected void initListener() {
        //返回
        mTvPreView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                mActivity.onBackPressed();
            }
        });

        mTvNextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The click is tracked before the null check, so every tap is recorded even when
                // no dialog can be built.
                BuryUtil.click(R.string.click_05_105_001, courseId, newCourseId, SCUtils.getSourceFrom());
                if (mAdjustEntity != null && mAdjustEntity.getConfirmCourseDialogEntity() != null) {
                    ConfirmCourseDialogEntity confirmCourseDialogEntity = mAdjustEntity.getConfirmCourseDialogEntity();
                    ConfirmAlertDialog verifyCancelAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
                    verifyCancelAlertDialog.initInfo(confirmCourseDialogEntity.getTitle(), confirmCourseDialogEntity.getContent());
                    verifyCancelAlertDialog.setVerifyShowText(confirmCourseDialogEntity.getConfirm());
                    verifyCancelAlertDialog.setCancelShowText(confirmCourseDialogEntity.getCancel());
                    verifyCancelAlertDialog.showDialog();
                    verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Order on confirm: show loading, send the request, then dismiss the
                            // dialog; the outcome arrives later in one of the two contract
                            // callbacks.
                            beginLoading();
                            mPresenter.requestAdjustCourse(httpManager, vStuCourseID, newCourseId, newClassId);
                            verifyCancelAlertDialog.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Cancel only dismisses the dialog; no request is sent and no loading
                            // is shown.
                            verifyCancelAlertDialog.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The exposure event is sent only on the path where the dialog was actually
                    // shown.
                    BuryUtil.show(R.string.show_05_104_007, courseId, newCourseId);
                }
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_corssdifficulty_shippingadress;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only forwards the click to the analytics helper; it does not act on the view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view timing; onPause ends it with both course ids attached.
        XrsBury.onFragmentPvStart(AdjustCourseConfirmFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // put with a non-null key does not fail here in practice; if it did, the stack trace is
        // printed and the page-view end is still reported with whatever properties were set.
        JSONObject properties = new JSONObject();
        try {
            properties.put("origin_courseid", courseId);
            properties.put("select_course_id", newCourseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(AdjustCourseConfirmFragment.class,properties);
    }

    /**
     * 更新页面
     */
    public void updateView(AdjustCourseEntity entity) {
        // A null entity changes nothing, so the views keep their layout state.
        if (entity != null) {
            //更新提示
            if (!TextUtils.isEmpty(entity.getAdjustNotice())) {
                mLlHeadNoticeContainer.setVisibility(View.VISIBLE);
                mTvHeadNotice.setText(entity.getAdjustNotice());
            } else {
                mLlHeadNoticeContainer.setVisibility(View.GONE);
            }


            //更新课程信息
            updateOldCourseView(entity.getOldGroupInfo());

            updateNewCourseView(entity.getSelectGroupInfo());
        }
    }

    //原课程信息填充
    private void initOldCourseView(View view) {
        mIncOldCourse = view.findViewById(R.id.inc_old_course);

        // Looked up from the whole fragment view rather than inside mIncOldCourse, so it is the
        // first view with this id in the layout that gets the grey rounded background and an 8 dp
        // top margin.
        ViewGroup viewGroup = view.findViewById(R.id.ll_course_info_card_inner);
        viewGroup.setBackground(getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        layoutParams.topMargin = XesDensityUtils.dp2px(8);
        viewGroup.setLayoutParams(layoutParams);
        mTvOldCourseName = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlOldTeacherInfoContainer = mIncOldCourse.findViewById(R.id.ll_teacher_info_container);

        // The old card keeps the label's text and background from the layout, while
        // initNewCourseView replaces both for the new card.
        TextView tvLabel = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        tvLabel.setVisibility(View.VISIBLE);
    }

    //新课程信息填充
    private void initNewCourseView(View view) {
        mIncNewCourse = view.findViewById(R.id.inc_new_course);
        mTvNewCourseName = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvNewCourseTime = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlNewTeacherInfoContainer = mIncNewCourse.findViewById(R.id.ll_teacher_info_container);
        TextView tvLabel = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        tvLabel.setVisibility(View.VISIBLE);
        // Label text for the new card comes from application resources, its background from the
        // fragment context.
        tvLabel.setText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_new_course));
        tvLabel.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_change_course_new_hint));
    }

    /**
     * 更新原课程信息
     */
    private void updateOldCourseView(AdjustCourseEntity.AdjustGroupInfo adjustGroupInfo) {
        if (null == adjustGroupInfo) {
            return;
        }
        // The subject name becomes a red tag drawn before the group name; see setCourseName.
        setCourseName(mTvOldCourseName, adjustGroupInfo.getSubjectName(), adjustGroupInfo.getGroupName());
        setCourseTime(mTvOldCourseTime, adjustGroupInfo.getCourseTime(), adjustGroupInfo.getPlanNum());

        //更新老师信息
        mLlOldTeacherInfoContainer.removeAllViews();
        ArrayList<TeacherInfoEntity> mainTeacherEntities = adjustGroupInfo.getTeacherEntities();
        ArrayList<TeacherInfoEntity> foreignEntities = adjustGroupInfo.getForeignEntities();
        ArrayList<TeacherInfoEntity> counselorEntities = adjustGroupInfo.getCounselorEntities();
        int teacherCount = adjustGroupInfo.getTeacherListCount();

        //设置老师
        boolean noHaveMainTeacher = adjustGroupInfo.getTeacherEntities() == null || adjustGroupInfo.getTeacherEntities().size() <= 0;
        //设置外教
        boolean noHaveForeignTeacher = adjustGroupInfo.getForeignEntities() == null || adjustGroupInfo.getForeignEntities().size() <= 0;
        //外教marginTop
        int foreignTopMargin = noHaveMainTeacher ? 0 : 12;
        //辅导老师 和 辅导助教
        int assistantTopMargin = noHaveMainTeacher && noHaveForeignTeacher ? 0 : 12;

        // Main and foreign rows are added with type 1, counselor rows with type 2, in that order,
        // each given the group's teacherCount.
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, 0, mainTeacherEntities, teacherCount);
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, foreignTopMargin, foreignEntities, teacherCount);
        TeacherInfoEntity.updateTeacherInfoView(2, mLlOldTeacherInfoContainer, assistantTopMargin, counselorEntities, teacherCount);
    }

    /**
     * 更新所选课程信息
     */
    private void updateNewCourseView(AdjustCourseEntity.AdjustGroupInfo adjustGroupInfo) {
        if (null == adjustGroupInfo) {
            return;
        }
        setCourseName(mTvNewCourseName, adjustGroupInfo.getSubjectName(), adjustGroupInfo.getGroupName());
        setCourseTime(mTvNewCourseTime, adjustGroupInfo.getCourseTime(), adjustGroupInfo.getPlanNum());

        //更新老师信息
        mLlNewTeacherInfoContainer.removeAllViews();
        ArrayList<TeacherInfoEntity> mainTeacherEntities = adjustGroupInfo.getTeacherEntities();
        ArrayList<TeacherInfoEntity> counselorEntities = adjustGroupInfo.getCounselorEntities();
        ArrayList<TeacherInfoEntity> foreignEntities = adjustGroupInfo.getForeignEntities();
        int teacherCount = adjustGroupInfo.getTeacherListCount();

        //设置老师
        boolean noHaveMainTeacher = adjustGroupInfo.getTeacherEntities() == null || adjustGroupInfo.getTeacherEntities().size() <= 0;
        //设置外教
        boolean noHaveForeignTeacher = adjustGroupInfo.getForeignEntities() == null || adjustGroupInfo.getForeignEntities().size() <= 0;
        //外教marginTop
        int foreignTopMargin = noHaveMainTeacher ? 0 : 12;
        //辅导老师 和 辅导助教
        int assistantTopMargin = noHaveMainTeacher && noHaveForeignTeacher ? 0 : 12;

        // The order main, foreign, counselor must match the margin rules above, which assume the
        // rows are stacked in this order.
        TeacherInfoEntity.updateTeacherInfoView(1, mLlNewTeacherInfoContainer, 0, mainTeacherEntities, teacherCount);
        TeacherInfoEntity.updateTeacherInfoView(1, mLlNewTeacherInfoContainer, foreignTopMargin, foreignEntities, teacherCount);
        TeacherInfoEntity.updateTeacherInfoView(2, mLlNewTeacherInfoContainer, assistantTopMargin, counselorEntities, teacherCount);
    }

    /**
     * 设置课程名字
     */
    private void setCourseName(TextView textView, String lable, String name) {
        // Builds the course name: when a label is given, an image span drawn from the label
        // replaces the two placeholder characters of "xk ", so the text reads [tag], a space, then
        // the name; with no label only the name is set.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(lable)) {
            Drawable drawable = BusinessUtils.createLineDrawable(lable, Color.parseColor("#EB002A"),
                    Color.parseColor("#EB002A"));
            RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(drawable);
            SpannableString spannableStringZk = new SpannableString("xk ");
            // The span covers exactly the two placeholder characters; the trailing space stays as
            // plain text between the tag and the name.
            spannableStringZk.setSpan(imageSpan, 0, "xk".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.append(spannableStringZk);
        }
        spannableString.append(name);
        textView.setText(spannableString);
    }

    /**
     * 设置课程时间
     */
    private void setCourseTime(TextView textView, String courseTime, String planNum) {
        // Examples: time "周六 9:00" and count "12" give "周六 9:00 · 共12讲"; empty time and "12" give
        // "共12讲"; an empty count shows the time as given, untrimmed; both empty hides the view.
        boolean isTimeEmpty = TextUtils.isEmpty(courseTime);
        boolean isNumEmpty = TextUtils.isEmpty(planNum);
        if (isTimeEmpty && isNumEmpty) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (isTimeEmpty) {
                courseTime = "共" + planNum.trim() + "讲";
            } else if (!isNumEmpty) {
                courseTime = courseTime.trim() + " · 共" + planNum.trim() + "讲";
            }
            textView.setText(courseTime);
        }

    }

    @Override
    public void requestAdjustCourseSuccess(final AdjustCourseResultEntity resultEntity) {
        stopLoading();
        // Any status other than 1 counts as failure: the server message is toasted and tracked,
        // and the user stays on this page.
        if (resultEntity.getStatus() != 1) {
            //失败
            XesToastUtils.showToast(mContext, resultEntity.getMsg());
            BuryUtil.show(R.string.show_05_105_002, resultEntity.getMsg());
            return;
        }

        //跳转结果页面
        Class cls = AdjustCourseResultFragment.class;
        Bundle bundle = new Bundle();
        // The result entity is put into this bundle only after fragment(...) returns and just
        // before startFragment.
        final AdjustCourseResultFragment resultFragment = (AdjustCourseResultFragment) fragment(cls, bundle);
        resultFragment.setCenterViewDesc(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_look_new_course));
        // The host activity must be an AdjustSameOutlineCourseActivity, or this cast throws;
        // comeType is read once and captured for the finish button.
        final int comeType = ((AdjustSameOutlineCourseActivity) getActivity()).getComeType();
        resultFragment.setFinishViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The finish button posts the refresh event, then goes by comeType: 1 opens the
                // home course tab, 2 reopens the cross-difficulty course list for the same student
                // course, anything else closes the activity.
                refreshStudyCenterCourseList();
                if (comeType == 1) {
                    //返回原我的课程页面
                    gotoStudyCenterCourseTab();
                } else if (comeType == 2) {
                    //返回选择课程列表页
                    CrossDifficultyAdjustCourseActivity.goToCrossDifficultyAdjustCourseActivity(mActivity, vStuCourseID, null, true);
                } else {
                    mActivity.finish();
                }
                BuryUtil.click(R.string.click_05_106_001, courseId, newCourseId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        resultFragment.setCenterViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The center button always refreshes and opens the home course tab, whatever
                // comeType is.
                refreshStudyCenterCourseList();
                gotoStudyCenterCourseTab();
                BuryUtil.click(R.string.click_05_106_002, courseId, newCourseId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The entity is marked type 2 and given both course ids before being handed to the result
        // fragment.
        resultEntity.type = 2;
        resultEntity.oldCourseId = courseId;
        resultEntity.newCourseId = newCourseId;
        bundle.putSerializable("resultEntity", resultEntity);
        startFragment(resultFragment);

    }

    /**
     * Posts a Message with what = 1002 on the default EventBus so subscribers can reload the
     * course list; it is posted before every navigation from the result page.
     */
    private void refreshStudyCenterCourseList() {
        Message msg = Message.obtain();
        msg.what = 1002;
        EventBus.getDefault().post(msg);
    }


    /**
     * 返回到个人中心-课程页面
     */
    private void gotoStudyCenterCourseTab() {
        // The tab tag is read by reflection through ReflexCenter from the static field
        // TAB_TAG_STUDY of the named home activity class, and is passed with currentTab "course"
        // to the "/home/Home" route.
        String HOME_RIGHT_TAB_TAG = ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_STUDY");
        Bundle args = new Bundle();
        args.putString("currentTab", "course");
        args.putString("tabTip", HOME_RIGHT_TAB_TAG);
        EvriRexRouter.startModule(mContext, "/home/Home", args);
    }

    @Override
    public void requestAdjustCourseFailure(String msg) {

        // Failure hides the loading view, shows the message and sends the same exposure event as a
        // non-1 status, so both failure paths look alike in tracking.
        stopLoading();
        XesToastUtils.showToast(mContext, msg);

        BuryUtil.show(R.string.show_05_105_002, msg);
    }

}
