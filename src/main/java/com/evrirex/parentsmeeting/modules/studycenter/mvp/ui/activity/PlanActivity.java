/*
 * Shows the plan timeline for one student course: the course header, secondary entry icons,
 * teacher cards and a list of plans, plus a menu that asks to hide the course. onCreate reads the
 * course keys from the intent and asks PlanPresenter for the plan data. The presenter answers
 * through the ViewCallBack methods: onPlanSuccess fills the adapter and, on first entry, builds
 * the header, menu and scroll position. The loading overlay is driven by startLoading, stopLoading
 * and webError, which share the mLoading flag. Later refreshes come from onResume, after an
 * EventBus message or a task click, and from onActivityResult after a plan page closes.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Secondary;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.ClickEventMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupOp;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.modules.studycenter.widget.HeaderBehavior;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.api.ScrollBoundaryDecider;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan list screen for one student course. It shows the course header, secondary entry icons, the
 * teachers and the plan timeline, and has a menu to hide the course. It is reachable through
 * start(); its router path is PlanActivityV2's.
 */
@Deprecated
public class PlanActivity extends MVPBaseActivity implements PlanContract.ViewCallBack, OnRefreshListener, StudyTaskItem.OnTaskClickListener, PlanAdapter.OnItemClickListener {
    /**
     * Request code for plan pages opened from onItemClick. onActivityResult checks only this code
     * before reloading the plan.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Side length, in pixels, that secondary entry icons are loaded at. It is 44dp converted for
     * the current density.
     */
    private int ICON_WIDTH = XesDensityUtils.dp2px(44);
    /**
     * Course type read from the "code" key. Value "2" turns off the timeline background in
     * onPlanSuccess and is passed to the presenter, menu and tracking calls.
     */
    private String courseType;
    private String stuCouId;
    private String subjectId;
    private String couStatus;
    private PlanPresenter mPlanPresenter;
    /**
     * Set by onTaskClick so the next onResume reloads only the task at mSingleTaskPosition, then
     * cleared.
     */
    private boolean mSingleRefresh;
    private int mSingleTaskPosition;
    private ActivityStudyCenterPlanListBinding mBinding;
    private PopupOp mPopupOp;
    private ConfirmAlertDialog confirmAlertDialog;
    private String courseId;
    /**
     * True until a first successful load with a known scroll position. While true, each success
     * rebuilds the app bar and menu and reapplies the scroll position.
     */
    private boolean isEnter = true;
    private DataLoadEntity mDataLoadEntity;
    /**
     * True only while a loading overlay begun by startLoading is shown. stopLoading and webError
     * act only when it is set, so each overlay is ended once.
     */
    private boolean mLoading;
    private PlanAdapter mPlanAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by onEvent when another screen posts message 1001 or 1003. The next onResume then
     * reloads the plan and clears it.
     */
    private boolean isOutRefresh = false;

    public static void start(Activity activity, Bundle bundle) {
        start(activity, bundle, false);
    }

    /**
     * Adds FLAG_ACTIVITY_CLEAR_TOP when clearTop is true, so an existing instance in the task is
     * reused and the activities above it are closed. The bundle must carry the keys that
     * initOthers reads.
     */
    public static void start(Activity activity, Bundle bundle, boolean clearTop) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setClass(activity, PlanActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The steep (immersive) status bar is set before the layout is inflated. The views are
        // then built in order: outlines, click handlers, then data loading.
        XesBusinessUtils.setSteep(this, true);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_list);

        initViews();
        initClicks();
        initOthers();

        checkMemory();
    }

    private void checkMemory() {
        // getSDCardMemory returns an array whose index 1 is logged as available and index 0 as
        // total. The available value is divided by 1024*1024 before the compare. For example, 400
        // * 1024 * 1024 gives 400, which is under 500, so a toast suggests freeing space.
        long[] memory = MemoryManager.getSDCardMemory();
        long availableSize = memory[1] / (1024 * 1024);
        XesLog.e("可用内存" + memory[1] + "总内存" + memory[0]);
        if (availableSize < 500) {
            XesToastUtils.showToast("当前手机可用内存不足，为了更好体验建议你清理手机内存");
        }
    }

    @SuppressLint("CheckResult")
    private void initClicks() {
        // The list scrolls nested inside the CoordinatorLayout so the app bar can collapse as it
        // scrolls.
        mBinding.rvPlan.setNestedScrollingEnabled(true);
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        // Both callbacks return false, so a drag never starts a pull-to-refresh or load-more. This
        // matches the empty onRefresh below. finishPullRefresh is still called after each load.
        mBinding.pullRefresh.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View view) {
                return false;
            }

            @Override
            public boolean canRefresh(View view) {
                return false;
            }
        });
        // Toggles the course menu. Nothing happens until course info has loaded, or if
        // initRightTopPop did not create mPopupOp because there were no menu functions.
        RxViewUtils.clicks(mBinding.rlGroup, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (mPlanPresenter.getData() != null && mPlanPresenter.getData().getCourseInfo() != null) {
                    PlanCourseInfo courseInfo = mPlanPresenter.getData().getCourseInfo();
                    BuryUtil.click(R.string.click_03_90_004, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), "", courseInfo.getCurCourseId(), courseInfo.getClassId(), "");
                    if (null != mPopupOp) {
                        if (mPopupOp.isShowing()) {
                            mPopupOp.dismiss();
                        } else {
                            // On pads the popup is moved 120dp to the left of the anchor. On
                            // phones it drops straight below it.
                            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(PlanActivity.this)) {
                                mPopupOp.showAsDropDown(mBinding.rlGroup, -XesDensityUtils.dp2px(120), 0);
                            } else {
                                mPopupOp.showAsDropDown(mBinding.rlGroup);
                            }
                            BuryUtil.show(R.string.show_03_90_004, courseType, courseInfo.getCurCourseId(), subjectId, couStatus);
                        }
                    }
                }
            }
        });
        // Back closes the screen through the overridden finish(), so the slide-out animation
        // plays.
        RxViewUtils.clicks(mBinding.rlBack, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                finish();
            }
        });
    }

    private void initViews() {
        // On API 21+ the app bar gets no outline, which removes its elevation shadow. The parent
        // layout uses its bounds as its outline.
        if (Build.VERSION.SDK_INT >= 21) {
            mBinding.rbl.setOutlineProvider(null);
            mBinding.rlParent.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    /**
     * Needs mPlanPresenter to be set already by createPresenter. If the intent has no extras,
     * nothing is loaded and the list is never set up.
     */
    private void initOthers() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        courseType = extras.getString("code");
        stuCouId = extras.getString("stuCouId");
        subjectId = extras.getString("subjectId");
        couStatus = extras.getString("couStatus");
        courseId = extras.getString("courseId");

        // A non-empty JSON parameter replaces all five values from the extras. optString yields ""
        // for any missing key, so a key absent from the JSON clears the value taken from the
        // bundle.
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                courseType = jsonObject.optString("code");
                stuCouId = jsonObject.optString("stuCouId");
                subjectId = jsonObject.optString("subjectId");
                couStatus = jsonObject.optString("couStatus");
                courseId = jsonObject.optString("courseId");
            } catch (Exception e) {
                e.printStackTrace();
                // On a JSON parse error the activity is finished, but this method still goes on to
                // request the plan with the values read so far.
                finish();
            }
        }

        mPlanPresenter.getPlanInfo(stuCouId, courseType);
        // The loading entity must exist before startLoading; without it startLoading only clears
        // the list background.
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        startLoading(false);

        mPlanAdapter = new PlanAdapter(this);
        mLayoutManager = new WrapperLinearLayoutManager(this);
        mBinding.rvPlan.setLayoutManager(mLayoutManager);
        mBinding.rvPlan.setAdapter(mPlanAdapter);
        mPlanAdapter.setOnTaskClickListener(this);
        mPlanAdapter.setonItemClickListener(this);

        EventBusUtil.register(this);

        // Load-more and nested scroll are turned off on the refresh layout, so it does not compete
        // with the list's own nested scrolling.
        mBinding.pullRefresh.setEnableLoadMore(false);
        mBinding.pullRefresh.setEnableNestedScroll(false);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps a typed reference to the presenter. The rest of the activity calls PlanPresenter
        // methods through it.
        mPlanPresenter = new PlanPresenter(this);
        return mPlanPresenter;
    }

    @Override
    public void onPlanSuccess(PlanResponse response) {
        // stopLoading sets the timeline background first; the courseType check at the end of this
        // method may then remove it again.
        stopLoading();
        finishPullRefresh();
        mPlanAdapter.setData(mPlanPresenter.getPlanData());
        int planSize = mPlanPresenter.getPlanData().size();
        if (isEnter) {
            initAppBar(response);
            initRightTopPop(response.getCourseInfo(), response.getFunctions());
            // -1 means the presenter has no position to jump to. In that case isEnter stays true
            // and later successes rebuild the header again.
            int shouldPosition = mPlanPresenter.getScrollPosition();
            if (-1 != shouldPosition) {
                // Near the end of the list the view stacks from the bottom and jumps to the last
                // item. Otherwise it jumps to the target. For example, with 10 plans and a target
                // of 7, 10-7=3 ≤ 4 gives a jump to item 9. With a target of 2, 10-2=8 > 4, so the
                // header is made scrollable and the list jumps to item 2.
                if ((planSize - shouldPosition) <= 4) {
                    mLayoutManager.setStackFromEnd(true);
                    mLayoutManager.scrollToPositionWithOffset(planSize - 1, 0);
                } else {
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mBinding.llPlanCourseinfo.getLayoutParams();
                    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    mBinding.llPlanCourseinfo.setLayoutParams(layoutParams);
                    mLayoutManager.scrollToPositionWithOffset(shouldPosition, 0);
                }
                // Any target past the first item also expands the app bar at once, with no
                // animation.
                if (shouldPosition != 0) {
                    mBinding.rbl.setExpanded(true, false);
                }
                isEnter = false;
            }
            // The app bar behavior is replaced on every first-entry success. It is built with the
            // target position, or -1 when there is none.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBinding.rbl.getLayoutParams();
            HeaderBehavior appBarLayoutBehavior = new HeaderBehavior(shouldPosition);
            params.setBehavior(appBarLayoutBehavior);
            mBinding.rbl.setLayoutParams(params);
        }

        // The timeline background is drawn only when there is at least one plan and the course
        // type is not "2".
        if (!TextUtils.equals(courseType, "2") && planSize >= 1) {
            mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
        } else {
            mBinding.rvPlan.setBackground(null);
        }
    }

    private void finishPullRefresh() {//下拉刷新结束
        mBinding.pullRefresh.finishRefresh();
    }

    /**
     * The menu anchor is hidden when course info or menu functions are missing. In that case
     * mPopupOp keeps any earlier instance, or stays null. An empty arts value is passed as 0.
     */
    private void initRightTopPop(PlanCourseInfo data, List<OpFunctionEntity> functions) {
        if (data == null || functions == null || functions.isEmpty()) {
            mBinding.rlGroup.setVisibility(View.GONE);
            return;
        }
        mBinding.rlGroup.setVisibility(View.VISIBLE);

        mPopupOp = new PopupOp(this, data.getCourseName(), data.getCurCourseId(), data.getStuCouId(), subjectId, Integer.parseInt(TextUtils.isEmpty(data.getArts()) ? "0" : data.getArts()), courseType,  1);
        // Every menu item leads to the same action: the hide-course confirmation. The clicked
        // position and entity are not used.
        mPopupOp.setPopMenuListener(new PopMenuListener() {
            @Override
            public void onMenuClick(int position, OpFunctionEntity opFunctionEntity) {
                showConfirmDialog();
            }
        });
        mPopupOp.setData(functions);
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused. Its texts and listeners are set again on each
        // call, so they stay current.
        if (null == confirmAlertDialog) {
            confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
        }
        confirmAlertDialog.setCancelShowText(UIUtil.getString(R.string.cancelBtn));
        confirmAlertDialog.setVerifyShowText(UIUtil.getString(R.string.confirm));
        String titleTxt = UIUtil.getString(R.string.dialog_confirm_hide_course_title);
        String messageTxt = UIUtil.getString(R.string.dialog_hide_course_desc);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuryUtil.click(R.string.click_03_90_011, courseId, subjectId);
                confirmAlertDialog.cancelDialog();
                // A transparent loading overlay covers the screen while the hide request runs.
                // onHideSuccess or onHideFailure removes it.
                startLoading(true);
                mPlanPresenter.hideCourseRequest("1", courseType, stuCouId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                confirmAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvMessage = confirmAlertDialog.getMessageWidget();
        // Centers the message text after its first layout, then removes the listener so it runs
        // only once per call.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        confirmAlertDialog.initInfo(titleTxt, messageTxt, 2);
        confirmAlertDialog.showDialog();
    }


    private void initAppBar(PlanResponse response) {
        if (response == null) {
            return;
        }

        // A non-empty secondary list rebuilds the icon row from scratch. removeAllViews first
        // stops repeated loads from adding the icons twice.
        if (response.getSecondary() != null && !response.getSecondary().isEmpty()) {
            mBinding.llTaskParent.setVisibility(View.VISIBLE);
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
            mBinding.llParent.removeAllViews();
            for (int i = 0; i < response.getSecondary().size(); i++) {
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_plan_list_secondary, null);
                TextView course = (TextView) view.findViewById(R.id.tv_son);
                ImageView image = (ImageView) view.findViewById(R.id.iv_image);
                course.setText(response.getSecondary().get(i).getName());
                ImageLoader.with(ContextUtil.getContext()).load(response.getSecondary().get(i).getAppIcon()).override(ICON_WIDTH, ICON_WIDTH).into(image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first icon has no left margin. Each later one is set 30dp after the one
                // before it.
                if (i == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(XesDensityUtils.dp2px(30), 0, 0, 0);
                }
                view.setLayoutParams(params);
                String code = response.getSecondary().get(i).getCode();
                BuryUtil.show(R.string.show_03_90_002, code, response.getSecondary().get(i).getName());
                String dataInfo = response.getSecondary().get(i).getDataInfo();
                // The loop index is copied to a local so the click lambda captures this item's
                // index, not the moving counter.
                int finalI = i;
                RxViewUtils.clicks(view, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The first plan item, if any, supplies the class, subject and grade ids.
                        // When the list is empty these are "".
                        List<PlanDetailInfo> list = response.getList();
                        final PlanDetailInfo detailInfo;
                        if (list != null && list.size() > 0) {
                            detailInfo = list.get(0);
                        } else {
                            detailInfo = null;
                        }
                        PlanCourseInfo data = response.getCourseInfo();
                        // ClickEventMgr gets the first chance to handle the code. Only when it
                        // returns false, and course info exists, is a JsonParamAction serialized
                        // to JSON and handed to MoudleActionMgr with this entry's action.
                        if (!ClickEventMgr.displayClickByCode(PlanActivity.this, code, dataInfo) && data != null) {
                            final JsonParamAction action = new JsonParamAction();
                            action.setCourseId(data.getCurCourseId());
                            action.setStuCouId(data.getStuCouId());
                            action.setOutline(data.getOutline());
                            action.setCourseName(data.getCourseName());
                            action.setClassId(detailInfo != null ? detailInfo.getClassId() : "");
                            action.setPlanName(data.getCourseName());
                            action.setCode(code);
                            action.setCourseType(courseType);
                            action.setSubjectId(detailInfo != null ? detailInfo.getSubjectId() : "");
                            action.setGradeId(detailInfo != null ? detailInfo.getGradeId() : "");
                            action.setReferPage(referPage);

                            MoudleActionMgr.start(response.getSecondary().get(finalI).getAction(), PlanActivity.this, GsonUtil.getGson().toJson(action));
                        }

                        // Tracking is wrapped so that any exception, including one from null
                        // course info at data.getCurCourseId(), is swallowed and the click still
                        // completes.
                        try {
                            //2级入口
                            BuryUtil.click(R.string.click_03_90_002
                                    , detailInfo != null ? detailInfo.getGradeId() : ""
                                    , detailInfo != null ? detailInfo.getSubjectId() : ""
                                    , data.getCurCourseId()
                                    , ""
                                    , ""
                                    , ""
                                    , finalI
                                    , code
                                    , "3"
                                    , response.getSecondary().get(finalI).getName()
                                    , ""
                                    , courseType);
                        } catch (Exception e) {
                        }
                    }
                });

                mBinding.llParent.addView(view);
            }
        } else {
            mBinding.llTaskParent.setVisibility(View.GONE);
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
        }


        // The course title block and the description line are each shown only when their text is
        // non-empty.
        PlanCourseInfo data = response.getCourseInfo();

        if (data != null && !TextUtils.isEmpty(data.getCourseName())) {
            mBinding.llPlanCourseinfo.setVisibility(View.VISIBLE);
            mBinding.tvPlanCourseTitle.setText(data.getCourseName());
        } else {
            mBinding.llPlanCourseinfo.setVisibility(View.GONE);
        }

        if (data != null && !TextUtils.isEmpty(data.getCourseDescription())) {
            mBinding.tvPlanCourseTime.setVisibility(View.VISIBLE);
            mBinding.tvPlanCourseTime.setText(data.getCourseDescription());
        } else {
            mBinding.tvPlanCourseTime.setVisibility(View.GONE);
        }


        // Teacher cards are rebuilt on each call. A null teacher list hides the row, while an
        // empty list leaves it visible with no cards.
        mBinding.llPlanCourseTeacherinfo.removeAllViews();
        if (response.getTeachers() != null) {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.VISIBLE);
            String currentCourse = data == null ? "" : data.getCurCourseId();
            BuryUtil.show(R.string.show_03_90_001, currentCourse, subjectId, "");
            for (int i = 0; i < response.getTeachers().size(); i++) {
                final TeacherInfo teacherInfo = response.getTeachers().get(i);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_plan_list_teacher_name_and_portrait, null);
                // The card is added before its layout params are read. It was inflated with no
                // parent, so its LinearLayout params exist only after addView.
                mBinding.llPlanCourseTeacherinfo.addView(relativeLayout);
                // Each card after the first is placed 8dp to the right of the one before it.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    layoutParams.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
                    relativeLayout.setLayoutParams(layoutParams);
                }

                final CircleImageView circleImageView = (CircleImageView) relativeLayout.findViewById(R.id.civ_portrait);
                TextView tvTitle = (TextView) relativeLayout.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) relativeLayout.findViewById(R.id.tv_content);
                ImageLoader.with(ContextUtil.getContext()).load(teacherInfo.getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square)
                        .error(R.drawable.ic_default_head_square)
                        .into(circleImageView);
                tvTitle.setText(teacherInfo.getTitle());
                tvContent.setText(teacherInfo.getContent());

                final String type = teacherInfo.getType();
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        BuryUtil.click(R.string.click_03_90_001,type,teacherInfo.getContent());
                        // Types "1" and "5" with no detail URL do nothing. Other types with no URL
                        // show a toast. Any card with a URL opens it in the browser module.
                        if (TextUtils.equals("1", type) || TextUtils.equals("5", type)) {
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                // The click is tracked before each early return as well as at the
                                // end, so every click is recorded once.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", teacherInfo.getDetailUrl());
                            EvriRexRouter.startModule(PlanActivity.this, "/module/Browser", bundle);
                        } else {
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                XesToastUtils.showToast("该老师暂无主页信息");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", teacherInfo.getDetailUrl());
                            EvriRexRouter.startModule(PlanActivity.this, "/module/Browser", bundle);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Messages 1001 and 1003 only mark the plan as stale. The reload waits for onResume, so it
        // does not run while the screen is in the background.
        switch (msg.what) {
            case 1001:
            case 1003:
                isOutRefresh = true;
                break;
        }
    }

    @Override
    public void onSingleRefresh() {
        // Called after the presenter reloads a single task. It gives the adapter the presenter's
        // current list again.
        if (mPlanAdapter != null && mPlanPresenter.getPlanData() != null) {
            mPlanAdapter.setData(mPlanPresenter.getPlanData());
        }
    }

    @Override
    public void onPlanFailure(String apiCode) {
        // An error screen is shown only if a loading overlay is up; the pull-refresh is always
        // finished.
        webError(apiCode);
        finishPullRefresh();
    }

    @Override
    public void onHideSuccess() {
        stopLoading();
        // Other study-center screens are told that this course was hidden before this screen
        // closes.
        postMsg();
        finish();
    }

    private void postMsg() {
        Message msg = Message.obtain();
        // What 1004 carries the hidden course's stuCouId on the "STUDYCENTER" channel.
        msg.what = 1004;
        msg.obj = stuCouId;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", msg);
    }

    @Override
    public void onHideFailure(String apiCode) {
        stopLoading();
        XesToastUtils.showToast("隐藏失败，请重试");
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeans) {
    }

    @Override
    public void onEncourageFail(String apiCode) {
    }

    /**
     * Empty because the boundary decider above never lets a pull start.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onPullNoMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Task click first: the single task is reloaded. If the event flag is also set, a full
        // refresh follows in the same resume. Each flag is cleared after use.
        if (mSingleRefresh) {
            mPlanPresenter.getPlanSingle(mSingleTaskPosition);
            mSingleRefresh = false;
        }
        if (isOutRefresh) {
            mPlanPresenter.refreshPlanInfo();
            isOutRefresh = false;
        }
        BuryUtil.pageStartBury(R.string.study_pv_132);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.study_pv_132);
    }

    @Override
    public void finish() {
        // Every close, including the one after hiding the course, slides out to the right with no
        // enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }


    @Override
    public void onTaskClick(int position) {
        // Only records the task. The reload waits for onResume, after the opened task page
        // returns.
        mSingleRefresh = true;
        mSingleTaskPosition = position;
    }

    public void startLoading(boolean background) {
        if (mDataLoadEntity != null) {
            mLoading = true;
            // background=true gives a transparent overlay over visible content, used for the hide
            // request. false gives the full opaque loading page used for first load and retry. The
            // list background is always cleared while loading.
            if (background) {
                mDataLoadEntity.setOverrideBackgroundColor(R.color.transparent);
            } else {
                mDataLoadEntity.setOverrideBackgroundColor();
            }
            mDataLoadEntity.setShowLoadingBackground(background);
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.beginLoading());
        }
        mBinding.rvPlan.setBackground(null);
    }

    @Override
    public void stopLoading() {
        // The timeline background is restored even when no overlay was shown.
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataSuccess());
        }
        mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
    }


    @Override
    public void webError(String apiCode) {
        // With no overlay active (mLoading false), a failure changes nothing on screen. The retry
        // runnable shows the full loading page and reloads the plan.
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading(false);
                    mPlanPresenter.refreshPlanInfo();
                }
            });

            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataError(apiCode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from initOthers.
        EventBusUtil.unregister(this);
    }

    @Override
    public void onItemClick(int position) {
        List<PlanDetailInfo> planList = mPlanPresenter.getPlanData();
        // Positions outside the current plan list, or an empty list, are ignored.
        if (planList == null || planList.isEmpty() || position < 0 || position >= mPlanPresenter.getPlanData().size()) {
            return;
        }

        PlanDetailInfo planDetailInfo = mPlanPresenter.getPlanData().get(position);
        BuryUtil.click(R.string.click_03_90_008, planDetailInfo.getGradeId(), planDetailInfo.getSubjectId(), planDetailInfo.getCourseId());

        // The title sent on is the plan number and a space, followed by the name. For example, "3"
        // and "Review" give "3 Review", while an empty number gives just "Review".
        String planName = "";
        if (!TextUtils.isEmpty(planDetailInfo.getPlanNum())) {
            planName = planDetailInfo.getPlanNum() + " ";
        }
        if (!TextUtils.isEmpty(planDetailInfo.getPlanName())) {
            planName += planDetailInfo.getPlanName();
        }

        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", planDetailInfo.getStuCouId());
        bundle.putString("planId", planDetailInfo.getPlanId());
        bundle.putString("code", planDetailInfo.getType());
        bundle.putString("planDetailTitle", planDetailInfo.getPlanDetailTitle());
        bundle.putString("counselorid", mPlanPresenter.getData().getCourseInfo() != null ? mPlanPresenter.getData().getCourseInfo().getCounselorId() : null);
        bundle.putString("planName", planName);
        String locationPath = "/studycenter/PlanDetailActivity/xrsmodule";
        Prompt prompt = planDetailInfo.getPrompt();
        // Type "12" opens the pre-class page with the current course id. Type "13" with a prompt
        // never opens a detail page. Type "13" without a prompt, and every other type, open the
        // plan detail page.
        if ("12".equals(planDetailInfo.getType())) {
            locationPath = "/studycenter/PreClassPlan/xrsmodule";
            bundle.putString("courseId", mPlanPresenter.getData().getCourseInfo() != null ? mPlanPresenter.getData().getCourseInfo().getCurCourseId() : null);
            BuryUtil.click(R.string.click_03_90_009, planDetailInfo.getCourseId());
        } else if ("13".equals(planDetailInfo.getType()) && prompt != null) {
            // A prompt toast takes priority over the prompt's link.
            if (!TextUtils.isEmpty(prompt.getToast())) {
                XesToastUtils.showToast(prompt.getToast());
                return;
            }
            // The link's "d" query value is URL-decoded and parsed as JSON, and p.url from it is
            // opened in the browser. A missing "d" becomes "", which throws JSONException, so
            // nothing opens.
            String jsonParamString = Uri.parse(prompt.getScheme()).getQueryParameter("d");
            jsonParamString = Uri.decode(jsonParamString);
            try {
                JSONObject jsonParamObject = new JSONObject(jsonParamString == null ? "" : jsonParamString);
                JSONObject pObject = jsonParamObject.getJSONObject("p");
                String url = pObject.getString("url");
                Bundle bundleExtra = new Bundle();
                bundleExtra.putString("url", url);
                EvriRexRouter.startModule(mContext, "/module/Browser", bundleExtra);
            } catch (JSONException e) {
            }
            return;
        }
        // Opened for a result so that onActivityResult reloads the plan when the page closes. The
        // new page slides in from the right.
        EvriRexRouter.startModuleForResult(this, locationPath, null, REQUEST_CODE, bundle);
        overridePendingTransition(R.anim.anim_activity_in_right, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plan reloads whatever the result code is, so any changes made on the plan page are
        // shown.
        if (requestCode == REQUEST_CODE) {
            mPlanPresenter.refreshPlanInfo();
        }
    }
}
