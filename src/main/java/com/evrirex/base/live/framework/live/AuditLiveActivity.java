/*
 * Hosts an audit live room: it reads the room parameters from the intent, asks the view model for
 * enter data, and passes the result to the controller. When the controller reports the enter
 * process complete, it starts the init-module phase and sends the init-module request, whose
 * result goes back to the controller. Plugin views are placed into layout containers chosen by
 * region name. A visitor login for bizId 2 reruns initData with isRefresh set. The next enter
 * response then reinitializes IRC and posts an adapter_enter refresh event, instead of repeating
 * the controller's first-time enter handling.
 */
package com.evrirex.base.live.framework.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginLevelUtil;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.StateData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Opened by class name (LiveVideoDispatcher); its route path is LiveActivity's. The intent must
 * carry a "liveParams" extra holding LiveRoomData as JSON.
 */
public class AuditLiveActivity extends BaseLiveActivity<LiveViewModel> {
    /**
     * Set only by onVisitorLogin and never cleared here; once true, every later enter response
     * takes the refresh branch and enter failures are silently ignored.
     */
    private boolean isRefresh;
    /** 加载页面 */
    DataLoadView mLoadingView;
    AppBarLayout mAppBarLayout;
    /**
     * Taken from the enter response's plan info; stays 0 until then and is served by getPattern.
     */
    private int pattern;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen flag after the base setup so the status bar configured in
        // onStatusBarConfig is visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getInflateView() {
        return R.layout.activity_base_audit_live;
    }

    @Override
    protected BaseLiveController initController() {
        return new AuditLiveController(this);
    }

    @Override
    public void initViews() {
        //不开启自动旋转
        setmIsAutoOrientation(false);
        mLoadingView = findViewById(R.id.live_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLoadingView.showLoadingView();
        mLoadingView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry re-sends the enter request with the same arguments initData uses; with no
                // room data the loader is not shown and nothing is sent.
                LiveRoomData liveRoomData = getLiveRoomData();
                if (liveRoomData != null) {
                    mLoadingView.showLoadingView();
                    mViewModel.requestEnter(liveRoomData.getPlanId(), liveRoomData.getStuCouId(), liveRoomData.getBizId(), 2);
                }
                // Analytics click tracking runs whether or not the retry was sent.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initLiveProcessCallbacks() {
        List<ILiveProcessCallBack> callbacks = LiveProcess.getILiveProcessCallBack(this);
        // Every callback LiveProcess returns for this activity is registered on the controller
        // before the process starts.
        for (ILiveProcessCallBack callback : callbacks) {
            mLiveController.addLiveProcessCallback(callback);
        }
    }

    @Override
    public void initData() {
        // The view model needs the controller's HTTP manager before the first request is made.
        mViewModel.setHttpManager(mLiveController.getHttpManager());
        // The parsed room data is used without a null check, so this relies on the "liveParams"
        // extra being present and parsable.
        LiveRoomData liveRoomData = GsonUtils.fromJson(getIntent().getStringExtra("liveParams"), LiveRoomData.class);
        mViewModel.requestEnter(liveRoomData.getPlanId(), liveRoomData.getStuCouId(), liveRoomData.getBizId(), 2);
    }

    @Override
    public void startObserve() {
        super.startObserve();
        mViewModel.mEnterLiveData.observe(this, new Observer<StateData<EnterEntity>>() {
            @Override
            public void onChanged(StateData<EnterEntity> EnterEntityStateData) {
                // Success needs both a SUCCESS status and non-null data; anything else with ERROR,
                // FAILURE or null data falls to the error branch.
                if (EnterEntityStateData.getStatus() == StateData.DataStatus.SUCCESS && EnterEntityStateData.getData() != null) {
                    // Hides the loader, records the pattern, then either refreshes (IRC reinit
                    // plus an adapter_enter refresh event) or, on first load, hands the data to
                    // the controller.
                    showActivityLoading(false);
                    if (EnterEntityStateData.getData().getPlanInfo() != null) {
                        // Without plan info the previous pattern value is kept.
                        pattern = EnterEntityStateData.getData().getPlanInfo().getPattern();
                    }
                    //判断是否是刷新
                    if (isRefresh) {
                        ((LiveController)mLiveController).reInitIrc();
                        //刷新adapter-enter，需要重新获取adapter-enter数据
                        PluginEventBus.onEvent("adapter_enter", PluginEventData.obtainData(AuditLiveActivity.class, "adapter_enter_refresh"));
                    } else {
                        mLiveController.onEnterReqSuccess(EnterEntityStateData.getData(), false);
                    }
                } else if (EnterEntityStateData.getStatus() == StateData.DataStatus.ERROR || EnterEntityStateData.getStatus() == StateData.DataStatus.FAILURE || EnterEntityStateData.getData() == null) {
                    // On a refresh a failed enter keeps the current room on screen and shows no
                    // error view.
                    if (isRefresh) {
                        return;
                    }
                    // Shows the server message as the error tip before switching the loader to its
                    // error state.
                    mLoadingView.setWebErrorTipResource(EnterEntityStateData.getMsg());
                    mLoadingView.showErrorView(2, 1);
                }
            }
        });
    }

    /**
     * Reached through onEnterProcessComplete. It starts the controller's init-module phase and
     * forwards app bar scroll offsets to the controller. Each call adds one more offset listener.
     */
    private void onEnterReqSuccess() {

        mLiveController.onInitModuleReqStart();
        mAppBarLayout = findViewById(R.id.live_app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            mLiveController.onOffsetChanged(appBarLayout, verticalOffset);
        });
    }

    private void requestInitModule(String planId, String courseId, int bizId) {

        UrlConfig urlConfig = mLiveController.getDataStorage().getUrls();
        // With no URL config the request is built with an empty URL.
        String url = urlConfig != null ? urlConfig.getInitModuleUrl() : "";
        LivePluginRequestParam param = new LivePluginRequestParam();
        param.bizId = bizId;
        // A non-numeric planId becomes 0; e.g. "abc" → 0, "123" → 123.
        param.planId = XesConvertUtils.tryParseInt(planId, 0);
        param.url = url;
        param.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        // 0 marks this as a live, not playback, request.
        param.isPlayback = 0;
        getmViewModel().requestInitModule(param, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response JSON is parsed into InitModuleEntity;
                // AuditLiveController.onInitModuleReqSuccess then starts IRC.
                InitModuleEntity initModuleEntity = GsonUtils.fromJson(responseEntity.getJsonObject().toString(), InitModuleEntity.class);
                mLiveController.onInitModuleReqSuccess(initModuleEntity);
            }

            @Override
            public void onFailure(String url, Exception ex, String strMsg) {
                super.onFailure(url, ex, strMsg);
                // The retry action passed to onInitModeFail reissues the same request with the
                // same arguments; courseId is carried along although the request param does not
                // use it.
                onInitModeFail(() -> {
                    requestInitModule(planId, courseId, bizId);
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A business error gets the same retry action as a network failure.
                onInitModeFail(() -> {
                    requestInitModule(planId, courseId, bizId);
                });
            }
        });

    }

    /**
     * 按区域把插件视图加到对应的容器中
     */
    @Override
    public void addView(BaseLivePluginView pluginImpl, int level, ConstraintLayout.LayoutParams params, LiveViewRegion region) {
        // Each anchor view only marks its container: the plugin goes into the anchor's parent.
        // "live_video" and "ppt" share the PPT canvas container, and an unknown region leaves the
        // plugin unattached.
        ViewGroup c = null;
        switch (region.getRegion()) {
            case "live_video":
                c = (ViewGroup) findViewById4Activity(R.id.live_ppt_canvas_anchor_point).getParent();
                break;
            case "teacher_header":
                c = (ViewGroup) findViewById4Activity(R.id.live_teacher_header_anchor_point).getParent();
                break;
            case "student_header":
                c = (ViewGroup) findViewById4Activity(R.id.live_student_header_anchor_point).getParent();
                break;
            case "ppt":
                c = (ViewGroup) findViewById4Activity(R.id.live_ppt_canvas_anchor_point).getParent();
                break;
            case "chat_message":
                c = (ViewGroup) findViewById4Activity(R.id.live_chat_message_anchor_point).getParent();
                break;
            default:
                break;
        }

        if (c != null) {
            // LivePluginLevelUtil turns the plugin's level into a child index within that
            // container, so plugins stack by level.
            int groupLevel = LivePluginLevelUtil.getLevel(c, level, pluginImpl);
            c.addView(pluginImpl, groupLevel, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (view != null && view.getParent() != null) {
            // View hierarchy changes must happen on the main thread; from other threads the
            // removal is posted to the main handler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ((ViewGroup) view.getParent()).removeView(view);
            } else {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The parent is read again inside the posted task, because the view may
                        // have been detached before the task runs.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void addObserver(@NonNull LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    @Override
    public void showActivityLoading(boolean isShow) {
        if (isShow) {
            mLoadingView.showLoadingView();
        } else {
            mLoadingView.hideLoadingView();
        }
    }

    @Override
    public void onEnterProcessComplete() {
        onEnterReqSuccess();
    }

    @Override
    public void onInitModuleStartProcessComplete() {
        // Unlike the enter request, this passes courseId rather than stuCouId; the room data is
        // used without a null check.
        LiveRoomData liveRoomData = getLiveRoomData();
        requestInitModule(liveRoomData.getPlanId(), liveRoomData.getCourseId(), liveRoomData.getBizId());
    }

    @Override
    public void onInitModuleSuccessProcessComplete() {

    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Override
    public void requestRecodeEventsData(String eventsJsonString) {

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Shows the status bar with a white background.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorLogin(LoginActionEvent event) {
        // 游客直播
        if(event.isAlreadyLogin()&&getLiveRoomData()!=null&&getLiveRoomData().getBizId()==2){
            // isRefresh must be set before initData so the observer takes the refresh branch for
            // the new enter response.
            isRefresh = true;
            initData();
        }

        //游客登录成功后发送广播
        if (event != null && event.isAlreadyLogin()) {
            // Broadcast for any already-logged-in event, whatever the bizId; the action is
            // prefixed with the application ID.
            Intent intent = new Intent(AppConfig.APPLICATION_ID + ".login.push_irc_use");
            sendBroadcast(intent);
        }
    }
}
