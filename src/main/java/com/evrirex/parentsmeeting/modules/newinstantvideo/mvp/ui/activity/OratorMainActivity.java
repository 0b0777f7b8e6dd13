/*
 * Drives one speech-plan screen. It parses launch parameters from a JSON intent extra, asks the
 * presenter for plan data, and on each successful load hands the plan to two view helpers. It then
 * picks between the plan page and the result page from the submit flag and the cached upload task.
 * The helpers report user actions back through the shared OratorPlanPage object, and a Handler
 * runnable re-requests the plan every 5 seconds while the result page is visible and aiReturn is
 * 0. Dialogs are built lazily on first use and reused, and most actions read the latest
 * planEntity, so they assume a load has already succeeded.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.resident.http.ResidentNotificationHttpManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorPlanContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPlanPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanPage;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanRecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanUnrecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorShareViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.MediaScannerConnectionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.ActiveCertificateDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorDownloadDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayMoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayScoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTopicDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Implements the presenter's view contract. The presenter answers each request through the
 * matching onXxxSuccess or onXxxFailure callback below, and those callbacks update planEntity, the
 * helpers and the dialogs.
 */
public class OratorMainActivity extends OratorActivity<OratorPlanContract.View, OratorPlanPresenter> implements
        OratorPlanContract.View {
    /**
     * Log tag for the orientation debug lines in initView and onConfigurationChanged.
     */
    private static final String TAG = "OratorMainActivity";
    // Params parsed from the intent JSON.
    private OratorParams oratorParams;
    // Polls plan data every 5 seconds until the AI result returns.
    Handler handler = new Handler();
    /**
     * Several places post this runnable: initData, refreshData, pull-to-refresh and delete
     * success. So each run re-checks its stop conditions first, because by then the activity may
     * be gone or the result page hidden.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // isDestroyed is set in onDestroy. Stopping here keeps the loop from requesting data
            // for a finished activity.
            if (isDestroyed) {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh-stop", "when activity destroyed");
                handler.removeCallbacks(this);
                return;
            }

            // Polling only applies to the result page. Once the plan page is shown the chain ends,
            // and only a new post restarts it.
            if (!recordedViewHelper.isVisible()) {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh-stop", "when result view gone");
                handler.removeCallbacks(this);
                return;
            }

            // Plan statuses "2" and "3" neither request nor reschedule, so the chain simply ends
            // on this run.
            if ("2".equals(planEntity.getStatus()) || "3".equals(planEntity.getStatus())) {
                // Do nothing.
            } else {
                // Keeps polling only while submit info exists and aiReturn is 0. For example, a
                // run that sees aiReturn 0 requests the plan, passing false as the last argument
                // where other callers pass true, and posts itself again 5000 ms later.
                if (planEntity.getSubmitInfo() != null && planEntity.getSubmitInfo()
                              .getAiReturn() == 0) {
                    UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh", "start");
                    mPresenter.requestPlanData(oratorParams.getStuId(),
                            oratorParams.getOriginPlanId(),
                            oratorParams.getMid(),
                            oratorParams.getCourseId(),
                            oratorParams.getStuCouId(),
                            dataLoadEntity,
                            false);
                    // Self-rescheduling: one run starts a chain that continues until a later run
                    // hits one of the checks above.
                    handler.postDelayed(this, 5000);
                } else {
                    // A non-zero aiReturn or missing submit info drops any pending post of this
                    // runnable.
                    handler.removeCallbacks(this);
                }
            }
        }
    };
    // Data loading and error handling.
    private DataLoadEntity dataLoadEntity;
    // page refresh.
    private SmartRefreshLayout refreshLayout;
    // Back button.
    private ImageView ivBackFromPlan;
    // Tip button.
    private TextView tvTip;

    // The plan entity.
    private OrationPlanEntity planEntity;
    /* =============================================== UI helper =============================================== */
    private OratorPlanRecordedViewHelper recordedViewHelper;
    private OratorPlanUnrecordedViewHelper unrecordedViewHelper;
    private OratorShareViewHelper mShareView;
    /* =============================================== Alert dialog =============================================== */
    private OratorTipAlertDialog cancelUploadAlert;
    private OratorTipAlertDialog fileNonentityAlert;
    private OratorTipAlertDialog hasUnfinishedTaskDialog;
    private OratorTipAlertDialog permissionTip;
    private OratorTipAlertDialog deleteTipDialog;
    private OratorDownloadDialog downloadDialog;
    private ActiveCertificateDialog activeCertificateDialog;
    private OratorSingleBtTipAlertDialog oratorAiRuleAlertDialog;
    private OratorSingleBtTipAlertDialog oratorGoldenRuleAlertDialog;
    /* =============================================== Bottom sliding dialog =============================================== */
    private OratorPlayMoreDialog moreDialog;
    private OratorPlayScoreDialog scoreDialog;
    private OratorTopicDialog oratorTopicDialog;
    private OratorRecordTipDialog recordTipDialog;
    /* =============================================== Callbacks =============================================== */
    private OratorPlayScoreDialog.OnScoreActionCallback scoreActionCallback = new OratorPlayScoreDialog.OnScoreActionCallback() {
        @Override
        public void onSubmitMark() {
            mPresenter.requestAiCorrecting(oratorParams.getOriginPlanId(), oratorParams.getStuId());
        }
    };
    /**
     * Action codes come from OratorPlayMoreDialog. Any code other than 1 or 2 falls to default and
     * does nothing.
     */
    private OratorPlayMoreDialog.OnMoreActionCallback moreActionCallback = new OratorPlayMoreDialog.OnMoreActionCallback() {
        @Override
        public void onMoreAction(int action) {
            switch (action) {
                case 1:// download video.
                    download();
                    break;
                case 2:// delete video.
                    deleteVideo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Gold amount from the share-reward request, kept as a string. onResume parses it, animates it
     * when positive, then empties it so the animation plays once per reward.
     */
    private String strShareGolden;
    /**
     * Bridge handed to both view helpers in initView. Each method forwards a helper's user action
     * to this activity's private methods or to the presenter, so the helpers work only through
     * this interface.
     */
    private OratorPlanPage planPage = new OratorPlanPage() {
        @Override
        public OratorParams getOratorParam() {
            return oratorParams;
        }

        @Override
        public void refreshData() {
            // Marking hasSubmit before the reload means checkUnfinishedUploadTask picks the result
            // page even if it runs again, for example in onResume, before fresh data arrives.
            if (planEntity != null) {
                planEntity.setHasSubmit(1);
            }
            mPresenter.requestPlanData(oratorParams.getStuId(), oratorParams.getOriginPlanId(),
                    oratorParams.getMid(), oratorParams.getCourseId(), oratorParams.getStuCouId(), dataLoadEntity, true);
            // Restarts the polling chain after the reload request.
            handler.postDelayed(runnable, 5000);
        }

        @Override
        public void uploadVideo() {
            reUpload();
        }

        @Override
        public void cancelUpload() {
            OratorMainActivity.this.showCancelUploadDialog();
        }

        @Override
        public void showMore() {
            more();
        }

        @Override
        public void showScore() {
            showScoreDialog();
        }

        @Override
        public void recordVideo() {
            toRecordVideo();
        }

        @Override
        public void playVideo() {
            toPlayVideo();
        }

        @Override
        public void showTaskDetail() {
            showTaskDialog();
        }

        @Override
        public Context getContext() {
            return OratorMainActivity.this;
        }

        @Override
        public void showAiRule() {
            // The dialog is built once, and its content is set on every show from the current
            // star tips.
            if (oratorAiRuleAlertDialog == null) {
                // Built once and styled without a title. Later calls only replace the content and
                // button.
                oratorAiRuleAlertDialog = new OratorSingleBtTipAlertDialog(getContext(), getApplication());
                oratorAiRuleAlertDialog.setTitleGone();
                oratorAiRuleAlertDialog.setContentLineSpace(8f);
                oratorAiRuleAlertDialog.setContentColor("#333333");
            }
                // Content and button are replaced only when star tips exist. Otherwise the dialog
                // shows whatever it held from an earlier call.
                if (null != planEntity && null != planEntity.getSubmitInfo() &&
                        null != planEntity.getSubmitInfo().getAiresult() &&
                        null != planEntity.getSubmitInfo().getAiresult().getStar_tips()) {
                    oratorAiRuleAlertDialog.setContent(
                            planEntity.getSubmitInfo().getAiresult().getStar_tips()).setPositive("知道了", new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            if (null != oratorAiRuleAlertDialog) {
                                oratorAiRuleAlertDialog.cancelDialog();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            // Shown on every call, whether or not the content was updated above.
            oratorAiRuleAlertDialog.showDialog();
        }

        @Override
        public void delVideo() {
            deleteVideo();
        }

        @Override
        public void showGoldenRule() {
            // Unlike the AI rule dialog, content is set only when the dialog is first built, from
            // the gold tips present at that moment. planEntity and its submit info must therefore
            // be non-null on first use.
            if (oratorGoldenRuleAlertDialog == null) {
                oratorGoldenRuleAlertDialog = new OratorSingleBtTipAlertDialog(getContext(), getApplication());
                oratorGoldenRuleAlertDialog.setContentLineSpace(13f);
                // Text size is converted from 4.5 dp to pixels for the device density.
                oratorGoldenRuleAlertDialog.setTvContentSize(XesDensityUtils.dp2px(4.5f));
                oratorGoldenRuleAlertDialog.setContent(planEntity.getSubmitInfo()
                                                                 .getGoldTips()).setPositive("确认", new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        oratorGoldenRuleAlertDialog.cancelDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            oratorGoldenRuleAlertDialog.showDialog();

        }

        @Override
        public void showShareView() {
            // Sharing is skipped until a plan has loaded, because the share helper needs the plan
            // entity.
            if (planEntity != null) {
                mShareView.showShareView(planEntity, new XesShareItemTypeClickListener() {
                    @Override
                    public void onClickItemTypeShare(int shareChannel, int shareItem) {
                        // The share-channel click event is recorded only for plans whose isActive
                        // field is "1". The channel number is sent as a string.
                        if (OratorMainActivity.this.isActive()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("shareChannel", XesConvertUtils.intToString(shareChannel));
                            OratorBuryUtil.clickParamsBury("click_mwhd_02_02", map);
                        }
                        UmsAgentManager.umsAgentDebug(mContext, "xxyjj-share-success",
                                "onClickAndCanShare callback");
                        // Every share click, whatever the channel, reaches onShareSuccess, which
                        // decides whether to request the gold reward.
                        OratorMainActivity.this.onShareSuccess();
                    }

                    @Override
                    public void onCancel(int shareChannel) {
                        // A cancel is recorded only for active plans and only when the channel is
                        // 0.
                        if (OratorMainActivity.this.isActive() && shareChannel == 0) {
                            OratorBuryUtil.clickBury("click_mwhd_02_03");
                        }
                    }

                    @Override
                    public void onFailed(int shareChannel) {
                    }

                    @Override
                    public void onSuccess(int shareChannel) {
                    }
                });
            }
        }

        @Override
        public void redoCommit() {
            // Redo uses the same delete request as deleteVideo, but without the confirmation
            // dialog. Success lands in onDeleteVideoSuccess, which reloads and re-picks the page.
            mPresenter.deleteVideo(oratorParams.getStuId(),
                    oratorParams.getOriginPlanId(), "", oratorParams.getCourseId());
        }

        @Override
        public void showCertificate() {
            // Needs the plan, its thumb-up certificate and the parsed params. If any is missing, a
            // data-error toast is shown instead.
            if (null != planEntity && null != planEntity.getThumpUpCertificate() && null != oratorParams) {
                if (null == activeCertificateDialog) {
                    // The certificate dialog is built once and reused. Each show passes the
                    // current plan's student id, plan id and certificate.
                    activeCertificateDialog = new ActiveCertificateDialog(OratorMainActivity.this, getApplication());
                }
                activeCertificateDialog.showDialog(planEntity.getStuId(), planEntity.getPlanId(), planEntity.getThumpUpCertificate());
                OratorBuryUtil.clickBury("show_mwhd_03_01");
            } else {
                XesToastUtils.showToast("数据异常");
            }
        }
    };

    /**
     * Launch entry point. The JSON goes under ORATOR_JSON_ARGS_KEY and must deserialize to
     * OratorParams, or initData finishes the activity.
     */
    public static void startActivity(Context context, String json) {
        Intent intent = new Intent(context, OratorMainActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", json);
        context.startActivity(intent);
    }

    /**
     * Creates the refresh layout, share helper, load entity and both page helpers, registers with
     * EventBus and binds the listeners. The dataLoadEntity created here is later passed to most
     * presenter plan requests.
     */
    @Override
    protected void initView() {
        int orientation = getResources().getConfiguration().orientation;
        String configurationStr = getResources().getConfiguration().toString();
        String deviceBrand = ResidentNotificationHttpManager.getDeviceBrand();
        // On a landscape start, the portrait suggestion is toasted only when the device brand
        // starts with the prefix checked here. onConfigurationChanged shows the same toast for any
        // brand.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !TextUtils.isEmpty(deviceBrand) && deviceBrand.startsWith("HUAWEI")) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        Log.d(TAG, "initView: orientation " + orientation + " , configurationStr: " + configurationStr);
        XesBusinessUtils.setSteep(this, true);
        // Clears the keep-screen-on flag so this page lets the screen sleep.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        refreshLayout = findViewById(R.id.orator_activity_plan_refresh);
        mShareView = new OratorShareViewHelper(this);
        // Registering the share helper as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(mShareView);
        // Load-more and pull-to-refresh start disabled. onGetPlanDataSuccess enables refresh after
        // the first non-null plan arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // top back button
        ivBackFromPlan = findViewById(R.id.orator_activity_plan_recorded_back_iv);
        // The cast assumes the back button sits in a RelativeLayout. The 32 dp top margin is
        // applied only when layout params are already attached.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBackFromPlan.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = XesDensityUtils.dp2px(32);
            ivBackFromPlan.setLayoutParams(layoutParams);
        }
        // Tip button.
        tvTip = findViewById(R.id.orator_activity_plan_tip_tv);
        // page loading
        dataLoadEntity = new DataLoadEntity(R.id.orator_activity_content, 1);
        dataLoadEntity.setShowLoadingBackground(false);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FFFFFF);

        // The helpers get their views from planPage in onCreate and their data later through
        // setData.
        recordedViewHelper = new OratorPlanRecordedViewHelper();
        unrecordedViewHelper = new OratorPlanUnrecordedViewHelper();

        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        EventBus.getDefault().register(this);
        recordedViewHelper.onCreate(planPage);
        unrecordedViewHelper.onCreate(planPage);

        bindListener();
    }

    /**
     * Builds the tip dialog once from the current record tip, so later calls reuse that text even
     * if planEntity changes. A data-error toast is shown when no plan or no tip has loaded.
     */
    private void shoeRecordTipAlert() {
        if (null == planEntity || null == planEntity.getRecordTip()) {
            XesToastUtils.showToast("数据异常");
            return;
        }
        if (recordTipDialog == null) {
            recordTipDialog = new OratorRecordTipDialog(this, getApplication());
            recordTipDialog.setTitle(planEntity.getRecordTip().getName());
            recordTipDialog.setSubtitle(planEntity.getRecordTip().getContent(), Gravity.CENTER);
            recordTipDialog.setExtendSubtitle(planEntity.getRecordTip().getPostscript());
            // The dialog receives the raw isActive string from the plan, not the boolean from
            // isActive().
            recordTipDialog.setIsActive(planEntity.getIsActive());
            recordTipDialog.setPositive("好的", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    recordTipDialog.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
        recordTipDialog.showDialog();
    }

    private void bindListener() {
        // back press.
        ivBackFromPlan.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The first event is logged only for active plans, in addition to the events
                // below.
                if (isActive()) {
                    OratorBuryUtil.clickBury("click_mwhd_01_01");
                }
                if (null == planEntity) {
                    OratorBuryUtil.clickBuryNew("click_03_124_004",
                            oratorParams);
                } else {
                    if (planEntity.getHasSubmit() == 1) {
                        OratorBuryUtil.clickBuryNew("click_03_127_007",
                                oratorParams);
                    }
                }
                onBackPressed();
            }
        });
        // tip button.
        tvTip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The click event is logged before the dialog attempt, so it is recorded even when
                // the dialog shows the data-error toast instead.
                OratorBuryUtil.clickBuryNew("click_03_124_002",
                        oratorParams);
                shoeRecordTipAlert();
            }
        });

        // Pull-to-refresh returns early if params were never parsed. Otherwise it reloads, passing
        // null where other reloads pass dataLoadEntity, and the success or failure callback closes
        // the refresh indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (oratorParams == null) {
                    return;
                }
                mPresenter.requestPlanData(oratorParams.getStuId(), oratorParams.getOriginPlanId(),
                        oratorParams.getMid(), oratorParams.getCourseId(), oratorParams.getStuCouId(), null, true);
                // Posts another polling chain after each manual refresh.
                handler.postDelayed(runnable, 5000);
            }
        });
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_plan;
    }

    @Override
    public OratorPlanPresenter createPresenter() {
        return new OratorPlanPresenter();
    }

    @Override
    public void onGetPlanDataSuccess(OrationPlanEntity planEntity) {
        // A null plan only ends the refresh indicator as failed and keeps the previous planEntity.
        if (planEntity == null) {
            refreshLayout.finishRefresh(false);
            return;
        }
        // Refresh is first enabled here, so pull-to-refresh is only possible after one successful
        // load.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.finishRefresh(true);
        // The plan is stored before the helpers and checkUnfinishedUploadTask read it. Bury params
        // are reassigned on every load.
        this.planEntity = planEntity;
        recordedViewHelper.setData(planEntity);
        unrecordedViewHelper.setData(planEntity);
        recordedViewHelper.setBuryParams(oratorParams);
        unrecordedViewHelper.setBuryParams(oratorParams);
        checkUnfinishedUploadTask();
    }

    /**
     * Records which page was chosen last. It is set both here in switchPage and in
     * checkUnfinishedUploadTask.
     */
    boolean isIntoResultPage;

    /**
     * switch between two pages if necessary.
     *
     * @param useResultPage true for result page, false for plan page.
     */
    private void switchPage(boolean useResultPage) {
        if (useResultPage) {
            isIntoResultPage = true;
            // Starts page-view timing for the result page and ends it for the plan page, with the
            // same params map. The else branch does the reverse, so each switch closes the other
            // page's timer.
            XrsBury.pvStrByTag("recorder_result_page");
            XrsBury.pvEndByTag("recorder_main_page",getPvBuryParams());
            recordedViewHelper.show();
            unrecordedViewHelper.hide();
            // Active plans get the white back icon on both pages. Otherwise each page uses its own
            // back drawable.
            if (isActive()) {
                ivBackFromPlan.setBackgroundResource(R.drawable.cy_bars_bockwite_icon_normal);
            } else {
                ivBackFromPlan.setBackgroundResource(
                        R.drawable.cy_bars_bock_icon_normal);
            }
        } else {
            isIntoResultPage = false;
            XrsBury.pvStrByTag("recorder_main_page");
            XrsBury.pvEndByTag("recorder_result_page",getPvBuryParams());
            unrecordedViewHelper.show();
            recordedViewHelper.hide();
            if (isActive()) {
                ivBackFromPlan.setBackgroundResource(R.drawable.cy_bars_bockwite_icon_normal);
            } else {
                ivBackFromPlan.setBackgroundResource(R.drawable.orator_selector_circle_back);
            }
        }
    }



    /**
     * Checks the local upload task and switches to the matching page.
     */
    private void checkUnfinishedUploadTask() {
        if (planEntity == null) {
            return;
        }
        // A submitted plan always wins: upload state 3 and the result page, without looking at the
        // local cache.
        if (planEntity.getHasSubmit() == 1) {
            recordedViewHelper.setUploadState(3);
            isIntoResultPage = true;
            this.switchPage(true);
            return;
        }
        // check local upload task.
        if (OratorUploadService.isServiceAlive()) {
            if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
                if (oratorParams.getOriginPlanId().equals(OratorUploadCacheUtils.getCache().getPlanId())) {
                    recordedViewHelper.setUploadState(1);
                    this.switchPage(true);
                } else {
                    this.switchPage(this.planEntity.getHasSubmit() == 1);
                }
            } else {
                // No task of this user, stop the running upload service.
                stopService(new Intent(this, OratorUploadService.class));
                // The same task,which just commit.
                if (null != OratorUploadCacheUtils.getCache() && oratorParams.getOriginPlanId().equals(
                        OratorUploadCacheUtils.getCache()
                                              .getPlanId())) {
                    recordedViewHelper.setUploadState(2);
                    this.switchPage(true);
                } else {
                    this.switchPage(this.planEntity.getHasSubmit() == 1);
                }

            }
        } else {
            if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
                if (oratorParams.getOriginPlanId().equals(OratorUploadCacheUtils.getCache().getPlanId())) {
                    // Example: the service is not running and the cache holds this stuId with a
                    // planId equal to originPlanId, so the upload state is 2 and the result page
                    // is shown.
                    recordedViewHelper.setUploadState(2);
                    this.switchPage(true);
                } else {
                    this.switchPage(this.planEntity.getHasSubmit() == 1);
                }
            } else {
                this.switchPage(this.planEntity.getHasSubmit() == 1);
            }
        }
    }

    @Override
    public void onGetPlanDataFailure(String error) {
        // Closes the refresh indicator as failed and shows the web-data error state on
        // dataLoadEntity.
        refreshLayout.finishRefresh(false);
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.webDataError());
        }
    }

    /**
     * Reloads the plan, restarts polling, and clears hasSubmit locally so
     * checkUnfinishedUploadTask can show the plan page before the reload returns.
     */
    @Override
    public void onDeleteVideoSuccess(String data) {
        XesToastUtils.showToast("视频已删除");
        mPresenter.requestPlanData(oratorParams.getStuId(), oratorParams.getOriginPlanId(),
                oratorParams.getMid(), oratorParams.getCourseId(), oratorParams.getStuCouId(), dataLoadEntity, true);
        handler.postDelayed(runnable, 5000);
        if (planEntity != null) {
            planEntity.setHasSubmit(0);
            checkUnfinishedUploadTask();
        } else {
            XesToastUtils.showToast("数据丢失");
            // With no plan held, the error view gets a retry action that reruns initData, which
            // re-parses the intent and requests again.
            dataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    initData(null);
                }
            });
            postDataLoadEvent(dataLoadEntity.webDataError("数据丢失"));
        }
    }

    @Override
    public void onDeleteVideoFailure(String message) {

    }

    @Override
    public void onDownloadVideoSuccess(String filePath) {
        // Closes the progress dialog and resets it to 0 so the next download starts from an empty
        // bar. The saved path is handed to the media scanner helper.
        XesToastUtils.showToast("保存成功，请到系统相册查看");
        new File(filePath);
        MediaScannerConnectionUtils.refresh(this, filePath);
        downloadDialog.cancelDialog();
        downloadDialog.syncProgress(0);
    }

    @Override
    public void onDownloadVideoFailure() {
        if (downloadDialog == null) {
            return;
        }
        // The failure toast is shown only when a call exists and was not cancelled, so a user
        // cancel through cancelDownload closes the dialog without a message.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            XesToastUtils.showToast("保存失败，请重试");
        }
        downloadDialog.cancelDialog();
        downloadDialog.syncProgress(0);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress is forwarded only while the dialog exists.
        if (downloadDialog != null) {
            downloadDialog.syncProgress(progress);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the JSON written by startActivity. Empty or unparseable input finishes the
        // activity before any request is made.
        String jsonStr = getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        if (TextUtils.isEmpty(jsonStr)) {
            finish();
            return;
        }
        oratorParams = JsonUtil.jsonToObject(jsonStr, OratorParams.class);
        if (oratorParams == null) {
            finish();
            return;
        }
        // First plan request plus the start of the 5-second polling chain.
        mPresenter.requestPlanData(oratorParams.getStuId(), oratorParams.getOriginPlanId(),
                oratorParams.getMid(), oratorParams.getCourseId(), oratorParams.getStuCouId(), dataLoadEntity, true);
        handler.postDelayed(runnable, 5000);
        // Helpers get the bury params only if initView has already created them.
        // onGetPlanDataSuccess sets the params again after every load.
        if (null != recordedViewHelper) {
            recordedViewHelper.setBuryParams(oratorParams);
        }
        if(null!=unrecordedViewHelper){
            unrecordedViewHelper.setBuryParams(oratorParams);
        }

    }

    @Override
    public void onRequestAiCorrectingSuccess(String data) {
        if (planEntity != null) {
            if (planEntity.getSubmitInfo() != null) {
                // Setting aiReturn to 0 locally makes the poll runnable keep requesting. Calling
                // removeCallbacks first leaves a single pending post from this path. Example:
                // aiReturn was non-zero, becomes 0 here, and polling runs until a loaded plan
                // reports non-zero again.
                planEntity.getSubmitInfo().setAiReturn(0);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5000);
                if (null != scoreDialog) {
                    // The open score dialog is refreshed from the submit info just updated, so it
                    // reflects aiReturn 0.
                    OrationScore score = new OrationScore();
                    score.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
                    score.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
                    score.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
                    score.setExplanation(planEntity.getSubmitInfo().getExplanation());
                    score.setScores(planEntity.getSubmitInfo().getScores());
                    score.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
                    score.setTotalScore(planEntity.getSubmitInfo().getTotalScore());
                    scoreDialog.setAiStatus(score, true);
                }
            }
        }
    }

    @Override
    public void onRequestAiCorrectingFailure(String message) {
        // Rebuilds the score dialog from the unchanged submit info, then toasts the presenter's
        // message. Polling is not restarted on this path.
        if (planEntity != null) {
            if (planEntity.getSubmitInfo() != null) {
                if (null != scoreDialog) {
                    OrationScore score = new OrationScore();
                    score.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
                    score.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
                    score.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
                    score.setExplanation(planEntity.getSubmitInfo().getExplanation());
                    score.setScores(planEntity.getSubmitInfo().getScores());
                    score.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
                    score.setTotalScore(planEntity.getSubmitInfo().getTotalScore());
                    scoreDialog.setAiStatus(score, true);
                }
            }
        }
        XesToastUtils.showToast(message);
    }

    @Override
    public void onGetShareGoldenDataSuccess(String data) {

        // The log records the previous value, because it runs before the assignment.
        UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess",
                "strShareGolden  = " + strShareGolden + ": isDestroyed = " + isDestroyed);
        strShareGolden = data;
        // Lets the result helper update its share button after a reward arrives.
        recordedViewHelper.refreshShareBt();
    }

    @Override
    public void onGetShareGoldenDataFailure(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        XesToastUtils.showToast("" + message);
    }

    private void showScoreDialog() {
        // The dialog is created once, wired to the AI-correcting callback.
        if (scoreDialog == null) {
            scoreDialog = new OratorPlayScoreDialog(this, getApplication(), false);
            scoreDialog.setScoreActionCallback(scoreActionCallback);
        }
        // Each show builds a fresh OrationScore from the current submit info, or an empty one when
        // no plan or submit info has loaded.
        OrationScore score = new OrationScore();
        if (planEntity != null) {
            if (planEntity.getSubmitInfo() != null) {
                score.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
                score.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
                score.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
                score.setExplanation(planEntity.getSubmitInfo().getExplanation());
                score.setScores(planEntity.getSubmitInfo().getScores());
                score.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
                score.setTotalScore(planEntity.getSubmitInfo().getTotalScore());
                score.setEnCourageHLight(planEntity.getSubmitInfo().getEnCourageHLight());
            }
        }
        scoreDialog.showDialog(score, true);
    }

    /**
     * show more dialog.
     */
    private void more() {
        // Callback and params are attached only when the dialog is first created.
        if (moreDialog == null) {
            moreDialog = new OratorPlayMoreDialog(this, getApplication());
            moreDialog.setMoreActionCallback(moreActionCallback);
            moreDialog.setParams(oratorParams);
        }
        moreDialog.showDialog(true);
    }

    /**
     * Re-upload video with local file.
     */
    private void reUpload() {
        OratorUploadParam uploadParam = OratorUploadCacheUtils.getCache();
        if (uploadParam != null) {
            if (!fileExists(uploadParam)) {
                return;
            }
            // The result page moves to upload state 1 before the service is started.
            recordedViewHelper.setUploadState(1);
            Intent intent = new Intent(this, OratorUploadService.class);
            intent.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.toJson(uploadParam));
            startService(intent);
        } else {
            // In case of file loss.
            showFileLossDialog();
        }

    }

    /**
     * 上传前判断本地视频文件与图片文件是否存在
     */
    private boolean fileExists(OratorUploadParam uploadParam) {
        try {
            File videoFile = new File(uploadParam.getVideoUrl());
            File imageFile = new File(uploadParam.getImgUrl());
            if (videoFile.exists() && (imageFile.exists() || !"RECORD".equals(uploadParam.getVideoType()))) {
                return true;
            } else {
                showFileLossDialog();
                videoFile.delete();
                imageFile.delete();
                return false;
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "fileExists-exception", e.getMessage());
            return false;
        }
    }

    /**
     * show file loss dialog.
     */
    private void showFileLossDialog() {
        if (fileNonentityAlert == null) {
            fileNonentityAlert = new OratorTipAlertDialog(this, getApplication());
            fileNonentityAlert.setTitle("抱歉,录制的视频已丢失，请重新录制")
                              .setSubtitle("点击确定进行重新录制")
                              .setPositive("确定", new View.OnClickListener() {
                                  @SensorsDataInstrumented
                                  @Override
                                  public void onClick(View view) {
                                      fileNonentityAlert.cancelDialog();
                                      cancelUploadVideo();
                                      toRecordVideo();
                                      SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                  }
                              }).setNegative("取消", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    fileNonentityAlert.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
        fileNonentityAlert.showDialog();
    }

    /**
     * The reward request is sent only when the result page shows the share-gold count and the plan
     * is not active. Its answer arrives in onGetShareGoldenDataSuccess.
     */
    public void onShareSuccess() {
        if (recordedViewHelper.getShareGoldCountView().getVisibility() == View.VISIBLE) {
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-need-request-share-gold", "");
            if (!isActive()) {
                mPresenter.requestShareGolden(
                        mContext,
                        oratorParams.getStuId(),
                        oratorParams.getOriginPlanId(),
                        dataLoadEntity);
            }
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-not-request-share-gold", "");
        }
    }

    /**
     * show alert dialog to make sure cancel upload task or not.
     */
    private void showCancelUploadDialog() {
        if (cancelUploadAlert == null) {
            cancelUploadAlert = new OratorTipAlertDialog(this, getApplication());
            cancelUploadAlert.setTitle("确定要退出上传吗")
                             .setSubtitle("已录制的内容将无法保存")
                             .setPositive("确定", new View.OnClickListener() {
                                 @SensorsDataInstrumented
                                 @Override
                                 public void onClick(View view) {
                                     cancelUploadVideo();
                                     cancelUploadAlert.cancelDialog();
                                     SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                 }
                             }).setNegative("取消", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    cancelUploadAlert.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
        cancelUploadAlert.showDialog();
    }

    /**
     * Cancel the upload task, clear its cache and show the plan page.
     */
    private void cancelUploadVideo() {
        // The helpers are switched directly rather than through switchPage, so the page-view
        // timing tags and the back icon are not changed here.
        recordedViewHelper.hide();
        unrecordedViewHelper.show();
        OratorUploadCacheUtils.clearCache();
    }

    /**
     * show task dialog to introduction.
     */
    private void showTaskDialog() {
        if (planEntity == null) {
            return;
        }
        if (oratorTopicDialog == null) {
            oratorTopicDialog = new OratorTopicDialog(this, getApplication());
        }
        StringBuilder content = new StringBuilder();
        content.append(TextUtils.isEmpty(planEntity.getPlanSortName()) ? "" : planEntity.getPlanSortName());
        content.append(" ");
        content.append(TextUtils.isEmpty(planEntity.getPlanName()) ? "" : planEntity.getPlanName());
        String description = planEntity.getTaskInfo()
                                       .getDescription();
        String task_url = planEntity.getTaskInfo()
                                    .getTask_url();
        String audio = planEntity.getTaskInfo()
                                 .getAudio();
        // isActive() is passed first and selects the dialog's variant.
        oratorTopicDialog.showDialog(isActive(),
                planEntity.getTitle(),
                content.toString(),
                description,
                task_url,
                audio);
    }

    /**
     * jump to play the video page.
     */
    private void toPlayVideo() {
        // Needs loaded params, a plan and submit info. Numeric ids become strings by appending "".
        PlayParams playParams = new PlayParams();
        playParams.setStuId(oratorParams.getStuId());
        playParams.setPlanId(oratorParams.getOriginPlanId()+"");
        playParams.setPlanSortId(planEntity.getPlanSort()+"");
        playParams.setPlanName(planEntity.getPlanName());
        playParams.setPlanSortName(planEntity.getPlanSortName());
        playParams.setTaskId(oratorParams.getMid());
        playParams.setMe(1);
        playParams.setVideoUrl(planEntity.getSubmitInfo().getVideoUrl());
        playParams.setId("");
        playParams.setImgUrl(planEntity.getSubmitInfo()
                                       .getImageUrl());
        // Request code 1004 goes to the player's startActivity4Result, with the play params as
        // JSON.
        OratorVideoPlayerActivity.startActivity4Result(this, oratorParams, 1004, JsonUtil.objectToJson(playParams));
    }

    /**
     * Record video operation.
     */
    private void toRecordVideo() {
        // upload progress check.
        if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
            if (hasUnfinishedTaskDialog == null) {
                hasUnfinishedTaskDialog = new OratorTipAlertDialog(this, getApplication());
                hasUnfinishedTaskDialog.setTitle("您有演讲视频未完成上传，点击确定将覆盖未完成上传的视频")
                                       .setPositive("确定", new View.OnClickListener() {
                                           @SensorsDataInstrumented
                                           @Override
                                           public void onClick(View view) {
                                               cancelUploadVideo();
                                               hasUnfinishedTaskDialog.cancelDialog();
                                               go2Record();
                                               SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                           }
                                       }).setNegative("取消", new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        hasUnfinishedTaskDialog.cancelDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);

                    }
                });
            }
            hasUnfinishedTaskDialog.showDialog();
            Map<String, String> map = JsonUtil.jsonToMap(JsonUtil.toJson(OratorUploadCacheUtils.getCache()));
            map.put("RecordVideo", this.getClass()
                                       .getSimpleName());
            UmsAgentManager.umsAgentDebug(mContext, "RecordVideo-Cache", map);
            return;
        }
        go2Record();
    }

    /**
     * Go to record page.
     */
    private void go2Record() {
        // Copies the task settings into RecordParams. It also writes comment, sync and AI
        // speech-eval info from the plan into the shared oratorParams before launching the
        // recorder, so later uses of oratorParams here carry them too.
        RecordParams recordParams = new RecordParams();
        recordParams.setPlanId(oratorParams.getOriginPlanId() + "");
        recordParams.setPlanSortId(planEntity.getPlanSort() + "");
        recordParams.setPlanName(planEntity.getPlanName());
        recordParams.setTaskId(oratorParams.getMid()+"");
        // Record duration, comment and show time come from taskInfo, which must be non-null.
        recordParams.setRecordDuration(planEntity.getTaskInfo().getRecord_time());
        recordParams.setActivityName("");
        recordParams.setActivityId("");
        recordParams.setRecordComment(planEntity.getTaskInfo().getRecord_comment());
        // record tip.
        recordParams.setRecordTip(planEntity.getRecordTip());
        recordParams.setActive(isActive());
        recordParams.setRecordShowTime(planEntity.getTaskInfo().getRecordShowTime());
        oratorParams.setCommentInfo(planEntity.getCommentInfo());
        oratorParams.setSyncInfo(planEntity.getSyncInfo());
        oratorParams.setAiOralSpeechEval(planEntity.getAiOralSpeechEval());
        OratorVideoRecordActivity.startActivity(this, oratorParams, JsonUtil.toJson(recordParams));
    }

    /**
     * Storage permission check to download video.
     */
    private void download() {
        boolean isSuccess = false;
        // The download proceeds if permission code 205 passes the silent check. Failing that, it
        // still proceeds when the plan is submitted and has submit info. Otherwise a dialog asks
        // the user to enable storage permission.
        if (XesPermission.checkPermissionNoAlert(this, new int[]{205,})) {
            isSuccess = true;
        } else {
            if (planEntity != null && planEntity.getHasSubmit() == 1 && planEntity.getSubmitInfo() != null) {
                isSuccess = true;
            }
        }
        if (isSuccess) {
            showDownloadDialog();
            // The returned call is kept so cancelDownload can cancel it and the failure callback
            // can tell a cancel from an error.
            downloadCall = mPresenter.downloadVideo(planEntity.getSubmitInfo().getVideoUrl(), getDownloadPath());
        } else {
            if (permissionTip == null) {
                permissionTip = new OratorTipAlertDialog(this, getApplication());
                permissionTip.setTitle("读取存储权限被禁止，无法保存视频到本地")
                             .setSubtitle("请去设置中打开读写存储权限")
                             .setNegative("", new View.OnClickListener() {
                                 @SensorsDataInstrumented
                                 @Override
                                 public void onClick(View view) {
                                     permissionTip.cancelDialog();
                                     SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                 }
                             });
            }
            permissionTip.showDialog();
        }

    }

    /**
     * Download the path of local.
     *
     * @return download path.
     */
    private String getDownloadPath() {
        // Builds the external storage root, a separator and FileConfig.videoCacheDir. The name
        // from OratorFileUtils is appended directly to that string, and the directory is created
        // if absent.
        String downloadDir = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + FileConfig.videoCacheDir;
        String downloadPath = downloadDir + OratorFileUtils.getVideoName(oratorParams.getStuId(),
                oratorParams.getCourseId(), oratorParams.getPlanId(), "orator.mp4");
        XesFileUtils.createOrExistsDir(downloadDir);
        return downloadPath;
    }

    /**
     * Delete video.
     */
    private void deleteVideo() {
        if (deleteTipDialog == null) {
            deleteTipDialog = new OratorTipAlertDialog(this, getApplication());
            deleteTipDialog.setTitle("确定要删除视频吗？")
                           .setNegative(getResources().getString(R.string.orator_tip_cancel), new OnUnDoubleClickListener() {
                               @Override
                               public void onUnDoubleClick(View view) {
                                   deleteTipDialog.cancelDialog();
                               }
                           })
                           .setPositive(getResources().getString(R.string.orator_tip_sure), new OnUnDoubleClickListener() {
                               @Override
                               public void onUnDoubleClick(View view) {
                                   // The delete request uses the same arguments as redoCommit.
                                   // Success triggers onDeleteVideoSuccess, and
                                   // onDeleteVideoFailure does nothing.
                                   mPresenter.deleteVideo(oratorParams.getStuId(),
                                           oratorParams.getOriginPlanId(), "", oratorParams.getCourseId());
                                   deleteTipDialog.cancelDialog();
                               }
                           });
        }
        deleteTipDialog.showDialog();
    }

    /**
     * Show download progress alert dialog.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new OratorDownloadDialog(this);
            downloadDialog.setOnCancelClick(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    cancelDownload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
        // Resets progress to 0 and closes the more dialog. The more dialog must already exist,
        // since download is started from its action callback.
        downloadDialog.syncProgress(0);
        moreDialog.cancelDialog();
        downloadDialog.showDialog();
    }

    /**
     * OkHttp call returned by the presenter for the current download. It stays null until the
     * first download.
     */
    private Call downloadCall;

    /**
     * Cancel download operation.
     */
    private void cancelDownload() {
        // Cancelling closes the dialog here. onDownloadVideoFailure then sees isCanceled and skips
        // the error toast.
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadDialog.cancelDialog();
        }
    }

    /**
     * Returns false; switchPage sends the page-view start and end events itself.
     */
    @Override
    protected boolean needAutoPvBury() {
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded to each helper that exists.
        if (recordedViewHelper != null) {
            recordedViewHelper.onPause();
        }
        if (unrecordedViewHelper != null) {
            unrecordedViewHelper.onPause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the page decision so that upload progress made while the screen was away is
        // reflected.
        if (planEntity != null) {
            checkUnfinishedUploadTask();
        }
        try {
            // A null or empty string throws NumberFormatException, which is caught and logged.
            // Example: "5" plays the gold animation with 5 and resets the string to "", so the
            // next resume lands in the catch.
            int shareGold = Integer.parseInt(strShareGolden);
            if (!isDestroyed && shareGold > 0) {
                recordedViewHelper.showGoldAnim("分享成功", shareGold);
                strShareGolden = "";
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess",
                        "share success and got gold = " + shareGold);
            } else {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess",
                        "share success but gold 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess", "share  exception");
        }
    }

    /**
     * Set in onDestroy. The poll runnable and onResume read it to skip work for a destroyed
     * activity.
     */
    boolean isDestroyed;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polling posts are not removed here. The runnable stops on its next run through
        // this flag.
        isDestroyed = true;
        // Matches the register call in initView, after which the helpers release their resources.
        EventBus.getDefault().unregister(this);
        if (recordedViewHelper != null) {
            recordedViewHelper.onDestroy();
        }
        if (unrecordedViewHelper != null) {
            unrecordedViewHelper.onDestroy();
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Each value falls back to "" when params were not parsed, so the map always carries all
        // four keys.
        Map<String,Object> map = new HashMap<>();
        map.put("plan_id",oratorParams != null ? oratorParams.getPlanId() : "");
        map.put("subject_id",oratorParams != null ? oratorParams.getSubjectId() : "");
        map.put("course_id",oratorParams != null ? oratorParams.getCourseId() : "");
        map.put("source",oratorParams != null ? oratorParams.getSource() : "");
        return map;
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Suggests portrait on any change to landscape, without the brand check used in initView.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        Log.d(TAG, "onConfigurationChanged: newConfig: "+orientation);
    }

    /**
     * True only when a plan is loaded and its isActive field equals "1". It selects back icons,
     * bury events and dialog variants, and whether the share reward is requested.
     */
    private boolean isActive() {
        return null != planEntity && TextUtils.equals("1", planEntity.getIsActive());
    }

}
