/*
 * Full-screen dialog that walks the user through moving from one scheduled course session to
 * another in three steps. The caller supplies the current sessions and a tip through
 * setLstCaptureEntity, and wires the buttons through initData. List rows are built as
 * CoursePlanItem objects that are handed this dialog. Selections are recorded through the public
 * setSelectEntity and setSelectEntity2, which also enable or disable the next button. The next
 * button's listener is swapped between step1Next and step2Next: the first asks CourseInfoBll for
 * alternative sessions, and the second submits the change and then shows a from/to summary.
 * step2Pre rebuilds step one, and almost every action logs statistics with the milliseconds
 * elapsed since before.
 */
package com.evrirex.parentsmeeting.modules.studycenter.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CoursePlanItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 学习中心英语选择课程
 */
@Deprecated
public class CourseChangePlanDialog extends BaseAlertDialog {

    private String TAG = "CourseChangePlanDialog";
    /**
     * 选择的组件所在界面布局
     */
    private RelativeLayout rlEnglishPlanStep3Step;
    /**
     * Lists the current sessions in step one and the alternatives in step two, with the progress
     * header and the step-specific header added as list headers.
     */
    private ListView lvSelectEnglishPlan;
    private TextView tvSelectPlanTitle;
    /**
     * Wrapper around stepView, so that step three can detach stepView from it and then remove the
     * wrapper from the list.
     */
    private LinearLayout headView;
    private View stepView;
    private Button btEnglishSelectPlanPre;
    private Button btEnglishSelectPlanNext;
    /**
     * Header shown in step one; it is swapped with step2View when moving between steps one and
     * two.
     */
    private View step1View;
    private View rlEnglishPlanStep1;
    private View rlEnglishPlanStep3;
    /**
     * The session being moved away from; step2Next reads it, so it must be set before the flow
     * reaches step two.
     */
    private StudyChapterTaskEntity step1SelectEntity;
    /**
     * The target session chosen in step two; the change request and the step-three summary both
     * read it.
     */
    private StudyChapterTaskEntity step2SelectEntity;
    /**
     * Package-private and set by setLstCaptureEntity; statistics logged before that call
     * concatenate it as the text "null".
     */
    String vStuCourseID;
    private TextView tvChangelanTip;
    private View cbSelectPlanStep1;
    private CheckBox cbSelectPlanStep2;
    private CheckBox cbSelectPlanStep3;
    /**
     * Kept so that step2Pre can rebuild the step-one list without another request.
     */
    private List<StudyChapterTaskEntity> lstCaptureEntity;
    private CourseInfoBll courseInfoBll;
    private TextView tvSelectPlanStep1;
    private TextView tvSelectPlanStep2;
    private TextView tvSelectPlanStep3;
    private View vSelectPlanStep1;
    private View vSelectPlanStep2;
    private View step2View;
    private TextView tvSelectPlanChoiceTime;
    private TextView tvSelectPlanChoiceName;
    private TextView tvSelectPlanChoiceTeacher;
    private TextView imgbtn_title_bar_back;
    /**
     * Only echoed into the statistics strings.
     */
    int times;
    /**
     * A millisecond timestamp that every statistics call subtracts from the current time to report
     * elapsed time.
     */
    long before;

    /**
     * Registers a cancel listener that closes the host screen when the context is an Activity, and
     * records the page end and a cancel statistic.
     */
    public CourseChangePlanDialog(Context context, Application application, CourseInfoBll courseInfoBll, final int times, final long before) {
        super(context, application, false);
        this.courseInfoBll = courseInfoBll;
        this.times = times;
        this.before = before;
        setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                XrsBury.pageEndBury(context.getString(R.string.study_pv_046), "", "", "", "");
                // Elapsed time example: if before is 10000 and cancel happens at 15500, the logged
                // part reads time=5500.
                UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",cancle,time=" + (System.currentTimeMillis() - before));
            }
        });
    }

    @Override
    protected void createDialog(View dialogView, boolean showTitle) {
        // Full width and fill-height are assigned before the base call so that call sees them.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        super.createDialog(dialogView, showTitle);
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Forces the window to the full screen height after the base dialog exists, because
        // mAlertDialog is only available after super.createDialog.
        layoutParams.height = XesScreenUtils.getScreenHeight();
        window.setAttributes(layoutParams);
    }

    /**
     * Needs the views from initDialogLayout. It installs the step-one adapter, whose rows get mode
     * 1, and shows the tip text in the progress header.
     */
    public void setLstCaptureEntity(final String vStuCourseID, List<StudyChapterTaskEntity> lstCaptureEntity, StringBuilder tips) {
        this.vStuCourseID = vStuCourseID;
        this.lstCaptureEntity = lstCaptureEntity;
        tvChangelanTip.setText(tips);
        lvSelectEnglishPlan.setAdapter(new CommonAdapter<StudyChapterTaskEntity>(lstCaptureEntity) {
            @Override
            public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object type) {
                return new CoursePlanItem(mContext, CourseChangePlanDialog.this, this,1);
            }
        });
    }

    @Override
    protected View initDialogLayout(int theme) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent. The back control below closes the host Activity instead of
        // only dismissing the dialog.
        View mDialogLayout = inflater.inflate(R.layout.activity_study_english_select_plan, null);
        imgbtn_title_bar_back = mDialogLayout.findViewById(R.id.imgbtn_title_bar_back);
        imgbtn_title_bar_back.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // Logs a back statistic; unlike cancel, no page end event is sent here.
                UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",back,time=" + (System.currentTimeMillis() - before));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rlEnglishPlanStep1 = mDialogLayout.findViewById(R.id.rl_study_center_select_english_plan_step1);
        rlEnglishPlanStep3 = mDialogLayout.findViewById(R.id.rl_study_center_select_english_plan_step3);
        rlEnglishPlanStep3Step = mDialogLayout.findViewById(R.id.rl_study_center_select_english_plan_step3_step);
        lvSelectEnglishPlan = mDialogLayout.findViewById(R.id.lv_study_center_select_english_plan);
        btEnglishSelectPlanPre = mDialogLayout.findViewById(R.id.bt_study_center_english_select_plan_pre);
        btEnglishSelectPlanNext = mDialogLayout.findViewById(R.id.bt_study_center_english_select_plan_next);

        // Order matters: initStepView adds the progress header first, so it stays above step1View.
        // initStepView2 only inflates step2View, which is not added to the list until step two.
        initStepView(inflater);
        initStepView2(inflater);
        step1View = inflater.inflate(R.layout.layout_study_english_select_step1, lvSelectEnglishPlan, false);
        tvSelectPlanTitle = step1View.findViewById(R.id.tv_study_center_english_select_plan_title);
        lvSelectEnglishPlan.addHeaderView(step1View);
        return mDialogLayout;
    }

    private void initStepView(LayoutInflater inflater) {
        // A plain LinearLayout holder, so stepView keeps a parent it can later be detached from.
        headView = new LinearLayout(mContext);
        stepView = inflater.inflate(R.layout.layout_study_english_select_step, headView, false);
        headView.addView(stepView);
        lvSelectEnglishPlan.addHeaderView(headView);
        tvChangelanTip = stepView.findViewById(R.id.tv_study_center_select_english_plan_tip);
        cbSelectPlanStep1 = stepView.findViewById(R.id.cb_study_center_english_select_plan_step1);
        cbSelectPlanStep2 = stepView.findViewById(R.id.cb_study_center_english_select_plan_step2);
        cbSelectPlanStep3 = stepView.findViewById(R.id.cb_study_center_english_select_plan_step3);
        tvSelectPlanStep1 = stepView.findViewById(R.id.tv_study_center_english_select_plan_step1);
        tvSelectPlanStep2 = stepView.findViewById(R.id.tv_study_center_english_select_plan_step2);
        tvSelectPlanStep3 = stepView.findViewById(R.id.tv_study_center_english_select_plan_step3);
        vSelectPlanStep1 = stepView.findViewById(R.id.v_study_center_english_select_plan_step1);
        vSelectPlanStep2 = stepView.findViewById(R.id.v_study_center_english_select_plan_step2);
        // Positions the step labels and connector lines once real sizes are known, which only
        // happens after layout and before the first draw.
        stepView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this adjustment run only once.
                stepView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] step1Position = new int[2];
                cbSelectPlanStep1.getLocationInWindow(step1Position);
                RelativeLayout.LayoutParams step1LayoutParams = (RelativeLayout.LayoutParams) tvSelectPlanStep1.getLayoutParams();
                // Centers the label under its checkbox. For example, a checkbox at x=100 with
                // width 40 and a label with width 60 gives 100 + 20 - 30 = 90. Window coordinates
                // are used directly as the margin.
                step1LayoutParams.leftMargin = step1Position[0] + cbSelectPlanStep1.getWidth() / 2 - tvSelectPlanStep1.getWidth() / 2;
                tvSelectPlanStep1.setLayoutParams(step1LayoutParams);
                int[] step3Position = new int[2];
                cbSelectPlanStep3.getLocationInWindow(step3Position);
                RelativeLayout.LayoutParams step3LayoutParams = (RelativeLayout.LayoutParams) tvSelectPlanStep3.getLayoutParams();
                step3LayoutParams.leftMargin = step3Position[0] + cbSelectPlanStep3.getWidth() / 2 - tvSelectPlanStep3.getWidth() / 2;
                tvSelectPlanStep3.setLayoutParams(step3LayoutParams);
                RelativeLayout.LayoutParams lineStep1LayoutParams = (RelativeLayout.LayoutParams) vSelectPlanStep1.getLayoutParams();
                // Places both connector lines at half the first checkbox's height, for example 24
                // for a height of 48, so they meet the checkbox centers.
                lineStep1LayoutParams.topMargin = cbSelectPlanStep1.getHeight() / 2;
                vSelectPlanStep1.setLayoutParams(lineStep1LayoutParams);
                RelativeLayout.LayoutParams lineStep2LayoutParams = (RelativeLayout.LayoutParams) vSelectPlanStep2.getLayoutParams();
                lineStep2LayoutParams.topMargin = cbSelectPlanStep1.getHeight() / 2;
                vSelectPlanStep2.setLayoutParams(lineStep2LayoutParams);
                // Returning false cancels this draw pass, so the next frame draws with the new
                // margins.
                return false;
            }
        });
    }

    View.OnClickListener step1Next = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // 埋点
            XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_18_002),"","","","","");
            // Without a chosen current session, it shows a toast and stays on step one.
            if (step1SelectEntity == null) {
                XesToastUtils.showToast("选择一个场次");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",next1," + "time=" + (System.currentTimeMillis() - before));
            // Asks for alternatives to the chosen chapter. Step two is entered only from the
            // success callback, so nothing changes until data arrives.
            courseInfoBll.alternativePlanList(vStuCourseID, step1SelectEntity.getvChapterID(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    List<StudyChapterTaskEntity> lstData = (List<StudyChapterTaskEntity>) objects[0];
                    // An empty result keeps the user on step one with a toast.
                    if (lstData.isEmpty()) {
                        XesToastUtils.showToast("没有可调场次");
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103020));
                        imgbtn_title_bar_back.setVisibility(View.GONE);
                        tvSelectPlanTitle.setText("已选场次");
                        btEnglishSelectPlanNext.setText("下一步");
                        // Disabled until setSelectEntity2 receives a selected target.
                        btEnglishSelectPlanNext.setEnabled(false);
                        btEnglishSelectPlanPre.setVisibility(View.VISIBLE);
                        // Rows in this adapter get mode 2, for the target list.
                        lvSelectEnglishPlan.setAdapter(new CommonAdapter<StudyChapterTaskEntity>(lstData) {
                            @Override
                            public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object type) {
                                return new CoursePlanItem(mContext, CourseChangePlanDialog.this, this,2);
                            }
                        });
                        cbSelectPlanStep2.setChecked(true);
                        vSelectPlanStep1.setBackgroundColor(0xffff9104);
                        vSelectPlanStep2.setBackgroundResource(R.drawable.shape_course_select_plan_line_step1_2);
                        // Replaces the step-one header with step2View, which shows the session
                        // chosen in step one.
                        lvSelectEnglishPlan.removeHeaderView(step1View);
                        lvSelectEnglishPlan.addHeaderView(step2View);
                        tvSelectPlanChoiceTime.setText(step1SelectEntity.getvLiveVideoTime());
                        tvSelectPlanChoiceName.setText(step1SelectEntity.getChapterName());
                        tvSelectPlanChoiceTeacher.setText("主讲:" + step1SelectEntity.getTeacherName());
                        // From now on, next submits the change instead of fetching alternatives.
                        btEnglishSelectPlanNext.setOnClickListener(step2Next);
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    View.OnClickListener step2Next = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // 埋点
            XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_18_004),"","","","","");
            UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",next2Click," + "time=" + (System.currentTimeMillis() - before));
            // Disabled while the request is pending, so repeated taps do not submit twice; it is
            // re-enabled only if the request fails.
            btEnglishSelectPlanNext.setEnabled(false);
            courseInfoBll.changePlan(vStuCourseID, step1SelectEntity.getvChapterID(), step2SelectEntity.getvChapterID(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",next2Success," + "time=" + (System.currentTimeMillis() - before));
                    // Posted through a view so the notifications run on the UI thread's queue
                    // after this callback returns.
                    cbSelectPlanStep3.post(new Runnable() {
                        @Override
                        public void run() {
                            //选课成功通知，主界面刷新
                            Message msg = Message.obtain();
                            // Sends message value 1000 on the "STUDYCENTER" channel, then value
                            // 1003 and a chapter refresh event on the default EventBus.
                            msg.what = 1000;
                            MsgCenterManager.getInstance().postMsg("STUDYCENTER", msg);
                            Message msg2 = Message.obtain();
                            msg2.what = 1003;
                            EventBus.getDefault().post(msg2);
                            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                        }
                    });
                    // Both step buttons are hidden, and the back control is relabelled to close
                    // the dialog.
                    btEnglishSelectPlanNext.setVisibility(View.GONE);
                    btEnglishSelectPlanPre.setVisibility(View.GONE);
                    imgbtn_title_bar_back.setVisibility(View.VISIBLE);
                    imgbtn_title_bar_back.setText("关闭");
                    cbSelectPlanStep3.setChecked(true);
                    vSelectPlanStep2.setBackgroundColor(0xfff0773c);
                    // stepView must be detached from headView before it is added to
                    // rlEnglishPlanStep3Step, since a view with a parent cannot be added
                    // elsewhere.
                    headView.removeAllViews();
                    lvSelectEnglishPlan.removeHeaderView(headView);
                    // Switches from the list layout to the step-three summary, which is filled
                    // with the from and to sessions below.
                    rlEnglishPlanStep1.setVisibility(View.GONE);
                    rlEnglishPlanStep3.setVisibility(View.VISIBLE);
                    rlEnglishPlanStep3Step.addView(stepView);
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_from_time)).setText(step1SelectEntity.getvLiveVideoTime());
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_from_name)).setText(step1SelectEntity.getChapterName());
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_from_teacher)).setText("主讲:" + step1SelectEntity.getTeacherName());
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_to_time)).setText(step2SelectEntity.getvLiveVideoTime());
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_to_name)).setText(step2SelectEntity.getChapterName());
                    ((TextView) rlEnglishPlanStep3.findViewById(R.id.tv_study_center_english_select_plan_to_teacher)).setText("主讲:" + step2SelectEntity.getTeacherName());
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // After a failure the user stays on step two and can retry with the same
                    // target.
                    btEnglishSelectPlanNext.setEnabled(true);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void initStepView2(LayoutInflater inflater) {
        step2View = inflater.inflate(R.layout.layout_study_english_select_step2, lvSelectEnglishPlan, false);
        tvSelectPlanChoiceTime = step2View.findViewById(R.id.tv_study_center_english_select_plan_choice_time);
        tvSelectPlanChoiceName = step2View.findViewById(R.id.tv_study_center_english_select_plan_choice_name);
        tvSelectPlanChoiceTeacher = step2View.findViewById(R.id.tv_study_center_english_select_plan_teacher);
    }

    /**
     * Must be called after construction, because the buttons have no listeners until then.
     */
    public void initData() {
        btEnglishSelectPlanNext.setOnClickListener(step1Next);
        btEnglishSelectPlanPre.setOnClickListener(step2Pre);
    }

    View.OnClickListener step2Pre = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN, "times=" + times + ",vStuCourseID=" + vStuCourseID + ",next2Pre," + "time=" + (System.currentTimeMillis() - before));
            btEnglishSelectPlanNext.setText("下一步");
            tvSelectPlanTitle.setText("当前场次");
            // Rebuilds the step-one list from the saved lstCaptureEntity, with rows in mode 1.
            lvSelectEnglishPlan.setAdapter(new CommonAdapter<StudyChapterTaskEntity>(lstCaptureEntity) {
                @Override
                public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object type) {
                    return new CoursePlanItem(mContext, CourseChangePlanDialog.this, this,1);
                }
            });
            // Next stays disabled until setSelectEntity runs again, even though step1SelectEntity
            // still holds the earlier choice.
            btEnglishSelectPlanNext.setEnabled(false);
            imgbtn_title_bar_back.setVisibility(View.VISIBLE);
            btEnglishSelectPlanPre.setVisibility(View.GONE);
            cbSelectPlanStep2.setChecked(false);
            vSelectPlanStep1.setBackgroundResource(R.drawable.shape_course_select_plan_line_step1_2);
            vSelectPlanStep2.setBackgroundColor(UIUtil.getColor(R.color.COLOR_DCDCDC));
            // Restores the step-one header in place of step2View; headView stays first in the
            // list.
            lvSelectEnglishPlan.removeHeaderView(step2View);
            lvSelectEnglishPlan.addHeaderView(step1View);
            // Next goes back to fetching alternatives.
            btEnglishSelectPlanNext.setOnClickListener(step1Next);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Returns the current session chosen in step one; getSelectEntity2 returns the step-two
     * target.
     */
    public StudyChapterTaskEntity getSelectEntity() {
        return step1SelectEntity;
    }
    public StudyChapterTaskEntity getSelectEntity2() {
        return step2SelectEntity;
    }

    /**
     * Stores the entity and enables next only when that entity reports itself as selected.
     */
    public void setSelectEntity(StudyChapterTaskEntity step1SelectEntity) {
        this.step1SelectEntity = step1SelectEntity;
        if (step1SelectEntity.isSelect()) {
            btEnglishSelectPlanNext.setEnabled(true);
        } else {
            btEnglishSelectPlanNext.setEnabled(false);
        }
    }

    /**
     * Same enable rule as setSelectEntity for the target session.
     */
    public void setSelectEntity2(StudyChapterTaskEntity step2SelectEntity,boolean clickCheckBox) {
        this.step2SelectEntity = step2SelectEntity;
        if (step2SelectEntity.isSelect()) {
            btEnglishSelectPlanNext.setEnabled(true);
            // The warning appears only when the selection came from a checkbox tap and the target
            // is flagged with is_upset_plan equal to 1.
            if(clickCheckBox&&step2SelectEntity.getIs_upset_plan()==1){
                XesToastUtils.showToast("当前选择时间会打乱学习顺序，请谨慎选择哦");
            }
        } else {
            btEnglishSelectPlanNext.setEnabled(false);
        }
    }


}
