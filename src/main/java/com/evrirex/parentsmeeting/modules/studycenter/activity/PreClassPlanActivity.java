/*
 * Shows a course's pre-class preparation plan as a list of task cards. initData builds the request
 * parameters from the launching Intent and watches the ViewModel's plan LiveData, then starts the
 * first load. Each result is either a PreClassPlanEntity, which fillData renders, or some other
 * object, which is treated as an error. Pull-to-refresh, the error-view retry and onResume all go
 * back through requestData. Task buttons can open a browser or another app, and some of them set
 * the refresh flag so the plan reloads when the user comes back.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;
import com.evrirex.parentsmeeting.modules.studycenter.model.PreClassPlanViewModel;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明:  课前准备界面
 */
@Route(path = "/studycenter/PreClassPlan/xrsmodule")
public class PreClassPlanActivity extends XrsBaseFragmentActivity {

    private SmartRefreshLayout mSmartRefreshLayout;
    private DataLoadView mDataLoadView;
    private LinearLayout llTasks;
    /**
     * Last plan that loaded successfully. Once it is set, later failed loads leave it on screen
     * instead of showing the error view.
     */
    private PreClassPlanEntity mPreClassPlanEntity;
    private PreClassPlanViewModel mViewModel;
    /**
     * Built once in initData and reused for every request and tracking call. It is null before
     * initData runs.
     */
    private PreClassPlanEntity.RequestParam mParam;
    /**
     * Set after a task has launched another app; onResume uses it to reload once and then clears
     * it.
     */
    private boolean refresh;
    /**
     * Makes sure the title bar's right-button listener and style are set up only on the first
     * fillData.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        setContentView(R.layout.activity_pre_class_plan);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    protected Object getPvBuryParams() {
        // Page-view tracking parameters. If this is called before initData has built mParam, the
        // map is returned empty.
        Map<String, Object> pvParams = new HashMap<>();
        if (mParam != null) {
            pvParams.put("course_id", mParam.courseId);
        }
        return pvParams;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() {
        mTitleBar = new AppTitleBar(this, "课前准备");
        llTasks = findViewById(R.id.ll_activity_pre_class_plan_tasks);
        mSmartRefreshLayout = findViewById(R.id.sml_activity_pre_class_plan);
        // Only pull-down refresh is enabled. It requests data without the full-screen loading
        // view, since the refresh header already shows progress.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData(false);
            }
        });
        mDataLoadView = findViewById(R.id.dlv_activity_pre_class_plan);
        mDataLoadView.setShowLoadingBackground(false);
        // Retrying from the error view shows the full loading view again.
        mDataLoadView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 1、 扩展字段传值
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        // 2、 key-value传值
        if (!TextUtils.isEmpty(jsonParam)) {
            // A non-empty JSON extra takes precedence, and the separate extras below are then
            // ignored. Note that the counsellor id is read from the key "counselorid".
            mParam = JsonUtil.jsonToObject(jsonParam, PreClassPlanEntity.RequestParam.class);
        } else {
            mParam = new PreClassPlanEntity.RequestParam();
            mParam.courseId = getIntent().getStringExtra("courseId");
            mParam.planId = getIntent().getStringExtra("planId");
            mParam.code = getIntent().getStringExtra("code");
            mParam.stuCouId = getIntent().getStringExtra("stuCouId");
            mParam.counsellorId = getIntent().getStringExtra("counselorid");
        }
        // NewInstanceFactory creates a new instance directly, not through the activity's
        // ViewModelStore. Registering it as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(PreClassPlanViewModel.class);
        getLifecycle().addObserver(mViewModel);
        mViewModel.getPlanData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                // The refresh header is closed for every result, whether it succeeded or failed.
                mSmartRefreshLayout.finishRefresh();
                if (object instanceof PreClassPlanEntity) {
                    mDataLoadView.hideLoadingView();
                    mDataLoadView.setShowLoadingBackground(true);
                    mPreClassPlanEntity = (PreClassPlanEntity) object;
                    fillData();
                } else {
                    // If a plan is already shown, a failure is not displayed at all. Otherwise the
                    // error object's string form becomes the tip text, so a null result shows
                    // "null".
                    if (mPreClassPlanEntity == null) {
                        DataLoadView dataLoadView = mDataLoadView.setWebErrorTipResource(object + "");
                        dataLoadView.showErrorView();
                    }
                }
            }
        });
        // The first load shows the full-screen loading view.
        requestData(true);
    }

    /**
     * 请求数据
     */
    protected void requestData(boolean isShowLoading) {
        // True for the first load, the error retry and the reload on resume; false for
        // pull-to-refresh.
        if (isShowLoading) {
            mDataLoadView.setLoadingTextTips("");
            mDataLoadView.showLoadingView();
        }
        mViewModel.requestData(mParam);
    }



    /**
     * 链式填充数据
     */
    private void fillData() {
        // Old cards are removed so each successful load rebuilds the list instead of appending to
        // it.
        llTasks.removeAllViews();
        mTitleBar.setTitle(mPreClassPlanEntity.getTitle());
        // The click listener reads mPreClassPlanEntity when it is tapped, so it always passes the
        // latest plan to the help screen. That is why registering it once is enough.
        if (isFirst) {
            mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(mContext, PreClassHelpActivity.class);
                    intent.putExtra("extrakey_jsonparam", JsonUtil.toJson(mPreClassPlanEntity));
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_in_right, 0);
                }
            });
            mTitleBar.setRightTextColor(UIUtil.getColor(R.color.COLOR_333333));
            mTitleBar.setBtnRightTextSize(15);
            isFirst = false;
        }
        // When there is no introduction content, the help button is hidden by giving it empty
        // text.
        if (mPreClassPlanEntity.getIntroduce().size() == 0) {
            mTitleBar.setBtnRightText("");
        } else {
            mTitleBar.setBtnRightText("帮助");
        }
        for (int index = 0; index < mPreClassPlanEntity.getCourseTask().size(); index++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every card except the first gets a 12dp top gap. For three tasks the margins are 0,
            // 12 and 12 dp.
            if (index != 0) {
                params.topMargin = XesDensityUtils.dp2px(12);
            }
            llTasks.addView(getTaskView(mPreClassPlanEntity.getCourseTask().get(index)), params);
        }
    }

    private View getTaskView(final StudyTask taskBean) {
        // The show event is logged each time a card is built, so every reload logs it again for
        // every task.
        XrsBury.showBury(UIUtil.getString(R.string.show_03_121_001), taskBean.getButtonText(), mParam.courseId);
        View taskView = View.inflate(this, R.layout.layout_pre_class_plan_task, null);
        TextView taskName = taskView.findViewById(R.id.tv_pre_class_plan_task_name);
        TextView taskDesc = taskView.findViewById(R.id.tv_pre_class_plan_task_desc);
        TextView taskStat = taskView.findViewById(R.id.tv_pre_class_plan_task_stat);
        // Status "2" or "4" gets the solid red background and pure white text. Any other status
        // gets the translucent background and text with 0xCC alpha.
        taskStat.setBackgroundResource("2".equals(taskBean.getStatus()) || "4".equals(taskBean.getStatus()) ? R.drawable.shape_corners_solid_16_e02727 : R.drawable.shape_corners_solid_16_66e02727);
        taskStat.setTextColor(("2".equals(taskBean.getStatus()) || "4".equals(taskBean.getStatus())) ? Color.WHITE : 0xCCFFFFFF);
        ImageView taskIcon = taskView.findViewById(R.id.iv_pre_class_plan_task_icon);
        ImageLoader.with(mContext).placeHolder(R.drawable.shape_corners_4dp_f1f1f1).load(taskBean.getTaskIcon()).into(taskIcon);
        taskName.setText(taskBean.getName());
        taskDesc.setText(taskBean.getMsg());
        taskStat.setText(taskBean.getButtonText());

        // Code "55" opens the action in a browser only when its act is "2", and returns either
        // way. Every other code first requires WeChat to be installed, otherwise a toast is shown
        // and nothing else happens. After that, codes "50" and "42" open the action when the
        // status is "2", or show the tips when the status is "4". Any other combination does
        // nothing further.
        taskStat.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                XrsBury.clickBury(UIUtil.getString(R.string.click_03_121_001), taskBean.getButtonText(), mParam.courseId);
                if ("55".equals(taskBean.getCode())) {
                    Action action = taskBean.getAction();
                    if (action != null) {
                        if ("2".equals(action.getAct())) {
                            action.setTarget("browser");
                            MoudleActionMgr.start(action, PreClassPlanActivity.this, "");
                        }
                    }
                    return;
                } else {
                    final XesShareBll xesShareBll = new XesShareBll(PreClassPlanActivity.this, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                    if (!xesShareBll.isWXAvailable()) {
                        XesToastUtils.showToast("你还未安装微信客户端，无法打开");
                        return;
                    }
                }
                if ("50".equals(taskBean.getCode()) || "42".equals(taskBean.getCode())) {
                    if ("2".equals(taskBean.getStatus())) {
                            // Empty tips fall back to a default "opening WeChat" message.
                            mDataLoadView.setLoadingTextTips(TextUtils.isEmpty(taskBean.getTips()) ? "正在打开微信..." : taskBean.getTips());
                            mDataLoadView.showLoadingView();
                            // After one second, WeChat is checked again and the refresh flag is
                            // set only if it is available. The action is started in both cases.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final XesShareBll xesShareBll = new XesShareBll(PreClassPlanActivity.this, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                                    if (xesShareBll.isWXAvailable()) {
                                        refresh = true;
                                    }
                                    mDataLoadView.hideLoadingView();
                                    MoudleActionMgr.start(taskBean.getAction(), PreClassPlanActivity.this, "");
                                }
                            }, 1000);
                    } else if ("4".equals(taskBean.getStatus())) {
                        XesToastUtils.showToast(taskBean.getTips());
                    }
                }
            }
        });
        return taskView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with the full loading view once, then clears the flag so later resumes do not
        // reload.
        if (refresh) {
            mDataLoadView.setShowLoadingBackground(true);
            requestData(true);
            refresh = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit slides out to the right, matching the slide-in-from-right animation used when the
        // help screen opens.
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    @Override
    protected UIData initUIData() {
        return null;
    }



    /**
     * Copies the task's toast message to the clipboard. Any exception while copying is swallowed
     * and reported as a copy failure. On success, it requires WeChat, shows a loading tip for one
     * second, then opens WeChat and sets the refresh flag so the plan reloads on return.
     */
    private void copyWx(StudyTask taskBean) {
        boolean ret = false;
        try {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", taskBean.getToastMsg());
            clipboard.setPrimaryClip(clip);
            ret = true;
        } catch (Exception e) {
        }
        if (ret) {
            final XesShareBll xesShareBll = new XesShareBll(this, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
            if (!xesShareBll.isWXAvailable()) {
                XesToastUtils.showToast("还没有安装微信，请先安装微信");
            } else {
                mDataLoadView.setLoadingTextTips(TextUtils.isEmpty(taskBean.getTips()) ? "班主任微信已复制，正在打开微信..." : taskBean.getTips());
                mDataLoadView.showLoadingView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDataLoadView.hideLoadingView();
                        xesShareBll.openWxApp();
                        refresh = true;
                    }
                }, 1000);
            }
        } else {
            XesToastUtils.showToast("复制失败，请稍后重试");
        }
    }
}
