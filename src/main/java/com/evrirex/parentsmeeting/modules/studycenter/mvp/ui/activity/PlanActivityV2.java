/*
 * Shows a course's study plan list: it reads course identifiers from the intent extras (JSON
 * extras can override them), asks `PlanPresenter` for the plan list and the encourage list, and
 * renders the results through the presenter's callbacks. Each finished request, whether it
 * succeeds or fails, posts `MSG_NET_COUNT` to a main-looper handler. Once the count reaches
 * `AllNetCount`, `updateStudyPlan` positions the floating study-plan and encourage entries. The
 * teacher info, study materials, top-right menu and app bar behaviour are built on the first
 * successful load while `isEnter` is true. Returning from a task or detail screen reloads one item
 * or the whole plan, and a "STUDYCENTER" message-bus subscription flags outside refresh requests
 * and announces hidden courses.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.msg.IMsgCallBack;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.SimpleGeneralPageClickCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.EncourageDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupOp;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanStudyMaterialsView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanTeacherInfoView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.modules.studycenter.widget.HeaderBehavior;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.api.ScrollBoundaryDecider;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划列表页面
 *
 */
@Route(path = "/study/planList/xrsmodule")
public class PlanActivityV2 extends MVPBaseActivity<PlanContract.ViewCallBack, PlanPresenter>
        implements
        PlanContract.ViewCallBack,
        OnRefreshListener,
        StudyTaskItem.OnTaskClickListener,
        BaseQuickAdapter.OnItemClickListener,
        IMsgCallBack {
    /**
     * Every view access goes through this binding, so `onCreate` must assign it before
     * `initViews`, `initClicks` or any presenter callback runs.
     */
    private ActivityStudyCenterPlanListV2Binding mBinding;
    /**
     * Created empty in `initAdapter`. `onPlanSuccess` and `onSingleRefresh` replace its data with
     * the presenter's plan list.
     */
    private PlanAdapterV2 mPlanAdapter;
    /**
     * Besides laying out the list, this is used on the first load to stack from the end or scroll
     * to the presenter's scroll position.
     */
    private LinearLayoutManager mLayoutManager;
    //是否需要刷新
    private boolean mSingleRefresh;
    //选中的位置
    private int mSingleTaskPosition;
    //是否为第一次进入
    private boolean isEnter = true;

    /**
     * Stays null unless a plan response carries both course info and a non-empty function list.
     * While it is null, tapping `rlGroup` does nothing.
     */
    private PopupOp mPopupOp;
    /**
     * Course identifiers are filled by `parseBundle`, where the extra "code" becomes `courseType`.
     * They are reused for presenter requests, tracking events and the bundles passed to detail
     * screens.
     */
    private String courseType;
    private String stuCouId;
    private String subjectId;
    private String couStatus;
    private String courseId;
    /**
     * Both header helpers are created on first use and reused by later loads, so their
     * constructor-time settings (subject id, course type) are fixed after that first load.
     */
    private PlanTeacherInfoView planTeacherInfoView;
    private PlanStudyMaterialsView planStudyMaterialsView;
    /**
     * Used for every detail screen this page opens, from item clicks and from the encourage
     * dialog. `onActivityResult` refreshes the whole plan for any result carrying this code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Time of the last click accepted by `checkFastClick`; it is 0 until the first item click.
     */
    private long lastClickTimeMills = 0;
    /**
     * Built on the first menu click and reused afterwards. Only its verify listener is replaced on
     * each show.
     */
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Created on the first tap of the encourage entry and kept, so later taps reshow the same
     * fragment with the listeners attached at creation.
     */
    private EncourageDialog mEncourageDialog;
    /**
     * True while the general page shows the state set by `startLoading`. `stopLoading` and
     * `webError` only change that page while this is set.
     */
    private boolean mLoading;
    /**
     * A `MyHandler` on the main looper. It counts finished network requests and is created in
     * `onCreate` before any request is made.
     */
    private Handler mHandler;
    //root视图绑定配置
    GeneralPageConfig errorConfig;
    /**
     * Posted once per finished request, from the plan and encourage callbacks or from
     * `loadEncourageList` when it skips the request.
     */
    private static final int MSG_NET_COUNT = 100;//网络请求完成计数消息
    /**
     * Set by bus message 1000 in `onCallBack` and consumed by the next `onResume`, which reloads
     * the plan.
     */
    private boolean isOutRefresh = false;//收到外部刷新消息
    /**
     * 已完成的网络请求数
     */
    private int netCount = 0;
    /**
     * Number of count messages needed before `updateStudyPlan` runs: 2 covers the plan plus the
     * encourage list, and `onResume` lowers it to 1 for an outside refresh. For example, plan
     * success makes `netCount` 1, then encourage failure makes it 2 and triggers the update.
     * Because the check is `>=`, each later message runs the update again until `netCount` is
     * reset.
     */
    private int AllNetCount = 2;

    /**
     * Same as the three-argument overload with `finishAllActivity` false, so
     * `FLAG_ACTIVITY_CLEAR_TOP` is never added.
     */
    public static void start(Activity activity, Bundle bundle) {
        start(activity, bundle, false);
    }

    /**
     * Builds an explicit intent carrying all of `bundle`'s extras. With `finishAllActivity`,
     * `CLEAR_TOP` brings an existing instance in the task to the top and clears the activities
     * above it.
     */
    public static void start(Activity activity, Bundle bundle, boolean finishAllActivity) {
        Intent i = new Intent();
        i.putExtras(bundle);
        if (finishAllActivity) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        i.setClass(activity, PlanActivityV2.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化沉浸式状态栏
        XesBusinessUtils.setSteep(this, true);
        //初始化Binding控制器
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_list_v2);
        // The handler must exist before `initOthers`, because `refreshData` can post count
        // messages at once and `loadEncourageList` skips the post when the handler is null.
        mHandler = new MyHandler(this);
        //初始化控件
        initViews();
        //初始化监听
        initClicks();
        //初始化其他
        initOthers();
        // 检测存储空间
        checkMemory();
        // Subscribes to the "STUDYCENTER" bus so `onCallBack` can flag outside refreshes.
        // `onDestroy` removes the subscription.
        MsgCenterManager.getInstance().registerSubscriber("STUDYCENTER", this);
    }

    /**
     * 检测SD卡内存是否可用
     */
    private void checkMemory() {
        // 获取SD卡内存：[0]总内存，[1]可用内存
        long sdCardMemory[] = MemoryManager.getSDCardMemory();
        // 可用空间（MB）
        long availableSpace = sdCardMemory[1] / 1024 / 1024;
        // Index 1 is available space and index 0 is total, both in bytes.
        XesLog.e("可用内存" + sdCardMemory[1] + "总内存" + sdCardMemory[0]);
        // The threshold is 500 MB after dividing by 1024 twice. For example, 400 × 1024 × 1024
        // bytes available gives 400, which is below 500, so the toast appears.
        if (availableSpace < 500) {
            XesToastUtils.showToast("当前手机可用内存不足，为了更好体验建议你清理手机内存");
        }
    }

    @SuppressLint("CheckResult")
    private void initClicks() {

        mBinding.rvPlan.setNestedScrollingEnabled(true);
        mBinding.pullRefresh.setOnRefreshListener(this);
        //刷新的时候是否禁止操作内容界面
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        // Content is blocked during both refresh and load-more, so list taps cannot start
        // navigation while data is replaced.
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        // Both methods return false, so the content is never treated as sitting at a scroll
        // boundary and pulling the list starts neither a refresh nor a load-more.
        mBinding.pullRefresh.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return false;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });

        // Does nothing until the presenter has plan data with course info. When it does, it logs
        // the click with the grade and class ids, then toggles the menu.
        RxViewUtils.clicks(mBinding.rlGroup, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (mPresenter != null && mPresenter.getData() != null && mPresenter.getData().getCourseInfo() != null) {
                    PlanCourseInfo data = mPresenter.getData().getCourseInfo();
                    BuryUtil.click(R.string.click_03_90_004, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), "", data.getCurCourseId(), data.getClassId(), "");
                    showPopOp(data);
                }
            }

            // A second tap dismisses an open menu. On pads the menu is shifted 120dp left of
            // `rlGroup`'s left edge. When no menu was built (`mPopupOp` null), the tap is ignored.
            private void showPopOp(PlanCourseInfo data) {
                if (mPopupOp != null) {
                    if (mPopupOp.isShowing()) {
                        mPopupOp.dismiss();
                    } else {
                        //判断是否是平板，如果是平板弹出窗口按照右上角对齐
                        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(PlanActivityV2.this)) {
                            mPopupOp.showAsDropDown(mBinding.rlGroup, -XesDensityUtils.dp2px(120), 0);
                        } else {
                            mPopupOp.showAsDropDown(mBinding.rlGroup);
                        }
                        BuryUtil.show(R.string.show_03_90_004, courseType, data.getCurCourseId(), subjectId, couStatus);
                    }
                }
            }
        });

        RxViewUtils.clicks(mBinding.rlBack, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // This goes through the overridden `finish`, so closing also plays the slide-out
                // animation.
                finish();
            }
        });

        RxViewUtils.clicks(mBinding.encourageConLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if(mPresenter!=null) {
                    // The dialog gets the presenter's encourage data as it is at this moment.
                    // Later lists reach it through `onEncourageSuccess`, which calls
                    // `notifyDataSetChanged`.
                    if (mEncourageDialog == null) {
                        mEncourageDialog = EncourageDialog.newInstance(1, null,
                                (ArrayList<EncourageBean>) mPresenter.getEncourageData(),
                                UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCouId, courseId, courseType)
                                .setOnToPlanDetailListener(new EncourageDialog.OnToPlanDetailListener() {
                                    @Override
                                    public void toPlanDetail(EncourageBean bean) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("stuCouId", stuCouId);
                                        bundle.putString("planId", bean.getPlanId());
                                        bundle.putString("courseId", courseId);
                                        bundle.putString("code", courseType);
                                        // Opened for a result with `REQUEST_CODE`, so coming back
                                        // from the plan detail triggers `refreshPlanInfo`.
                                        EvriRexRouter.startModuleForResult(PlanActivityV2.this, "/studycenter/PlanDetailActivity/xrsmodule", null, REQUEST_CODE, bundle);
                                    }
                                })
                                .setOnRefreshListener(new EncourageDialog.OnRefreshListListener() {
                                    @Override
                                    public void toRefreshList() {
                                        // Reloads the encourage list. Its response posts one more
                                        // `MSG_NET_COUNT`.
                                        loadEncourageList();
                                    }
                                })
                                .setOnUpdateDataListener(new EncourageDialog.OnUpdateDataListener() {
                                    @Override
                                    public void onUpdateData(List<EncourageBean> datas) {
                                        // Lets the dialog push changed data back so the entry icon
                                        // is re-evaluated, for example switching to the open-box
                                        // icon.
                                        updateEncourageEnterUI(datas);
                                    }
                                });
                    }
                    // The `isAdded` guard keeps a quick second tap from showing the same fragment
                    // twice.
                    if (!mEncourageDialog.isAdded()) {
                        mEncourageDialog.show(getSupportFragmentManager(), "encourageDialog");
                        // Runs the pending show transaction now, so the dialog exists before
                        // `getDialog()` is read just below.
                        getSupportFragmentManager().executePendingTransactions();
                        if (mEncourageDialog.getDialog() != null) {
                            // Replaces the dismiss listener on the dialog. This wrapper stops
                            // voice playback and re-enables outside-touch cancel, then forwards to
                            // the fragment's own `onDismiss`, which would otherwise never be
                            // called.
                            mEncourageDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mEncourageDialog.stopVoice();
                                    mEncourageDialog.setIsCanceledOnTouchOutside(true);
                                    mEncourageDialog.onDismiss(dialog);
                                }
                            });
                        }
                    }
                }
            }
        });

        RxViewUtils.clicks(mBinding.imgClose, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Hides the whole encourage layout. It becomes visible again only when
                // `updateEncourageEnterUI` receives a non-empty list.
                mBinding.encourageLayout.setVisibility(View.GONE);
            }
        });

        RxViewUtils.clicks(mBinding.studyPlanConLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Acts only when the presenter holds an entry config with a non-empty jump URL. It
                // then opens that URL and logs the course id.
                if(mPresenter!=null && mPresenter.getStudyPlanEntryConfig()!=null
                        && !TextUtils.isEmpty(mPresenter.getStudyPlanEntryConfig().getJumpUrl())){
                    StartPath.start(PlanActivityV2.this, mPresenter.getStudyPlanEntryConfig().getJumpUrl());
                    Map<String, String> map = new HashMap<>();
                    map.put("courseId", courseId);
                    BuryUtil.click4("click_studyplan_01_01", map);
                }
            }
        });
    }

    private void initViews() {
        // 去掉 elevation 设置的阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The app bar loses its outline, which removes its shadow, while the parent keeps a
            // bounds outline.
            mBinding.rbl.setOutlineProvider(null);
            mBinding.rlParent.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        //初始化公共页面监听
        initGeneralViewListener();
    }

    private void initGeneralViewListener() {
        mBinding.viewStudyCenterGeneral.setGeneralPageClickCallback(new SimpleGeneralPageClickCallBack() {
            @Override
            public void onErrorRetryClick() {
                // Retrying first switches the general page back to loading, so the later
                // `webError` or `stopLoading` finds `mLoading` set.
                startLoading(true);
                refreshData();
            }
        });
    }

    private void initOthers() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing else runs: no adapter is attached and no request is sent.
        if (bundle == null) {
            return;
        }
        parseBundle(bundle);
        initAdapter();
        // `parseBundle` must run before this because both requests use the parsed ids.
        refreshData();
        startLoading(false);
        // 暂时不支持加载更多 事件
        mBinding.pullRefresh.setEnableLoadMore(false);
        mBinding.pullRefresh.setEnableNestedScroll(false);
    }

    @Override
    protected int getRootLoadingId() {
        return R.id.rl_parent;
    }

    private void refreshData() {
        // Presenter可能为空，结束
        if (mPresenter == null) {
            return;
        }
        // Requests the plan. Whether it succeeds or fails, the callback posts one count message.
        mPresenter.getPlanInfo(stuCouId, courseType);
        //加载推荐榜单
        loadEncourageList();
    }

    /**
     * When there is no course id, or no presenter, no request is sent but a count message is still
     * posted. The request threshold is still reached that way.
     */
    private void loadEncourageList() {
        if (TextUtils.isEmpty(courseId)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NET_COUNT);
            }
            return;
        }

        if (mPresenter != null) {
            mPresenter.getEncourageList(UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCouId, courseId, courseType);
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NET_COUNT);
            }
        }

    }

    /**
     * 解析传过来的参数
     *
     * @param bundle
     */
    private void parseBundle(Bundle bundle) {
        // Plain extras are read first. The two JSON extras below, when present, override them.
        courseType = bundle.getString("code");
        stuCouId = bundle.getString("stuCouId");
        subjectId = bundle.getString("subjectId");
        couStatus = bundle.getString("couStatus");
        courseId = bundle.getString("courseId");

        // 拼凑参数解析
        {
            // When present, this JSON replaces all five fields. `optString` returns an empty
            // string for a missing key, so an absent key blanks a field set above. On a parse
            // error the activity finishes with the earlier values left in place.
            String jsonString = getIntent().getStringExtra("extrakey_jsonparam");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    courseType = jsonObject.optString("code");
                    stuCouId = jsonObject.optString("stuCouId");
                    subjectId = jsonObject.optString("subjectId");
                    couStatus = jsonObject.optString("couStatus");
                    courseId = jsonObject.optString("courseId");
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }

        {
            // Applied last, so its `courseId` wins over both the plain extra and the first JSON.
            String jsonString = getIntent().getStringExtra("extrakey_ext_jsonparam");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    courseId = jsonObject.optString("courseId");
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    /**
     * The adapter starts empty. Item taps go to `onItemClick` and task taps go to `onTaskClick`.
     */
    private void initAdapter() {
        mPlanAdapter = new PlanAdapterV2(null);
        mLayoutManager = new WrapperLinearLayoutManager(this);
        mBinding.rvPlan.setLayoutManager(mLayoutManager);
        mBinding.rvPlan.setAdapter(mPlanAdapter);
        //设置任务点击事件
        mPlanAdapter.setOnTaskClickListener(this);
        mPlanAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPlanSuccess(PlanResponse response) {
        stopLoading();
        finishPullRefresh();
        // The adapter receives the presenter's list, not data read from `response`.
        mPlanAdapter.setNewData(mPresenter.getPlanData());
        int count = mPresenter.getPlanData().size();
        // `isEnter` turns false only inside `initAppBarBehaviour` when the scroll position is not
        // -1. With -1, the header views and menu are rebuilt on every successful load.
        if (isEnter) {
            initAppBar(response);
            initRightTopPop(response.getCourseInfo(), response.getFunctions());
            //初始化AppBar的移动
            initAppBarBehaviour(count);
        }
        // The timeline background needs a course type other than "2" and at least one plan. For
        // example, type "1" with 3 plans gets it, while type "2" never does.
        if (!TextUtils.equals(courseType, "2") && count >= 1) {
            mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
        } else {
            mBinding.rvPlan.setBackground(null);
        }
        if(mHandler != null ){
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * A position of -1 means there is no target. With 10 plans and position 7, 10 − 7 = 3 ≤ 4, so
     * the list stacks from the end and shows the last item, index 9. With position 3, 7 > 4, so
     * the course-info header gets only `SCROLL_FLAG_SCROLL`, replacing any other flags, and the
     * list scrolls to index 3.
     */
    private void initAppBarBehaviour(int count) {
        int position = mPresenter.getScrollPosition();
        if (-1 != position) {
            if ((count - position) <= 4) {
                mLayoutManager.setStackFromEnd(true);
                mLayoutManager.scrollToPositionWithOffset(count - 1, 0);
            } else {
                AppBarLayout.LayoutParams layoutParams
                        = (AppBarLayout.LayoutParams) mBinding.llPlanCourseinfo.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                mBinding.llPlanCourseinfo.setLayoutParams(layoutParams);
                // 首次进入页面时定位到滚动位置
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            // 非第一个位置时展开AppBar
            if (position != 0) {
                // Expands the app bar without animation.
                mBinding.rbl.setExpanded(true, false);
            }
            isEnter = false;
        }
        // A new `HeaderBehavior` is installed on every call, even when the position is -1.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBinding.rbl.getLayoutParams();
        // 跟随滑动逻辑
        params.setBehavior(new HeaderBehavior(position));
        mBinding.rbl.setLayoutParams(params);
    }

    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    /**
     * 弹出窗
     *
     * @param info
     */
    private void initRightTopPop(PlanCourseInfo info, List<OpFunctionEntity> menuDatas) {
        // The menu needs both course info and at least one function. Otherwise the menu anchor is
        // hidden and any earlier `mPopupOp` is kept.
        if (info != null && !XesEmptyUtils.isEmpty(menuDatas)) {
            mBinding.rlGroup.setVisibility(View.VISIBLE);
            // An empty `arts` value is passed as 0.
            mPopupOp = new PopupOp(this, info.getCourseName(), info.getCurCourseId()
                    , info.getStuCouId(), subjectId
                    , Integer.parseInt(TextUtils.isEmpty(info.getArts()) ? "0" : info.getArts()), courseType, 1);
            mPopupOp.setPopMenuListener(new PopMenuListener() {
                @Override
                public void onMenuClick(int position, OpFunctionEntity config) {
                    // Every menu item opens the same hide-course confirmation, whatever its
                    // position or config.
                    showConfirmDialog();
                }
            });
            mPopupOp.setData(menuDatas);
        } else {
            mBinding.rlGroup.setVisibility(View.GONE);
        }
    }

    private void showConfirmDialog() {
        // The texts and cancel action are set only on the first build, and the dialog instance is
        // kept for later shows.
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(this, this.getApplication(), false, 2);
            confirmAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
            confirmAlertDialog.setVerifyShowText(getString(R.string.confirm));
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmAlertDialog.cancelDialog();
                }
            });

            confirmAlertDialog.initInfo(getString(R.string.dialog_confirm_hide_course_title), getString(R.string
                    .dialog_hide_course_desc), 2);
        }
        // The verify listener is set on every show, so each confirmation reads the current ids.
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BuryUtil.click(R.string.click_03_90_011, courseId, subjectId);
                confirmAlertDialog.cancelDialog();
                startLoading(true);
                // Shows the loading state, then asks to hide the course. The result arrives in
                // `onHideSuccess` or `onHideFailure`.
                mPresenter.hideCourseRequest("1", courseType, stuCouId);
            }
        });
        final TextView tvMessage = confirmAlertDialog.getMessageWidget();
        // Centers the message after the next layout pass. The listener then removes itself, so the
        // centering runs once per show.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * @param data
     */
    private void initAppBar(PlanResponse data) {
        // With a null response neither view is created, so `planTeacherInfoView` and
        // `planStudyMaterialsView` stay null.
        if (data == null) {
            return;
        }

        showStudyMaterialView(data);
        showTeacherInfoView(data);
    }

    /**
     * 老师信息
     *
     * @param data
     */
    private void showTeacherInfoView(PlanResponse data) {
        // Created on the first load with the current `subjectId`. Later calls only pass new data
        // to `load`.
        if (planTeacherInfoView == null) {
            planTeacherInfoView = new PlanTeacherInfoView(this, mBinding, referPage);
            planTeacherInfoView.setSubjectId(subjectId);
        }
        planTeacherInfoView.load(data);
    }

    /**
     * 加载 学习资料
     *
     * @param data
     */
    private void showStudyMaterialView(PlanResponse data) {
        if (planStudyMaterialsView == null) {
            planStudyMaterialsView = new PlanStudyMaterialsView(this, mBinding, referPage);
            planStudyMaterialsView.setCourseType(courseType);
        }
        planStudyMaterialsView.load(data);
    }

    /**
     * Called after `getPlanSingle` from `onResume`. It shows the presenter's whole list again and
     * leaves the header untouched.
     */
    @Override
    public void onSingleRefresh() {
        if (mPlanAdapter != null) {
            if (mPresenter.getPlanData() != null) {
                mPlanAdapter.setNewData(mPresenter.getPlanData());
            }
        }
    }

    /**
     * The error page appears only if loading was active. The failure still counts toward the
     * threshold.
     */
    @Override
    public void onPlanFailure(String msg) {
        webError(msg);
        finishPullRefresh();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * Only a dialog that is currently added gets the new list. The entry icon is not updated here;
     * it is updated when `updateStudyPlan` runs.
     */
    @Override
    public void onEncourageSuccess(List<EncourageBean> bo) {
        if (mEncourageDialog != null && mEncourageDialog.isAdded()) {
            mEncourageDialog.notifyDataSetChanged(bo);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * A null or empty list hides the entry. Any non-null bean with status 2 turns on the open-box
     * icon: for example, statuses [1, 2, 1] stop at index 1 with true.
     */
    private void updateEncourageEnterUI(List<EncourageBean> bo) {
        if (bo == null || bo.isEmpty()) {
            mBinding.encourageLayout.setVisibility(View.GONE);
            return;
        }
        boolean showOpenBoxIcon = false;
        for (int i = 0; i < bo.size(); i++) {
            EncourageBean mW = bo.get(i);
            if (mW != null && mW.getStatus() == 2) {
                showOpenBoxIcon = true;
                break;
            }
        }

        updateEncourageUI(showOpenBoxIcon);

        mBinding.encourageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 存在状态为2的榜单时，显示 开榜单图标，同时把关闭图标紧紧跟在 开榜单图标后面
     * @param showOpenBoxIcon
     */
    private void updateEncourageUI(boolean showOpenBoxIcon) {
        // Clears `imgClose`'s constraints and rebuilds them from the current layout on every call.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mBinding.encourageConLayout);
        constraintSet.clear(R.id.imgClose);
        constraintSet.connect(R.id.imgClose, ConstraintSet.TOP, R.id.imgEncourage, ConstraintSet.TOP);
        // With the open box, `imgClose` sits inside `imgEncourage`'s top-right corner, 8dp in from
        // its end. Otherwise the margin is 0.
        constraintSet.connect(R.id.imgClose, ConstraintSet.END, R.id.imgEncourage, ConstraintSet.END, showOpenBoxIcon ? (int)getResources().getDimension(R.dimen.study_center_dp_8) : 0);
        if (!showOpenBoxIcon) {
            // Without the open box, `imgClose` is tied top and bottom to `imgEncourage`'s top and
            // start and end to its end, which centers it on that top-right corner.
            constraintSet.connect(R.id.imgClose, ConstraintSet.BOTTOM, R.id.imgEncourage, ConstraintSet.TOP);
            constraintSet.connect(R.id.imgClose, ConstraintSet.START, R.id.imgEncourage, ConstraintSet.END);
        }
        constraintSet.applyTo(mBinding.encourageConLayout);

        // 关闭图标宽高强制为自适应
        if (mBinding.imgClose.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            // The fields are changed on the existing params object, and no new params are set on
            // the view.
            ConstraintLayout.LayoutParams  layoutParams = (ConstraintLayout.LayoutParams) mBinding.imgClose.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }

        if (showOpenBoxIcon) {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_open_box_enter);
        } else {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_box_enter);
        }
    }

    /**
     * Hides the entry and still counts the request, so a failed list does not hold back
     * `updateStudyPlan`.
     */
    @Override
    public void onEncourageFail(String msg) {
        mBinding.encourageLayout.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    @Override
    public void onHideSuccess() {
        // The message is posted before finishing so other "STUDYCENTER" subscribers receive
        // what=1004 with the `stuCouId`. This activity's `onCallBack` ignores 1004.
        stopLoading();
        postMsg();
        finish();
    }

    private void postMsg() {
        Message message = Message.obtain();
        // `Message.obtain` takes the message from the shared pool. Only `what` and `obj` carry
        // data.
        message.what = 1004;
        message.obj = stuCouId;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }

    @Override
    public void onHideFailure(String msg) {
        // Leaves the page open with the plan shown, after a toast asking the user to retry.
        stopLoading();
        XesToastUtils.showToast("隐藏失败，请重试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by `onTaskClick` before a task screen opened. Only the tapped item is reloaded, and
        // the flag is cleared so the reload happens once.
        if (mSingleRefresh) {
            mPresenter.getPlanSingle(mSingleTaskPosition);
            mSingleRefresh = false;
        } if (isOutRefresh) {
            // This check is independent of the one above, so both can run on the same resume. The
            // threshold drops to 1 so one finished request re-runs `updateStudyPlan`. `onPause`
            // has reset `netCount` to 0 by then.
            AllNetCount = 1;
            mPresenter.refreshPlanInfo();
            isOutRefresh = false;
        }
        BuryUtil.pageStartBury(R.string.study_pv_132);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counting restarts after every pause, so requests finished before a pause do not add to
        // the next round.
        netCount = 0;
        BuryUtil.pageEndBury(R.string.study_pv_132);
    }

    /**
     * Every path that ends this page uses this override: the back button, a successful hide, and a
     * JSON parse error.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    @Override
    public void onPullNoMore() {
        // 暂时不支持加载更多
    }

    @Override
    public void onTaskClick(int position) {
        //记录任务点单击的位置
        mSingleRefresh = true;
        // Only records the position. The reload happens in `onResume` when the user returns.
        mSingleTaskPosition = position;
    }

    /**
     * Clears the timeline background while the general page covers the list with display mode 6.
     */
    public void startLoading(boolean isCut) {
        mLoading = true;
        mBinding.viewStudyCenterGeneral.showView(6);
        mBinding.rvPlan.setBackground(null);
    }

    /**
     * The page is hidden only when loading was active. The background is always set to the
     * timeline, and `onPlanSuccess` then replaces it according to course type and count.
     */
    @Override
    public void stopLoading() {
        if (mLoading) {
            mLoading = false;
            mBinding.viewStudyCenterGeneral.hideView();
        }
        mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
    }

    /**
     * When loading is not active, the error is not shown, for example after the page already
     * rendered.
     */
    @Override
    public void webError(String msg) {
        if (mLoading) {
            mLoading = false;
            mBinding.viewStudyCenterGeneral.showView(2, initGeneralPageConfig(msg));
        }
    }

    /**
     * 初始化root视图通用配置errorConfig
     *
     * @param desc
     * @return
     */
    private GeneralPageConfig initGeneralPageConfig(String desc) {
        // A single `errorConfig` is kept and reused. An empty message leaves the tip text from the
        // previous error.
        if (errorConfig == null) {
            errorConfig = new GeneralPageConfig();
        }
        if (!TextUtils.isEmpty(desc)) {
            errorConfig.setTipText(desc);
        }
        return errorConfig;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued count messages so none reach `MyHandler` after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        netCount = 0;

        // Matches the `registerSubscriber` call in `onCreate`.
        MsgCenterManager.getInstance().unregisterSubscriber("STUDYCENTER", this);
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new PlanPresenter(this);
    }

    /**
     * 展示结构为：
     * planNum + " " + planName
     *
     * @param item
     * @return
     */
    private String getPlanName(PlanDetailInfo item) {
        // Builds `planNum + " " + planName`. For example, "3" and "Fractions" give "3 Fractions",
        // a name alone gives "Fractions", a number alone gives "3 " with a trailing space, and
        // both empty give "".
        String nameStr = "";
        if (!TextUtils.isEmpty(item.getPlanNum())) {
            nameStr += item.getPlanNum() + " ";
        }
        if (!TextUtils.isEmpty(item.getPlanName())) {
            nameStr += item.getPlanName();
        }
        return nameStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, including a cancel. Every return with `REQUEST_CODE` reloads the
        // whole plan.
        if (requestCode == REQUEST_CODE) {
            mPresenter.refreshPlanInfo();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that come too fast are dropped before the tap is logged or any screen opens.
        if (checkFastClick()) {
            return;
        }
        // A null item, for example from an out-of-range position, opens nothing.
        PlanDetailInfo item = mPlanAdapter.getItem(position);
        if (item == null) {
            return;
        }
        BuryUtil.click(R.string.click_03_90_008, item.getGradeId(), item.getSubjectId(), item.getCourseId());
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", item.getStuCouId());
        bundle.putString("planId", item.getPlanId());
        bundle.putString("code", item.getType());
        bundle.putString("planDetailTitle", item.getPlanDetailTitle());
        // The counselor id is null when the plan data has no course info.
        bundle.putString("counselorid", mPresenter.getData().getCourseInfo() != null ? mPresenter.getData().getCourseInfo().getCounselorId() : null);
        bundle.putString("planName", getPlanName(item));
        String path = "/studycenter/PlanDetailActivity/xrsmodule";
        Prompt prompt = item.getPrompt();
        if (TextUtils.equals(path, "/studycenter/PlanDetailActivity/xrsmodule")) {
            bundle.putString("courseId", courseId);
        }
        // Type "12" routes to the pre-class page and swaps `courseId` for the course info's
        // current course id.
        if ("12".equals(item.getType())) {
            bundle.putString("courseId", mPresenter.getData().getCourseInfo() != null ? mPresenter.getData().getCourseInfo().getCurCourseId() : null);
            BuryUtil.click(R.string.click_03_90_009, item.getCourseId());
            path = "/studycenter/PreClassPlan/xrsmodule";
        } else if ("13".equals(item.getType()) && prompt != null) {
            // For type "13", a toast text takes priority and nothing is opened.
            if (!TextUtils.isEmpty(prompt.getToast())) {
                XesToastUtils.showToast(prompt.getToast());
                return;
            } else {
                // Otherwise the scheme's "d" query parameter is URI-decoded and parsed as JSON. A
                // missing "d" is parsed as an empty string.
                Uri uri = Uri.parse(prompt.getScheme());
                String queryParameter = uri.getQueryParameter("d");
                String decode = Uri.decode(queryParameter);
                try {
                    JSONObject jsonObject = new JSONObject(decode == null ? "" : decode);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("p");
                    if (jsonObject1 != null) {
                        // `getString` throws when "url" is absent, which the catch below turns
                        // into opening nothing. Only a "p" object with a url opens the browser.
                        String url = jsonObject1.getString("url");
                        Bundle extras = new Bundle();
                        extras.putString("url", url);
                        EvriRexRouter.startModule(mContext, "/module/Browser", extras);
                        return;
                    }
                } catch (JSONException e) {
                    // Any parse failure, like a missing "p" object, ends the tap with no
                    // navigation. Type "13" with a null prompt falls through to the plan detail
                    // page.
                    return;
                }
                return;
            }
        }
        // All other types open the detail page for a result, so returning triggers
        // `refreshPlanInfo`.
        EvriRexRouter.startModuleForResult(this, path, null, REQUEST_CODE, bundle);
        overridePendingTransition(R.anim.anim_activity_in_right, 0);
    }

    /**
     * checkFastClick
     *
     * @return 是否为快速点击（800ms内重复点击）
     */
    private boolean checkFastClick() {
        // The first click ever is always accepted and starts the timing window.
        if (lastClickTimeMills == 0) {
            lastClickTimeMills = System.currentTimeMillis();
            return false;
        }
        // A rejected click does not move the timestamp. For example, clicks at 1000, 1500 and 1900
        // ms give accept, reject (500 ms), accept (900 ms after 1000).
        if (System.currentTimeMillis() - lastClickTimeMills > 800) {
            lastClickTimeMills = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    @Override
    public void onCallBack(String module, Message message) {
        // Only what=1000 is handled. It just sets a flag, so the reload waits until the page is
        // resumed.
        switch (message.what) {
            case 1000:
                isOutRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * The activity is held weakly, so a queued message does not keep a destroyed activity
     * reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PlanActivityV2> mWeakReference;

        public MyHandler(PlanActivityV2 topicBackActivity) {
            // Bound to the main looper, so `netCount` and the layout updates in `updateStudyPlan`
            // always run on the UI thread.
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(topicBackActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NET_COUNT:
                    if (mWeakReference != null) {
                        PlanActivityV2 activity = mWeakReference.get();
                        if (activity != null) {
                            // Counts one finished request. When the count reaches the threshold,
                            // the entry layout is recomputed.
                            activity.netCount++;
                            if (activity.netCount >= activity.AllNetCount) {
                                //所有网络请求完成后更新学习计划入口与榜单入口的布局
                                activity.updateStudyPlan();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Positions the two floating entries. With an entry config and encourage data, encourage sits
     * at 70dp and the study plan sits below it. With a config and no data, the plan sits at 130dp.
     * Without a config, encourage moves to 130dp and the study plan is hidden.
     */
    private void updateStudyPlan(){
        try {
            // With no presenter there is no config or data to lay out, so both entries keep their
            // current state.
            if(mPresenter == null){
                return;
            }
            // Casting to `FrameLayout.LayoutParams` assumes both entries sit in a `FrameLayout`.
            // Any exception in this method is caught below and only printed.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mBinding.encourageConLayout.getLayoutParams();

            if(mPresenter.getStudyPlanEntryConfig()!=null){
                FrameLayout.LayoutParams studyPlanLayoutParams = (FrameLayout.LayoutParams)mBinding.studyPlanConLayout.getLayoutParams();
                if(mPresenter.getEncourageData() != null && mPresenter.getEncourageData().size()>0){

                    int topMargin = XesDensityUtils.dp2px(70);
                    layoutParams.topMargin = topMargin;
                    mBinding.encourageConLayout.setLayoutParams(layoutParams);
                    updateEncourageEnterUI(mPresenter.getEncourageData());

                    // Before encourage is measured its height is 0, so 92dp stands in for it.
                    // Otherwise the real height plus 12dp is used: for example, 200px at density 3
                    // gives 210 + 200 + 36 = 446px.
                    int enHeight = mBinding.encourageConLayout.getHeight();
                    if(enHeight == 0){
                        studyPlanLayoutParams.topMargin = topMargin + XesDensityUtils.dp2px(92);
                    }else {
                        studyPlanLayoutParams.topMargin = topMargin + enHeight + XesDensityUtils.dp2px(12);
                    }

                }else {
                    mBinding.encourageLayout.setVisibility(View.GONE);
                    // With no encourage data, the study-plan entry takes the 130dp slot that
                    // encourage would use without a config.
                    studyPlanLayoutParams.topMargin = XesDensityUtils.dp2px(130);
                }
                mBinding.studyPlanConLayout.setLayoutParams(studyPlanLayoutParams);
                mBinding.studyPlanLayout.setVisibility(View.VISIBLE);
            }else {
                // An empty but non-null list still reaches `updateEncourageEnterUI`, which hides
                // the entry.
                if(mPresenter.getEncourageData() != null){
                    layoutParams.topMargin = XesDensityUtils.dp2px(130);
                    mBinding.encourageConLayout.setLayoutParams(layoutParams);
                    updateEncourageEnterUI(mPresenter.getEncourageData());
                }
                mBinding.studyPlanLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
