/*
 * Shows the detail screen for one study plan: it reads plan identifiers from the launching intent,
 * asks the presenter for the plan detail and a reward-box list, and fills the header, classroom
 * task, exercise and other-task views from the replies. Tapping a task builds a JSON parameter
 * object from the presenter's current plan data and hands it to MoudleActionMgr, or opens
 * MetadataDetailActivity for handout tasks, and sets flags that onRestart later reads to decide on
 * a growth toast, a notice to the previous page and a reload. onPause sets isFreshEncourageList,
 * so the next resume reloads the box list and may offer an unlock prompt. The loading overlay's
 * states share mDataLoadEntity and the mLoading guard.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.business.GrowthSystemBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.JsonParamConverter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Tasks;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.EncourageDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.OnTaskClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学次详情
 */
@Route(path = "/studycenter/PlanDetailActivity/xrsmodule")
public class PlanDetailActivityV2 extends MVPBaseActivity<PlanDetailContract.ViewCallBack, PlanDetailPresenter>
        implements PlanDetailContract.ViewCallBack, OnRefreshListener {

    private ActivityStudyCenterPlanDetailV2Binding mBinding;
    /**
     * Holds the "stuCouId" value from the intent and is passed on unchanged to the presenter, the
     * box dialog and child pages.
     */
    private String stuCould;
    private String planId;
    private String courseType;
    /**
     * Set on every pause and cleared by the first box-list reply or failure, so the unlock check
     * in onEncourageSuccess runs only once after returning to the page.
     */
    private boolean isFreshEncourageList;
    private DataLoadEntity mDataLoadEntity;
    /**
     * True only between startLoading and the first stopLoading or webError, so the overlay
     * switches state once per startLoading call.
     */
    private boolean mLoading;
    private String planName;
    private String planTitle;
    private String courseId;
    private EncourageDialog mEncourageDialog;
    private GrowthSystemBll growthSystemBll;
    /**
     * Set when a task with code "2" is started and consumed in onRestart to show a growth toast
     * once.
     */
    private boolean mRequestToast = false;

    //当返回某个页面时刷新整个页面
    private boolean mSingleRefresh;
    //页面是否切到后台
    private boolean mBack2Front;
    /**
     * Guide overlay that is shown only for plans whose specialTask is "1" and until the user
     * dismisses it once.
     */
    private View llGuide;
    private View iKnow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        growthSystemBll = new GrowthSystemBll(this);

        // The binding must exist before initOthers runs, because initOthers writes the title into
        // it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_detail_v2);
        llGuide = findViewById(R.id.ll_card_new_guide_study);
        iKnow = findViewById(R.id.iv_card_new_guide_study);
        initOthers(getIntent());
        initClicks();
    }

    private void initClicks() {
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setEnableLoadMore(false);
        // While a pull refresh is running, the content cannot be touched, so no task can be tapped
        // against half-updated data.
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);

        // The back area goes through finish(), which also sets RESULT_OK and plays the exit
        // animation.
        RxViewUtils.clicks(mBinding.rlBlack, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxViewUtils.clicks(mBinding.encourageConLayout, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                showBoxDialog();
            }
        });
        RxViewUtils.clicks(mBinding.imgClose, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Only hides the box entry until the next box-list reply; nothing is stored, so a
                // later reload with data shows it again.
                mBinding.encourageLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示宝箱弹窗
     */
    private void showBoxDialog() {
        if (mPresenter == null) {
            return;
        }
        // The dialog is built once and reused while it is alive; the dismiss listener clears the
        // field, so the next call builds a new one from the presenter's latest box data.
        if (mEncourageDialog == null) {
            mEncourageDialog = EncourageDialog.newInstance(2, planId, (ArrayList) mPresenter.getEncourageData(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCould, courseId, courseType)
                    .setOnToPlanDetailListener(encourageBean -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("stuCouId", stuCould);
                        bundle.putString("planId", encourageBean.getPlanId());
                        bundle.putString("code", courseType);
                        bundle.putString("courseId", courseId);
                        // Opens another instance of this same route for the box's plan, keeping
                        // this page's stuCouId, courseId and course type; request code 0 gets back
                        // the RESULT_OK that finish() sets.
                        EvriRexRouter.startModuleForResult(PlanDetailActivityV2.this, "/studycenter/PlanDetailActivity/xrsmodule", null, 0, bundle);
                    }).setOnRefreshListener(() -> {
                        //刷新列表
                        //先获取列表 然后展示
                        loadEncourageList();
                    })
                    .setOnUpdateDataListener((dataList -> {
                        // Keeps the entry icon in sync when the dialog reports changed box data.
                        updateEncourageEnterUI(dataList);
                    }));
            if (mEncourageDialog.getDialog() != null) {
                mEncourageDialog.getDialog().setOnDismissListener(dialogInterface -> {
                    mEncourageDialog.stopVoice();
                    mEncourageDialog.setIsCanceledOnTouchOutside(true);
                    mEncourageDialog = null;
                });
            }
        }
        // A fragment that is already added cannot be shown again without an IllegalStateException,
        // so repeated taps are ignored.
        if (!mEncourageDialog.isAdded()) {
            mEncourageDialog.show(getSupportFragmentManager(), "encourageDetailDialog");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance rereads the new intent's extras and reloads everything for the new
        // plan.
        initOthers(intent);
    }

    private void initOthers(Intent intent) {
        parseIntent(intent);
        // The title passed in by the caller is shown right away, before the network reply arrives.
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        }
        loadData();
        // A new loading entity is made on each call, so startLoading right after it always finds
        // one.
        initDataLoad();
        startLoading();
    }

    private void parseIntent(Intent intent) {
        // Two launch formats are accepted: a single JSON string under "extrakey_jsonparam", or
        // plain string extras.
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        if (TextUtils.isEmpty(jsonParam)) {
            stuCould = intent.getStringExtra("stuCouId");
            planId = intent.getStringExtra("planId");
            courseType = intent.getStringExtra("code");
            planName = intent.getStringExtra("planName");
            planTitle = intent.getStringExtra("planDetailTitle");
            courseId = intent.getStringExtra("courseId");
        } else {
            try {
                JSONObject jsonParamJson = new JSONObject(jsonParam);
                // optString returns an empty string, not null, for missing keys, so the
                // TextUtils.isEmpty checks treat absent and empty alike.
                stuCould = jsonParamJson.optString("stuCouId");
                planId = jsonParamJson.optString("planId");
                courseType = jsonParamJson.optString("code");
                planName = jsonParamJson.optString("planName");
                planTitle = jsonParamJson.optString("planDetailTitle");
                // courseId is always read from the plain extras, even in the JSON format.
                courseId = intent.getStringExtra("courseId");
            } catch (JSONException e) {
                // If the JSON cannot be parsed, every field keeps its value from the previous
                // intent, or stays null on first launch.
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        // Replies come back through onPlanDetailSuccess or onPlanDetailFailure.
        mPresenter.getPlanDetail(stuCould, planId, courseType);
        loadEncourageList();
    }

    /**
     * 获取宝箱列表
     */
    private void loadEncourageList() {
        // Without a courseId the box list is never requested, so the entry keeps whatever
        // visibility it already has.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        // Replies come back through onEncourageSuccess or onEncourageFail.
        mPresenter.getEncourageList(UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCould, courseId, courseType);
    }

    private void initDataLoad() {
        // The entity targets the rlLoading container that every overlay state switch below uses.
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        mDataLoadEntity.setOverrideBackgroundColor();
        mDataLoadEntity.setShowLoadingBackground(false);
    }

    @Override
    protected PlanDetailPresenter createPresenter() {
        return new PlanDetailPresenter(this);
    }

    @Override
    public void onPlanDetailSuccess(PlanDetailInfo planDetailInfo) {
        stopLoading();
        finishPullRefresh();
        // The header is filled even when tasks is null; in that case the task views and the guide
        // are left as they were, which on a refresh means the old content stays.
        initCourseInfo(planDetailInfo);
        Tasks tasks = planDetailInfo.getTasks();
        if (tasks == null) {
            return;
        }

        initClassRoomTaskView(planDetailInfo);
        initExerciseInfo(planDetailInfo);
        initOthersInfo(tasks.getOtherTask());

        initCardNewGuideLogic(planDetailInfo);
    }

    private void initClassRoomTaskView(PlanDetailInfo planDetailInfo) {
        mBinding.classroomTaskView.setPlanDetailInfo(planDetailInfo);
        mBinding.classroomTaskView.setOnTaskClickListener(new OnTaskClickListener() {
            @Override
            public void onTaskItemClick(StudyTask task) {
                // The JSON is built from the presenter's plan data at tap time, not from the
                // planDetailInfo captured here, so a refresh in between is reflected.
                startModule(setJsonParams(mPresenter.getPlanData()), task);
            }

        });
        // init runs after the data and the listener are set.
        mBinding.classroomTaskView.init();
    }

    /**
     * 习指导
     */
    private void initExerciseInfo(PlanDetailInfo planDetailInfo) {
        mBinding.classroomExerciseView.setPlanDetailInfo(planDetailInfo);
        mBinding.classroomExerciseView.setOnTaskClickListener(new OnTaskClickListener() {
            @Override
            public void onTaskItemClick(StudyTask task) {
                startModule(setJsonParams(mPresenter.getPlanData()), task);
            }
        });
        mBinding.classroomExerciseView.init();
    }

    /**
     * 直播课程班，特殊任务不为 1 则隐藏
     */
    private void initCardNewGuideLogic(PlanDetailInfo pdi) {
        // Only a specialTask of exactly "1" can show the guide; any other value, including null,
        // hides it.
        if ("1".equals(pdi.getSpecialTask())) {
            llGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llGuide.setVisibility(View.GONE);
                    // Any touch on the overlay hides it and stores false, so the guide never
                    // appears again for this key.
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false
                            , 2);
                    // Returning true consumes the touch, so the views under the overlay never
                    // receive it.
                    return true;
                }
            });
            // The default of true makes the guide appear the first time, before anything has been
            // stored.
            boolean isShowGuide = ShareDataManager.getInstance().getBoolean("key_is_show_card_new_guide",
                    true, 2);
            llGuide.setVisibility(isShowGuide ? View.VISIBLE : View.GONE);
            iKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false
                            , 2);
                }
            });
        } else {
            llGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, so a caller that started this page for a result can always
        // refresh.
        setResult(Activity.RESULT_OK);
        super.finish();
        // The exit animation is set after super.finish so it replaces the default transition.
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    private void initOthersInfo(List<StudyTask> tasks) {
        mBinding.otherTaskView.setPlanData(mPresenter.getPlanData());
        mBinding.otherTaskView.setData(tasks);
        mBinding.otherTaskView.setOnOtherTaskItemClickListener(new OtherTaskView.OnOtherTaskItemClickListener() {
            @Override
            public void onTaskItemClick(View view, StudyTask task) {
                // 状态为 1 或 4 时不响应点击
                switch (task.getStatus()) {
                    case "1":
                    case "4":
                        break;
                    default:
                        mSingleRefresh = true;
                        setClickListener(task);
                }
            }
        });
    }

    private void setClickListener(StudyTask task) {
        PlanDetailInfo mPlanDetailInfo = mPresenter.getPlanData();
        JsonParamAction jsonParam = new JsonParamAction();
        jsonParam.setCourseId(mPlanDetailInfo.getCourseId());
        jsonParam.setStuCouId(mPlanDetailInfo.getStuCouId());
        jsonParam.setType(mPlanDetailInfo.getType());
        jsonParam.setOutline(mPlanDetailInfo.getOutline());
        jsonParam.setCourseName(mPlanDetailInfo.getCourseName());
        jsonParam.setPlanName(mPlanDetailInfo.getPlanName());
        // Plan number and name are joined with no separator, e.g. "3" and "Fractions" give
        // "3Fractions", unlike the spaced header in setPlanName.
        jsonParam.setPlanName2(mPlanDetailInfo.getPlanNum() + mPlanDetailInfo.getPlanName());
        jsonParam.setCode(task.getCode());
        jsonParam.setCourseType(courseType);
        jsonParam.setPlanId(mPlanDetailInfo.getPlanId());
        jsonParam.setGradeId(mPlanDetailInfo.getGradeId());
        jsonParam.setSubjectId(mPlanDetailInfo.getSubjectId());
        jsonParam.setReferPage(referPage);

        // Handout tasks with target "classpoint" open MetadataDetailActivity using this page's own
        // planId and stuCould instead of going through MoudleActionMgr.
        if ("classpoint".equals(task.getAction().getTarget())) {
            //讲义任务跳转新页面
            MetadataDetailActivity.start(this, planId, stuCould, task.getNoteType());
            jsonParam.setCourseType(task.getNoteType());
        } else {
            MoudleActionMgr.start(task.getAction(), this, GsonUtil.toJson(jsonParam));
        }

        // 任务对应点击事件
        BuryUtil.click(R.string.click_03_91_002, jsonParam.getGradeId(),
                jsonParam.getSubjectId(), jsonParam.getCourseId(),
                jsonParam.getClassId(),
                task.isInVisit() ? jsonParam.getSubPlanId() : jsonParam.getPlanId(), "",
                "0", jsonParam.getCode(), "5", task.getName(),
                jsonParam.getStatus(), courseType, "", task.getButtonText());
        // Targets containing "studycenter/livebackpoint" also send a system log with the course id
        // and the plan id reported as "liveid".
        if (task.getAction().getTarget().contains("studycenter/livebackpoint")) {
            Map<String, String> umsdatas = new HashMap<>();
            umsdatas.put("courseid", mPlanDetailInfo.getCourseId());
            umsdatas.put("liveid", mPlanDetailInfo.getPlanId());
            UmsAgentManager.systemLog(this, "markpoint_afterclass_entrance", umsdatas);
        }
    }

    private void initCourseInfo(PlanDetailInfo planDetailInfo) {
        // The caller's title wins over the server title; if both are empty, the text already in
        // the view stays.
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanDetailTitle())) {
            mBinding.tvTask.setText(planDetailInfo.getPlanDetailTitle());
        }
        setPlanName(planDetailInfo);
        // The date row is hidden only when both the day and the teacher name are empty.
        if (TextUtils.isEmpty(planDetailInfo.getDay()) && TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            mBinding.llPlandetailDate.setVisibility(View.GONE);
        } else {
            mBinding.llPlandetailDate.setVisibility(View.VISIBLE);
        }
        mBinding.tvPlandetailTip.setVisibility(TextUtils.isEmpty(planDetailInfo.getDay()) ? View.GONE : View.VISIBLE);
        mBinding.tvPlandetailTip.setText(planDetailInfo.getDay());
        if (!TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            // The dot drawable before the teacher name appears only when the day text is also
            // shown, acting as a separator between the two.
            mBinding.tvPlandetailTeacherName.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(planDetailInfo.getDay()) ? 0 : R.drawable.shape_point, 0, 0, 0);
            mBinding.tvPlandetailTeacherName.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTeacherName.setText(planDetailInfo.getTeacherName());
        } else {
            mBinding.tvPlandetailTeacherName.setVisibility(View.GONE);
        }
    }

    private void setPlanName(PlanDetailInfo planDetailInfo) {
        // Priority: the caller's planName, then the server's planNum and planName (e.g. "3" and
        // "Fractions" give "3 Fractions", or just "Fractions" when planNum is empty), otherwise
        // the title view is hidden.
        if (!TextUtils.isEmpty(planName)) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTitle.setText(planName);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanName())) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(planDetailInfo.getPlanNum())) {
                mBinding.tvPlandetailTitle.setText(planDetailInfo.getPlanName());
            } else {
                mBinding.tvPlandetailTitle.setText(String.format("%s %s", planDetailInfo.getPlanNum(), planDetailInfo.getPlanName()));
            }
        } else {
            mBinding.tvPlandetailTitle.setVisibility(View.GONE);
        }
    }

    private String setJsonParams(PlanDetailInfo planDetailInfo) {
        // startModule parses this string back, so each tap gets its own fresh object to fill with
        // task fields.
        JsonParamAction jsonParamForPlanDetail = JsonParamConverter.convertToJsonParamForPlanDetail(planDetailInfo);
        return GsonUtil.toJson(jsonParamForPlanDetail);
    }

    private void startModule(String jsonParam, StudyTask task) {

        //设置需要刷新整个页面
        mSingleRefresh = true;
        // Both flags are set before the parse check below, so onRestart still acts on them even if
        // the parse fails and nothing is started.
        if ("2".equals(task.getCode())) {
            mRequestToast = true;
        }
        JsonParamAction jsonData = GsonUtil.fromJson(jsonParam, JsonParamAction.class);
        if (jsonData == null) {
            return;
        }
        // Task-specific fields are written onto the per-tap copy, so the presenter's plan data is
        // not changed.
        jsonData.setStatus(task.getStatus());
        jsonData.setRstatus(task.getRstatus());
        jsonData.setDataInfo(task.getDataInfo());
        jsonData.setMid(task.getMid());
        jsonData.setCode(task.getCode());
        jsonData.setPattern(task.getPattern());
        jsonData.setName(task.getName());
        // 任务对应点击事件
        BuryUtil.click(R.string.click_03_91_002, jsonData.getGradeId(),
                jsonData.getSubjectId(), jsonData.getCourseId(),
                jsonData.getClassId(),
                task.isInVisit() ? jsonData.getSubPlanId() : jsonData.getPlanId(), "",
                "0", jsonData.getCode(), "5", task.getName(),
                jsonData.getStatus(), courseType, jsonData.getRstatus(), task.getButtonText());
        MoudleActionMgr.start(task.getAction(), this, GsonUtil.toJson(jsonData));
    }

    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    @Override
    public void onPlanDetailFailure(String msg) {
        // webError changes the overlay only while the first load is pending; a failed pull refresh
        // just stops the spinner.
        webError(msg);
        finishPullRefresh();
    }


    @Override
    public void onEncourageSuccess(List<EncourageBean> dataList) {
        updateEncourageEnterUI(dataList);
        // The open dialog gets the new list only while it is attached.
        if (mEncourageDialog != null && mEncourageDialog.isAdded()) {
            mEncourageDialog.notifyDataSetChanged(dataList);
        }
        // The unlock check runs only for the first reply after a pause; the flag is cleared before
        // the empty check, so an empty list also ends it.
        if (isFreshEncourageList) {
            isFreshEncourageList = false;
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            for (int i = 0; i < dataList.size(); i++) {
                EncourageBean data = dataList.get(i);
                if (data == null) {
                    continue;
                }
                // Only an entry with status 2 whose planId equals this page's plan triggers the
                // prompt, and break makes sure it is shown at most once per reply.
                if (data.getStatus() == 2 && TextUtils.equals(data.getPlanId(), planId)) {
                    //解锁弹窗
                    showConfirmDialog();
                    break;
                }
            }
        }
    }

    /**
     * 更新宝箱入口UI
     */
    private void updateEncourageEnterUI(List<EncourageBean> dataList) {
        // A null or empty list hides the entry entirely.
        if (dataList == null || dataList.isEmpty()) {
            mBinding.encourageLayout.setVisibility(View.GONE);
            return;
        }
        boolean hasOpenBox = false;
        for (int i = 0; i < dataList.size(); i++) {
            EncourageBean data = dataList.get(i);
            if (data == null) {
                continue;
            }
            // One status-2 entry is enough for the open style, e.g. statuses [1, 2, 0] stop at
            // index 1 with hasOpenBox true; null entries are skipped.
            if (data.getStatus() == 2) {
                hasOpenBox = true;
                break;
            }
        }
        //更新ui
        updateEncourageUI(hasOpenBox);

        mBinding.encourageLayout.setVisibility(View.VISIBLE);
    }

    private void updateEncourageUI(boolean hasOpenBox) {
        //修正关闭按钮位置
        ConstraintSet constraintSet1 = new ConstraintSet();
        constraintSet1.clone(mBinding.encourageConLayout);
        // All constraints of the close button are cleared first, so the ones from an earlier call
        // do not add up with the new ones.
        constraintSet1.clear(R.id.imgClose);
        constraintSet1.connect(R.id.imgClose, ConstraintSet.TOP, R.id.imgEncourage, ConstraintSet.TOP);
        // The close button is aligned to the image's top and right edges, with an 8dp right margin
        // only in the open state.
        constraintSet1.connect(R.id.imgClose, ConstraintSet.RIGHT, R.id.imgEncourage, ConstraintSet.RIGHT, hasOpenBox ? (int) getResources().getDimension(R.dimen.study_center_dp_8) : 0);
        if (!hasOpenBox) {
            // In the closed state the button is also tied from bottom to the image's top and from
            // left to the image's right; the opposing pairs center it on the image's top-right
            // corner.
            constraintSet1.connect(R.id.imgClose, ConstraintSet.BOTTOM, R.id.imgEncourage, ConstraintSet.TOP);
            constraintSet1.connect(R.id.imgClose, ConstraintSet.LEFT, R.id.imgEncourage, ConstraintSet.RIGHT);
        }
        constraintSet1.applyTo(mBinding.encourageConLayout);
        if (mBinding.imgClose.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.imgClose.getLayoutParams();
            // The size is forced back to wrap_content after the constraint set has been applied to
            // the layout.
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }

        //修正宝箱
        if (hasOpenBox) {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_open_box_enter);
        } else {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_box_enter);
        }
    }

    private ConfirmAlertDialog confirmAlertDialog;

    private void showConfirmDialog() {
        // The dialog and its cancel setup are built once and reused on later prompts.
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
            confirmAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
            confirmAlertDialog.setVerifyShowText(getString(R.string.confirm));
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlertDialog.cancelDialog();
                }
            });
            confirmAlertDialog.initInfo("", getString(R.string.encourage_dialog_unlock), 2);
        }
        // The confirm action is reattached on every call; it closes the prompt and opens the box
        // dialog.
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlertDialog.cancelDialog();
                showBoxDialog();
            }
        });
        final TextView tvMessage = confirmAlertDialog.getMessageWidget();
        // The message is centered after the dialog has laid out, and the listener removes itself
        // so this happens only once per call.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        confirmAlertDialog.showDialog();
    }

    @Override
    public void onEncourageFail(String msg) {
        // Clearing the flag here stops the next resume from reloading and from running the unlock
        // check.
        isFreshEncourageList = false;

        mBinding.encourageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBack2Front is set by onRestart only when no task was opened; this reloads the plan and
        // clears the flag.
        if (mBack2Front) {
            refreshData();
            mBack2Front = false;
        }
        BuryUtil.pageStartBury(R.string.study_pv_133);
        // After any pause the box list is requested again, and its reply runs the unlock check.
        if (isFreshEncourageList) {
            refreshEncourageList();
        }
    }

    private void refreshData() {
        mPresenter.refreshPlanDetail();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRequestToast) {
            if (growthSystemBll != null) {
                // Course type "9" gives toast type "9"; any other value, including null, gives
                // "8".
                String toastType = "9".equals(courseType) ? "9" : "8";
                growthSystemBll.toast(toastType);
            }
            mRequestToast = false;
        }

        // After a task was opened, the previous page is notified and mBack2Front is cleared so
        // onResume does not refresh again; otherwise onResume is told to refresh.
        if (mSingleRefresh) {
            sendMsgRefreshData();

            mSingleRefresh = false;
            mBack2Front = false;
        } else {
            mBack2Front = true;
        }

        // The plan is reloaded on every restart, whichever branch ran above.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.study_pv_133);

        // Set on every pause so the next onResume reloads the box list.
        isFreshEncourageList = true;
    }

    @Override
    public void startLoading() {
        // Does nothing before initDataLoad has created the entity.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.beginLoading());
        }
    }

    @Override
    public void stopLoading() {
        // The mLoading guard makes a pull refresh, which never calls startLoading, leave the
        // overlay alone.
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataSuccess());
        }
    }

    @Override
    public void webError(String msg) {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            // The retry action shows the loading state again and reloads the plan through the
            // presenter.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    refreshData();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataError(msg));
        }
    }

    @Override
    protected void onDestroy() {
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "讲次详情页面onDestroy");
        // Runs before super.onDestroy, while the activity is still fully usable.
        setPadOrientationIfNeed();
        super.onDestroy();
    }

    /**
     * 给上个界面发送刷新信息。
     */
    private void sendMsgRefreshData() {
        // Posts message code 1000 on the "STUDYCENTER" channel of MsgCenterManager; only onRestart
        // sends it, and only after a task was opened.
        Message message = Message.obtain();
        message.what = 1000;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }

    private void refreshEncourageList() {
        // Checks the same flag as onResume, so a call made after a reply or failure has cleared it
        // does nothing.
        if (isFreshEncourageList) {
            loadEncourageList();
        }
    }

}
