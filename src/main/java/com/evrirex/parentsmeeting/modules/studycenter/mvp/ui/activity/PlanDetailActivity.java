/*
 * Shows one study plan's detail screen. Plan identifiers are read from the launching intent,
 * either from a JSON extra or from separate extras, and the presenter is asked to load the plan.
 * On success the header, live-task rows, exercise grid and "other" task rows are built from the
 * result. Each task tap builds a JSON parameter string from the presenter's cached plan data plus
 * that task's fields and passes it to MoudleActionMgr. Reloads come from pull-to-refresh, the
 * error retry, an EventBus message, or the flags mSingleRefresh, mBack2Front and mRequestToast,
 * which are set on taps and read in onRestart and onResume.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.GrowthSystemBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.TaskOtherAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.decoration.ItemDecoration;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Tasks;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskCardEncourageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route path lets other modules open this activity through ARouter by path instead of by
 * class.
 */
@Route(path = "/studycenter/PlanDetailActivityOld/xrsmodule")
public class PlanDetailActivity extends MVPBaseActivity implements PlanDetailContract.ViewCallBack, OnRefreshListener {
    /**
     * 14 dp converted to pixels once, when the activity instance is created.
     */
    private int ICON_WIDTH = XesDensityUtils.dp2px(14);
    private PlanDetailPresenter mPlanPresenter;
    /**
     * mLoading is true only while the overlay shows its loading state, so stopLoading and webError
     * act once per startLoading. mBack2Front is set in onRestart when no tap-driven refresh is
     * pending, and onResume consumes it.
     */
    private boolean mLoading, mBack2Front;
    //是否需要更新本页面
    private boolean mSingleRefresh;
    private DataLoadEntity mDataLoadEntity;
    private ActivityStudyCenterPlanDetailBinding mBinding;
    /**
     * Filled by initOthers from the intent. planTitle and planName, when non-empty, take
     * precedence over the server values in initCourseInfo and setPlanName.
     */
    private String planId, stuCould, courseType, planName, planTitle;
    private GrowthSystemBll growthSystemBll;//页面交互底层
    /**
     * Set by startModule when a task with code "2" is launched, and consumed once in onRestart to
     * show the growth toast.
     */
    private boolean mRequestToast = false;
    /**
     * The new-user guide overlay and its dismiss button, used only by initCardNewGuideLogic.
     */
    private View llGuide;
    private View iKnow;//新手引导

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The binding must be created before initOthers, which writes to tvTask and rlLoading.
        // initOthers also calls mPlanPresenter, which is only assigned in createPresenter, so that
        // must already have run.
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        growthSystemBll = new GrowthSystemBll(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout
                .activity_study_center_plan_detail);
        llGuide = findViewById(R.id.ll_card_new_guide_study);
        iKnow = findViewById(R.id.iv_card_new_guide_study);
        initOthers(getIntent());
        initClicks();
    }

    /**
     * Pull-to-refresh only refreshes, with load-more off, and the content is blocked while a
     * refresh or load runs so rows being rebuilt can't be tapped.
     */
    private void initClicks() {
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setEnableLoadMore(false);//禁用上拉加载
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        //课程练习任务列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ContextUtil.getContext(), 3);
        // The exercise tasks lay out three per row. Nested scrolling is off so the grid moves with
        // the surrounding page instead of scrolling by itself.
        mBinding.rvPlandetialCourseExerciseContent.setLayoutManager(gridLayoutManager);
        mBinding.rvPlandetialCourseExerciseContent.setNestedScrollingEnabled(false);
        ItemDecoration decoration = new ItemDecoration(3);
        mBinding.rvPlandetialCourseExerciseContent.addItemDecoration(decoration);
        // The back button goes through the overridden finish(), so it also reports RESULT_OK and
        // plays the slide-out animation.
        RxViewUtils.clicks(mBinding.rlBack, new Consumer() {
            @Override
            public void accept(Object o) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initOthers(intent);
    }

    /**
     * Reads the plan identifiers, requests the plan, and shows the loading overlay.
     */
    private void initOthers(Intent intent) {
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        // A non-empty "extrakey_jsonparam" extra wins over the individual extras. For example,
        // {"planId":"12","code":"9"} sets planId "12" and courseType "9". Any key absent from the
        // JSON becomes "" through optString, not null.
        if (TextUtils.isEmpty(jsonParam)) {
            stuCould = intent.getStringExtra("stuCouId");
            planId = intent.getStringExtra("planId");
            courseType = intent.getStringExtra("code");
            planName = intent.getStringExtra("planName");
            planTitle = intent.getStringExtra("planDetailTitle");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                stuCould = jsonObject.optString("stuCouId");
                planId = jsonObject.optString("planId");
                courseType = jsonObject.optString("code");
                planName = jsonObject.optString("planName");
                planTitle = jsonObject.optString("planDetailTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Shows the title from the intent at once, before the server reply, and initCourseInfo
        // applies the same precedence again later.
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        }
        //课程计划
        mPlanPresenter.getPlanDetail(stuCould, planId, courseType);
        //页面加载框
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        // The entity is recreated on every call and bound to rlLoading by its id. It must exist
        // before startLoading, which does nothing while it is null.
        mDataLoadEntity.setOverrideBackgroundColor();
        mDataLoadEntity.setShowLoadingBackground(false);
        startLoading();
        // EventBus refuses a second registration of the same subscriber, and this method also runs
        // from onNewIntent, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    /**
     * Keeps a typed reference so the rest of the activity can call PlanDetailPresenter methods
     * without casting.
     */
    @Override
    protected BasePresenter createPresenter() {
        mPlanPresenter = new PlanDetailPresenter(this);
        return mPlanPresenter;
    }

    /**
     * The overlay and the refresh indicator are stopped first, so they end even when tasks is
     * null. In that case the section views and guide from the previous load stay as they were.
     */
    @Override
    public void onPlanDetailSuccess(PlanDetailInfo info) {
        //停止加载
        stopLoading();
        //结束下划刷新
        finishPullRefresh();
        //初始化课程信息
        initCourseInfo(info);
        Tasks tasks = info.getTasks();
        if (null == tasks) {
            return;
        }
        //初始化直播练习任务信息
        initLiveInfo(tasks.getLiveTask());
        //课程练习任务
        initExerciseInfo(tasks.getAfterTask());
        //初始化其它任务信息
        initOthersInfo(tasks.getOtherTask());
        //初始化新手引导
        initCardNewGuideLogic(info);
    }

    /**
     * The guide only appears for plans whose specialTask is "1". The "show guide" flag defaults to
     * true, so it shows until the user dismisses it once, by touching the overlay or tapping
     * iKnow. Either action stores false under the same key and mode 2, so later loads keep it
     * hidden.
     */
    private void initCardNewGuideLogic(PlanDetailInfo info) {
        if ("1".equals(info.getSpecialTask())) {// 专属卡片
            // Returning true consumes every touch on the overlay, so views beneath it get no taps
            // while it is visible.
            llGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false, 2);
                    return true;
                }
            });
            boolean isShow = ShareDataManager.getInstance().getBoolean("key_is_show_card_new_guide", true, 2);
            llGuide.setVisibility(isShow ? View.VISIBLE : View.GONE);
            iKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            llGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Every exit reports RESULT_OK to the caller. The exit animation is set right after
     * super.finish(), so it replaces the default transition.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    /**
     * 初始化直播or 练习任务信息
     *
     * @param liveTask
     */
    private void initLiveInfo(StudyTaskInfo liveTask) {
        if (null == liveTask || null == liveTask.getList()) {
            mBinding.rlPlandetialLiveTaskLayout.setVisibility(View.GONE);
            return;
        }
        mBinding.rlPlandetialLiveTaskLayout.setVisibility(View.VISIBLE);
        mBinding.tvPlandetialLiveTaskTitle.setText(TextUtils.isEmpty(liveTask.getTitle()) ? "课堂任务" : liveTask.getTitle());
        List<StudyTask> list = liveTask.getList();
        List<StudyTask> les = new ArrayList<>();
        // Rows are cleared first, so a refresh rebuilds the section instead of appending
        // duplicates.
        mBinding.llPlandetialLiveTask.removeAllViews();
        // les keeps only the non-card tasks for the item views. The index i passed to each view
        // counts the full list, so it differs from the position in les once a card task comes
        // earlier.
        for (int i = 0; i < list.size(); i++) {
            if (!StudyCenterConfig.CARD_SUBJECT.equals(list.get(i).getCode())) {
                les.add(list.get(i));
            }
        }
        // Preload requests from every row are collected in one entity and sent once after the
        // loop, even when none were added.
        NoticePreLoadLiveVideoEntity student = new NoticePreLoadLiveVideoEntity();
        for (int i = 0; i < list.size(); i++) {
            final StudyTask studyTask = list.get(i);
            /** 用于直播预加载 */
            if (StudyTaskItemView.isLiveType(mPlanPresenter.getPlanData(), studyTask) && (isPlanVersion() || isLiveRoomType(studyTask))) {
                if ("3".equals(mPlanPresenter.getPlanData().getType())) {
                    if ("1".equals(studyTask.getRstatus())) {
                        student.addLecture(mPlanPresenter.getPlanData().getPlanId());
                    } else if ("2".equals(studyTask.getRstatus())) {//直播回放
                        student.addlectureliveback(mPlanPresenter.getPlanData().getPlanId());
                    }
                } else {
                    if ("2".equals(studyTask.getRstatus())) {
                        student.addLiveCourse(mPlanPresenter.getPlanData().getPlanId(), mPlanPresenter.getPlanData().getStuCouId());
                    } else if ("4".equals(studyTask.getRstatus()) || "5".equals(studyTask.getRstatus())) {
                        student.addLivebackcourse(mPlanPresenter.getPlanData().getPlanId(), mPlanPresenter.getPlanData().getStuCouId());
                    }
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Card-coded tasks get the encourage view and a show event carrying the plan's ids and
            // the task status. Every other task becomes a clickable StudyTaskItemView.
            if (StudyCenterConfig.CARD_SUBJECT.equals(list.get(i).getCode())) {
                StudyTaskCardEncourageView view = new StudyTaskCardEncourageView(this);
                PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData();
                view.initViewData(planDetailInfo, studyTask);
                mBinding.llPlandetialLiveTask.addView(view, params);
                Map<String, String> object = new HashMap<>();
                object.put("class_id", planDetailInfo.getClassId());
                object.put("course_id", planDetailInfo.getCourseId());
                object.put("grade_id", planDetailInfo.getGradeId());
                object.put("plan_id", planDetailInfo.getPlanId());
                object.put("subject_id", planDetailInfo.getSubjectId());
                object.put("type", studyTask.getStatus());
                XrsBury.showBury4id("show_03_140_003", object);
            } else {
                StudyTaskItemView view = new StudyTaskItemView(this);

                // 课堂任务
                final PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData();
                StudyTaskItemView.OnClickListener clickListener = new StudyTaskItemView.OnClickListener() {
                    @Override
                    public void onClick() {
                        startModule(setJsonParams(planDetailInfo), studyTask);
                    }
                };
                view.initViewData(planDetailInfo, studyTask, i, les, clickListener);
                mBinding.llPlandetialLiveTask.addView(view, params);
                BuryUtil.show(R.string.show_03_91_001
                        , planDetailInfo.getCourseId()
                        , planDetailInfo.getSubjectId()
                        , planDetailInfo.getGradeId()
                        , studyTask.getButtonText());
            }
        }
        // 直播预加载 统一接口
        OtherMoudleUtil.startLiveVideoService(student);
    }

    /**
     * True only for a non-empty version other than "0": "2" gives true, while "" or "0" give
     * false.
     */
    private boolean isPlanVersion() {
        return !TextUtils.isEmpty(mPlanPresenter.getPlanData().getPlanVersion()) && !"0".equals(mPlanPresenter.getPlanData().getPlanVersion());
    }

    /**
     * getAction() must not be null here. Because of the short-circuit in initLiveInfo, this runs
     * only for live-type tasks on plans without a version.
     */
    private boolean isLiveRoomType(StudyTask studyTask) {
        return studyTask.getAction().getLiveRoomType() == 1 || studyTask.getAction().getLiveRoomType() == 5
                || studyTask.getAction().getLiveRoomType() == 6;
    }

    /**
     * 课程练习任务
     *
     * @param studyTaskInfo
     */
    private void initExerciseInfo(final StudyTaskInfo studyTaskInfo) {
        if (null == studyTaskInfo || null == studyTaskInfo.getList()) {
            mBinding.rlPlandetialCourseExercise.setVisibility(View.GONE);
            return;
        }

        mBinding.rlPlandetialCourseExercise.setVisibility(View.VISIBLE);
        mBinding.rlPlandetialCourseExerciseTitle.setText(TextUtils.isEmpty(studyTaskInfo.getTitle()) ? "课程练习" : studyTaskInfo.getTitle());
        final PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData();
        TaskOtherAdapter adapter = new TaskOtherAdapter(studyTaskInfo.getList(), new TaskOtherAdapter.IBury() {
            @Override
            public void buryShow(String buttonName) {
                BuryUtil.show(R.string.show_03_91_002
                        , planDetailInfo.getCourseId()
                        , planDetailInfo.getSubjectId()
                        , planDetailInfo.getGradeId()
                        , buttonName);
            }
        });
        mBinding.rvPlandetialCourseExerciseContent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new TaskOtherAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Out-of-range positions from the adapter are ignored instead of throwing.
                if (position >= 0 && position < studyTaskInfo.getList().size()) {
                    StudyTask studyTask = studyTaskInfo.getList().get(position);
                    startModule(setJsonParams(planDetailInfo), studyTask);
                }
            }
        });
    }

    /**
     * 其它任务
     *
     * @param list
     */
    private void initOthersInfo(List<StudyTask> list) {
        if (null == list || list.isEmpty()) {
            mBinding.llPlandetialCourseOthers.setVisibility(View.GONE);
            return;
        }
        mBinding.llPlandetialCourseOthers.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBinding.llPlandetialCourseOthers.removeAllViews();
        addOtherView(list, layoutInflater);
    }

    /**
     * 添加 其它任务 列表
     *
     * @param list
     * @param layoutInflater
     */
    private void addOtherView(List<StudyTask> list, LayoutInflater layoutInflater) {
        for (int i = 0; i < list.size(); i++) {
            final StudyTask studyTask = list.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.topMargin = XesDensityUtils.dp2px(25);
            }
            RelativeLayout v = (RelativeLayout) layoutInflater.inflate(R.layout.view_others_task_item, null);
            mBinding.llPlandetialCourseOthers.addView(v, params);
            TextView tvOutlineTitle = v.findViewById(R.id.tv_others_task_item_title);
            TextView tvOutlineContent = v.findViewById(R.id.tv_others_task_item_right);

            tvOutlineTitle.setText(studyTask.getName());
            tvOutlineContent.setText(studyTask.getStatusName());
            PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData();
            BuryUtil.show(R.string.show_03_91_008
                    , studyTask.getCode()
                    , planDetailInfo.getCourseId()
                    , planDetailInfo.getSubjectId()
                    , studyTask.getName()
            );
            // getStatus() must not be null, because switching on a null String throws
            // NullPointerException. The continue in each case just moves to the next task, since
            // the switch is the last statement of the loop.
            switch (studyTask.getStatus()) {
                // Status "1" rows can't open anything. A tap shows the task's tips, if any, as a
                // toast, limited to one per second, and the row gets the disabled arrow and grey
                // text.
                case "1":// 不可点击
                    RxView.clicks(v).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // toast
                            if (!TextUtils.isEmpty(studyTask.getTips())) {
                                XesToastUtils.showToast(studyTask.getTips());
                            }
                        }
                    });
                    RxViewUtils.clicks(v, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            //toast
                            if (!TextUtils.isEmpty(studyTask.getTips())) {
                                XesToastUtils.showToast(studyTask.getTips());
                            }
                        }
                    });
                    initViewByStatus(tvOutlineContent, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                    continue;
                // Status "4" rows look the same as status "1" rows, but their toast text comes
                // from getToastMsg instead of getTips.
                case "4":
                    //禁用
                    RxViewUtils.clicks(v, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            //toast
                            if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                                XesToastUtils.showToast(studyTask.getToastMsg());
                            }
                        }
                    });
                    initViewByStatus(tvOutlineContent, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                    continue;
                default://可点击
                    // The flag makes onRestart request a refresh when the user comes back from the
                    // opened page.
                    RxViewUtils.clicks(v, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mSingleRefresh = true;
                            setClickListener(studyTask);
                        }
                    });
                    initViewByStatus(tvOutlineContent, R.drawable.xiangqing_card_more_icon, R.color.studycenter_color_858c96);
                    continue;

            }
        }
    }

    //发布的跳转其他页面的点击事件
    private void setClickListener(StudyTask studyTask) {
        PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData();
        JsonParamAction param = new JsonParamAction();
        param.setCourseId(planDetailInfo.getCourseId());

        param.setStuCouId(planDetailInfo.getStuCouId());
        param.setType(planDetailInfo.getType());
        param.setOutline(planDetailInfo.getOutline());
        param.setCourseName(planDetailInfo.getCourseName());
        param.setPlanName(planDetailInfo.getPlanName());
        param.setPlanName2(planDetailInfo.getPlanNum() + planDetailInfo.getPlanName());
        param.setCode(studyTask.getCode());
        param.setCourseType(courseType);
        param.setPlanId(planDetailInfo.getPlanId());
        param.setGradeId(planDetailInfo.getGradeId());
        param.setSubjectId(planDetailInfo.getSubjectId());
        param.setReferPage(referPage);

        // getTarget() must not be null. A "classpoint" target opens MetadataDetailActivity with
        // the intent's planId and stuCould. In that branch the course type is replaced by the note
        // type only after launching, so the change reaches just the click event below.
        if (studyTask.getAction().getTarget().equals("classpoint")) {
            MetadataDetailActivity.start(this, planId, stuCould, studyTask.getNoteType());
            param.setCourseType(studyTask.getNoteType());
        } else {
            MoudleActionMgr.start(studyTask.getAction(), this, GsonUtil.getGson().toJson(param));
        }
        // The click event is sent for both branches, after the page is launched.
        BuryUtil.click(R.string.click_03_91_002
                , param.getGradeId()
                , param.getSubjectId()
                , param.getCourseId()
                , param.getClassId()
                , param.getPlanId()
                , ""
                , 0
                , param.getCode()
                , "5"
                , studyTask.getName()
                , param.getStatus()
                , courseType
                , ""
                , studyTask.getButtonText()
        );
    }

    /**
     * Only the right drawable is set, and any left, top or bottom drawable is cleared. The color
     * argument is a resource id, resolved here.
     */
    private void initViewByStatus(TextView textView, int right, int color) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
        textView.setTextColor(getResources().getColor(color));
    }

    /**
     * 初始化 课程学习信息
     *
     * @param info
     */
    private void initCourseInfo(PlanDetailInfo info) {
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        } else if (!TextUtils.isEmpty(info.getPlanDetailTitle())) {
            mBinding.tvTask.setText(info.getPlanDetailTitle());
        }

        setPlanName(info);

        // The date row is hidden only when both the day and the teacher name are empty.
        if (TextUtils.isEmpty(info.getDay())
                && TextUtils.isEmpty(info.getTeacherName())) {
            mBinding.llPlandetailDate.setVisibility(View.GONE);
        } else {
            mBinding.llPlandetailDate.setVisibility(View.VISIBLE);
        }
        mBinding.tvPlandetailTip.setVisibility(TextUtils.isEmpty(info.getDay()) ? View.GONE : View.VISIBLE);
        mBinding.tvPlandetailTip.setText(info.getDay());
        if (!TextUtils.isEmpty(info.getTeacherName())) {
            // The dot drawable before the teacher name appears only when a day is shown, so it
            // separates the two texts and is left out when the name stands alone.
            mBinding.tvPlandetailTeacherName.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(info.getDay()) ? 0 : R.drawable.shape_point, 0, 0,
                    0);
            mBinding.tvPlandetailTeacherName.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTeacherName.setText(info.getTeacherName());
        } else {
            mBinding.tvPlandetailTeacherName.setVisibility(View.GONE);
        }
    }

    /**
     * The intent's planName wins. Otherwise the server name is shown, prefixed by the plan number
     * when there is one, so "5" and "Review" show "5 Review". With neither, the title view is
     * hidden.
     */
    private void setPlanName(PlanDetailInfo info) {
        if (!TextUtils.isEmpty(planName)) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTitle.setText(planName);
        } else if (!TextUtils.isEmpty(info.getPlanName())) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.getPlanNum())) {
                mBinding.tvPlandetailTitle.setText(info.getPlanName());
            } else {
                mBinding.tvPlandetailTitle.setText(String.format("%s %s", info.getPlanNum(), info.getPlanName()));
            }
        } else {
            mBinding.tvPlandetailTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Serializes only plan-level fields. startModule parses this string back and adds the task's
     * own fields before passing it on.
     */
    private String setJsonParams(PlanDetailInfo planDetailInfo) {
        JsonParamAction param = new JsonParamAction();
        param.setPlanId(planDetailInfo.getPlanId());
        param.setPlanNum(planDetailInfo.getPlanNum());
        param.setPlanName(planDetailInfo.getPlanName());
        param.setCourseId(planDetailInfo.getCourseId());
        param.setStuCouId(planDetailInfo.getStuCouId());
        param.setOriginPlanId(planDetailInfo.getOriginPlanId());
        param.setOutline(planDetailInfo.getOutline());
        param.setCatalog(planDetailInfo.getCatalog());
        param.setClassId(planDetailInfo.getClassId());
        param.setTermId(planDetailInfo.getTermId());
        param.setSourceType(planDetailInfo.getSourceType());
        param.setStime(planDetailInfo.getStime());
        param.setTeacherId(planDetailInfo.getTeacherId());
        param.setCourseName(planDetailInfo.getCourseName());
        param.setGradeId(planDetailInfo.getGradeId());
        param.setSubjectId(planDetailInfo.getSubjectId());
        param.setPlanVersion(planDetailInfo.getPlanVersion());
        param.setType(planDetailInfo.getType());
        param.setRecommendId(planDetailInfo.getRecommendId());
        param.setPlanType(planDetailInfo.getPlanType());
        return GsonUtil.getGson().toJson(param);
    }

    /**
     * getCode() must not be null. The round trip through Gson gives each tap a fresh parameter
     * object, and mSingleRefresh makes onRestart refresh after the user returns.
     */
    private void startModule(String jsonparam, StudyTask studyTask) {
        //需要更新页数据
        mSingleRefresh = true;
        if (studyTask.getCode().equals("2")) {
            mRequestToast = true;
        }
        JsonParamAction param = GsonUtil.getGson().fromJson(jsonparam, JsonParamAction.class);
        param.setStatus(studyTask.getStatus());
        param.setRstatus(studyTask.getRstatus());
        param.setDataInfo(studyTask.getDataInfo());
        param.setMid(studyTask.getMid());
        param.setCode(studyTask.getCode());
        param.setPattern(studyTask.getPattern());
        param.setName(studyTask.getName());
        BuryUtil.click(R.string.click_03_91_002
                , param.getGradeId()
                , param.getSubjectId()
                , param.getCourseId()
                , param.getClassId()
                , param.getPlanId()
                , ""
                , 0
                , param.getCode()
                , "5"
                , studyTask.getName()
                , param.getStatus()
                , courseType
                , param.getRstatus()
                , studyTask.getButtonText()
        );
        // The click event above is sent before the module is started, carrying the task's status
        // and rstatus.
        MoudleActionMgr.start(studyTask.getAction(), this, GsonUtil.getGson().toJson(param));
    }

    /**
     * 结束下划刷新
     */
    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    /**
     * This activity is registered too, so the 1003 message it posts from onRestart also reaches
     * this method and reloads its own plan, along with any other subscribers. Messages with any
     * other what value are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        if (msg.what == 1003) {
            mPlanPresenter.refreshPlanDetail();
        }
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> list) {
    }

    @Override
    public void onEncourageFail(String error) {
    }

    /**
     * The error overlay and its retry only appear while mLoading is true. During a pull refresh
     * after a successful load, only the refresh indicator is stopped.
     */
    @Override
    public void onPlanDetailFailure(String error) {
        webError(error);
        //结束下划刷新
        finishPullRefresh();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout 刷新布局
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPlanPresenter.refreshPlanDetail();
    }

    /**
     * onRestart runs before onResume on return, so mBack2Front is already decided here. Clearing
     * it after the refresh keeps a later resume without a restart from refreshing again. The
     * page-start event pairs with the page-end event in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBack2Front) {
            mPlanPresenter.refreshPlanDetail();
            mBack2Front = false;
        }
        BuryUtil.pageStartBury(R.string.study_pv_133);
    }

    /**
     * The growth toast uses type "9" when courseType is "9" and "8" otherwise, and mRequestToast
     * is cleared so it shows once per launch.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRequestToast) {
            if (growthSystemBll != null) {
                String type = "9".equals(courseType) ? "9" : "8";
                growthSystemBll.toast(type);
            }
            mRequestToast = false;
        }

        // A tap-driven return refreshes through the posted message, and both flags are cleared so
        // onResume doesn't refresh a second time. Any other return sets mBack2Front, so onResume
        // does the refresh instead. Either way, one refresh per return.
        if (mSingleRefresh) {
            Message msg = Message.obtain();
            msg.what = 1003;
            EventBus.getDefault().post(msg);
            sendMsgRefreshData();
            mSingleRefresh = false;
            mBack2Front = false;
        } else {
            mBack2Front = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.study_pv_133);
    }

    /**
     * Does nothing until initOthers has created the loading entity. Setting mLoading is what lets
     * the next stopLoading or webError act.
     */
    @Override
    public void startLoading() {
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding
                            .rlLoading,
                    mDataLoadEntity.beginLoading());
        }
    }

    /**
     * Only switches the overlay to success if a load is showing, so repeated success callbacks
     * don't reapply it.
     */
    @Override
    public void stopLoading() {
        if (null != mDataLoadEntity) {
            if (mLoading) {
                mLoading = false;
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding
                                .rlLoading,
                        mDataLoadEntity.webDataSuccess());
            }
        }
    }

    /**
     * The retry action shows loading again before refreshing, which sets mLoading so the next
     * success or error updates the overlay.
     */
    @Override
    public void webError(String extraLog) {
        if (null != mDataLoadEntity) {
            if (mLoading) {
                mLoading = false;
                mDataLoadEntity.setRunableRefresh(new Runnable() {
                    @Override
                    public void run() {
                        startLoading();
                        mPlanPresenter.refreshPlanDetail();
                    }
                });
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding
                                .rlLoading,
                        mDataLoadEntity.webDataError(extraLog));
            }
        }
    }

    /**
     * Pairs with the registration in initOthers. Without it the EventBus would keep delivering
     * 1003 messages to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);

    }

    private void sendMsgRefreshData() {
        Message message = Message.obtain();
        message.what = 1000;
    }

}
