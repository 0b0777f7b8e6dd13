/*
 * Drives entry into a live room: it shows a loading view, asks the view model for enter data, and
 * passes a successful result to the live controller. Later controller callbacks make the activity
 * request init-module data and event metadata, and each parsed result goes back to the controller.
 * The fields pattern, mPlanId and isRefresh are set by the enter observer and the login
 * subscriber, and they shape logging and the refresh path. In onStop a delayed task tears down the
 * chat room connection if the app is still in the background five seconds later, and onStart
 * undoes this. Every logging helper forwards to mEnterLiveRoomController and skips silently when
 * it is null.
 */
package com.evrirex.base.live.framework.live;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.base.live.framework.event.ActivityResultEvent;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LiveRoomLog;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.StateData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.unifylog.UnifyLogUtil;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放器入口
 */
@Route(path = "/liveframework/live_player/xrsmodule")
public class LiveActivity extends BaseLiveActivity<LiveViewModel> {

    private static final String TAG = "LiveActivity";

    /**
     * mLoadingLayout is the loading container that showActivityLoading shows or hides; mBack is
     * the back button that initViews wires up.
     */
    View mBack, mLoadingLayout;
    /**暂停中*/
    public static boolean isSuspend;

    /**
     * Set to true only in onVisitorLogin. While it is true, a successful enter re-initialises IRC
     * and broadcasts a refresh event instead of running first entry, enter errors are dropped, and
     * enter-start logs are skipped.
     */
    private boolean isRefresh;
    /**
     * Holds the plan pattern from the last successful enter response and stays 0 until then;
     * getPattern and the success log read it.
     */
    private int pattern;
    /**
     * Copied from the room data on enter success so that addEnterSuccessLog can report it.
     */
    private String mPlanId;
    DataLoadView mLoadingView;
    /**
     * Created once, on the first onStop, and reused afterwards, so onStart removes the same
     * instance that was posted.
     */
    private Runnable stopIrcRunnable;
    /**
     * Set to true only when the delayed task really destroyed the IRC controller, which tells
     * onStart to re-initialise it.
     */
    private boolean stopIrc;

    /**
     * 进入直播间的时间（秒）
     */
    private long mStartTime;

    @Override
    protected BaseLiveController initController() {
        return new LiveController(false,this);
    }

    /**
     * Restores the entry controller's saved state first, so that state is in place before
     * addEnterActivityLog records the activity entry.
     */
    @Override
    protected void initLogControl(Bundle savedInstanceState) {
        super.initLogControl(savedInstanceState);
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.onRestoreDataState(savedInstanceState);
        }
        addEnterActivityLog();
    }

    @Override
    public void initViews() {
        // The loading view starts in its loading state and stays there until the enter observer
        // hides it or switches it to the error view.
        mLoadingLayout = findViewById(R.id.fl_live_loading_view);
        mBack = findViewById(R.id.iv_course_video_back);
        mLoadingView = findViewById(R.id.live_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLoadingView.showLoadingView();

        // The retry button re-sends the same enter request from the current room data; it does
        // nothing if the room data is null.
        mLoadingView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                LiveRoomData liveRoomData = getLiveRoomData();
                if (null != liveRoomData) {
                    mLoadingView.showLoadingView();
                    addEnterStartLog(false);
                    mViewModel.requestEnter(liveRoomData.getPlanId(), liveRoomData.getStuCouId(), liveRoomData.getBizId(), 1);
                }
            }
        });
        // Leaving goes through the controller's backLiveRoom when a controller exists; without one
        // the activity simply finishes.
        mBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mLiveController !=null) {
                    mLiveController.backLiveRoom();
                }else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initLiveProcessCallbacks() {
        // Registers every process callback that LiveProcess supplies for this activity with the
        // controller.
        for (ILiveProcessCallBack callBack : LiveProcess.getILiveProcessCallBack(this)) {
            mLiveController.addLiveProcessCallback(callBack);
        }
    }

    @Override
    public void initData() {
        // The view model is given the controller's HTTP manager before the enter request goes out.
        // This method is called at startup and again from onVisitorLogin with isRefresh already
        // true.
        mViewModel.setHttpManager(mLiveController.getHttpManager());

        LiveFrameworkLog.log(TAG, "进入新直播 ： planid :" + mLiveRoomData.getPlanId() + "pattern:" + pattern);
        addEnterStartLog(false);
        mViewModel.requestEnter(mLiveRoomData.getPlanId(), mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId(), 1);
    }

    @Override
    public void startObserve() {
        super.startObserve();
        // Handles every enter result; both success and failure paths end by writing the in-room
        // log.
        mViewModel.mEnterLiveData.observe(this, new Observer<StateData<EnterEntity>>() {
            @Override
            public void onChanged(StateData<EnterEntity> enterUiData) {
                // Counts as success only when the status is SUCCESS and data is non-null; a
                // SUCCESS with null data falls through to the error branch below.
                if (enterUiData.getStatus() == StateData.DataStatus.SUCCESS && enterUiData.getData() != null) {
                    showActivityLoading(false);
                    if (enterUiData.getData().getPlanInfo() != null) {
                        // pattern and mPlanId are set here, before addEnterSuccessLog reads them
                        // further down; reordering would log stale values.
                        pattern = enterUiData.getData().getPlanInfo().getPattern();
                        mPlanId = mLiveRoomData.getPlanId();
                        // Tags the global monitor with planId and pattern; onDestroy clears this
                        // extra with null.
                        GlobalMonitor.getsInstance(ContextManager.getContext()).setExtra(UnifyLogUtil.buildMap("planId", "" + mLiveRoomData.getPlanId(), "pattern", "" + pattern));
                    }

                    // On a refresh the room is already running, so only IRC is restarted and
                    // listeners are told; the first-entry controller path is not run again.
                    if (isRefresh) {
                        ((LiveController) mLiveController).reInitIrc();

                        //分发事件
                        PluginEventBus.onEvent("adapter_enter", PluginEventData.obtainData(LiveActivity.class, "adapter_enter_refresh"));
                    } else {
                        addEnterSuccessLog();
                        mLiveController.onEnterReqSuccess(enterUiData.getData(), false);
                    }
                } else if (enterUiData.getStatus() == StateData.DataStatus.ERROR
                        || enterUiData.getStatus() == StateData.DataStatus.FAILURE
                        || enterUiData.getData() == null) {
                    // During a refresh a failed enter leaves the running room untouched, with no
                    // error view and no fail log.
                    if (isRefresh) {
                        return;
                    }
                    mLoadingView.setWebErrorTipResource(enterUiData.getMsg());
                    //设置帮助中心弹框
                    mLoadingView.setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                        @Override
                        public void onClick(View v) {
                            // The help center URL comes from shared data and defaults to an empty
                            // string if none is stored.
                            String helpCenterUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
                            BuryUtil.click4("help", new HashMap<>());
                            HelpCenterDialog helpCenterDialog = new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), helpCenterUrl);
                            helpCenterDialog.showDialog();
                            HashMap<String, String> logShowHashMap = new HashMap<>();
                            logShowHashMap.put("source", "2");
                            BuryUtil.show4("help_show", logShowHashMap);
                        }
                    });
                    mLoadingView.showErrorView(2, 1);
                    // The response's code and message are reported as is, and the retry flag is
                    // always false here.
                    int code = enterUiData.getCode();
                    String msg = enterUiData.getMsg();
                    addEnterFailLog(code, msg, false);
                }
                LiveRoomLog.inliveRoom(mLiveController.getDLLogger());
            }
        });
    }

    /**
     * Any touch clears isSuspend. When a view has focus, the keyboard is hidden and the result of
     * that call is returned, so super.onTouchEvent is not called in that case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isSuspend = false;
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSuspend = false;
    }

    /**
     * Example: the app is stopped at t=0 and the task runs at t=5s. If the app is still not in
     * front and an IRC controller exists, it is destroyed and stopIrc is set; an onStart before
     * t=5s cancels the task.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //5秒后应用仍不在前台,关闭聊天室
        if (null == stopIrcRunnable) {
            stopIrcRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!ActivityManager.getInstance().isFront()
                            && IRCControllerManager.getInstance().getIrcController() != null) {
                        IRCControllerManager.getInstance().destroy(mContext);
                        stopIrc = true;
                    }
                }
            };
        }

        // Posted on every onStop and marks the activity as suspended.
        LiveMainHandler.postDelayed(stopIrcRunnable, 5 * 1000);
        isSuspend = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels any pending teardown so that a quick return to the app keeps the chat room open.
        if (null != stopIrcRunnable) {
            LiveMainHandler.removeCallbacks(stopIrcRunnable);
        }
        // Rebuilds IRC only if the teardown actually ran, then clears the flag so the next start
        // does not rebuild again.
        if (stopIrc) {
            ((LiveController) mLiveController).reInitIrc();
            stopIrc = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs exit, writes the stay-duration log, clears the monitor extra set on enter success
        // and tears down logging.
        LiveFrameworkLog.log(TAG, "正常退出新直播 ： planid :" + mLiveRoomData.getPlanId());
        addDestroyLog();
        GlobalMonitor.getsInstance(mContext).setExtra(null);
        destroyLogController(false);
        HelpCenterUtils.clearSpan();
    }

    private void onEnterReqSuccess() {
        // Runs once the enter process is complete and moves the controller on to its init-module
        // start stage.
        mLiveController.onInitModuleReqStart();
    }

    /**
     * 请求 初始化直播 Module
     */
    private void requestInitModule(String planId, String courseId, int bizId) {
        // Takes the init-module URL from the controller's stored URL config, or uses an empty
        // string when there is no config.
        addInitModuleStartLog();
        String initModuleUrl = "";
        UrlConfig urlConfig = mLiveController.getDataStorage().getUrls();
        if (urlConfig != null) {
            initModuleUrl = urlConfig.getInitModuleUrl();
        }
        LivePluginRequestParam requestParams = new LivePluginRequestParam();
        requestParams.bizId = bizId;
        // planId is parsed with 0 as the fallback value; courseId is not put into the request and
        // is only carried along for retries.
        requestParams.planId = XesConvertUtils.tryParseInt(planId, 0);
        requestParams.url = initModuleUrl;
        requestParams.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        requestParams.isPlayback = 0;
        getmViewModel().requestInitModule(requestParams, new HttpCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                addInitModuleSuccessLog();
                // The response JSON is parsed into InitModuleEntity on an IO thread, and the
                // controller receives the result on the main thread.
                Observable.create((ObservableOnSubscribe<InitModuleEntity>) emitter -> {
                    InitModuleEntity initModuleEntity = GsonUtils.fromJson(responseEntity.getJsonObject().toString(),InitModuleEntity.class);
                    emitter.onNext(initModuleEntity);
                } ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<InitModuleEntity>() {
                            @Override
                            public void accept(InitModuleEntity initModuleEntity) throws Exception {
                                mLiveController.onInitModuleReqSuccess(initModuleEntity);
                            }
                        });
            }

            @Override
            public void onFailure(String call, Exception e, String message) {
                super.onFailure(call, e, message);
                // Transport failures are logged with code -1, while server errors below use the
                // business code from the response.
                addInitModuleFailLog(-1, message);
                // The retry action repeats the whole request with the same arguments, including a
                // new start log.
                onInitModeFail(() -> {
                    requestInitModule(planId, courseId, bizId);
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                int code = responseEntity.getBusinessCode();
                String message = responseEntity.getErrorMsg();
                addInitModuleFailLog(code, message);

                onInitModeFail(() -> {
                    requestInitModule(planId, courseId, bizId);
                });

            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in initLogControl so that the entry controller's state survives
        // activity recreation.
        super.onSaveInstanceState(outState);
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.onSaveDataState(outState);
        }
    }

    @Override
    public void onEnterProcessComplete() {
        onEnterReqSuccess();
    }

    @Override
    public void onInitModuleStartProcessComplete() {
        // Issues the init-module request with the current room's plan, course and business ids.
        LiveRoomData liveRoomData = getLiveRoomData();
        requestInitModule(liveRoomData.getPlanId(), liveRoomData.getCourseId(), liveRoomData.getBizId());
    }

    @Override
    public void onInitModuleSuccessProcessComplete() {
    }


    @Override
    public void requestRecodeEventsData(String eventId) {
        // Integer.parseInt requires a numeric planId here; a non-numeric one throws
        // NumberFormatException before any request is sent.
        LiveRoomData liveRoomData = getLiveRoomData();
        getmViewModel().getEventsData(eventId
                , Integer.parseInt(liveRoomData.getPlanId())
                , liveRoomData.getBizId()
                , 0
                , new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Assumes the payload is a JSONObject that holds an "event" array;
                        // otherwise the cast or getJSONArray throws.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONArray array = jsonObject.getJSONArray("event");
                        //处理properties 中的null字符串。
                        //jsonObject 的 put and get使用的hashmap赋值取值 所以引用不变  直接操作即可
                        for (int i = array.length() - 1; i >= 0; i--) {
                            JSONObject eventObj = array.getJSONObject(i);
                            if ("null".equals(eventObj.optString("properties"))) {
                                eventObj.put("properties", new JSONObject());
                            }
                        }
                        MetaDataEntity eventsEntity = GsonUtils.fromJson(jsonObject.toString(), MetaDataEntity.class);
                        // The cleaned JSON is parsed into MetaDataEntity and passed to the
                        // controller on the callback's thread.
                        mLiveController.onMetaDataSuccess(eventsEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // A server error is only reported as a warning; nothing retries the
                        // metadata request.
                        UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
                    }
                });
    }

    @Override
    public void addObserver(@NonNull LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    @Override
    public void showActivityLoading(boolean isLoading) {
        // Toggles both the container's visibility and the loading view's own animation state
        // together.
        if (isLoading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView.hideLoadingView();
        }
    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorLogin(LoginActionEvent event) {
        // After a login, rooms with bizId 2 re-run the enter request in refresh mode instead of
        // being rebuilt.
        if (event.isAlreadyLogin() && null != getLiveRoomData() && getLiveRoomData().getBizId() == 2) {
            isRefresh = true;
            initData();
        }
        if (event != null && event.isAlreadyLogin()) {
            // Every logged-in event sends a broadcast whose action is the application id plus a
            // fixed suffix.
            sendBroadcast(new Intent(AppConfig.APPLICATION_ID + ".login.push_irc_use"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //使用EventBus接收onActivityResult值
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }


    private void addEnterActivityLog() {
        if (mEnterLiveRoomController != null) {
            boolean isDownload = getIntent().getBooleanExtra("isDownload", false);
            // The entry time is stored in whole seconds and later used by addDestroyLog to work
            // out how long the user stayed.
            mStartTime = System.currentTimeMillis() / 1000;
            // The controller's destroy flag is reset before the entry log is written.
            mEnterLiveRoomController.resetFlagDestroy();
            mEnterLiveRoomController.addEnterActivityLog(this, mLiveRoomData, isDownload, false);
        }
    }

    private void addDestroyLog() {
        if (mEnterLiveRoomController != null) {
            // Stay duration is end minus start in seconds, for example start 1000 and end 1090
            // give 90.
            long endTime = System.currentTimeMillis() / 1000;
            mEnterLiveRoomController.addDestroyLog(this, mLiveRoomData, mStartTime, endTime, endTime - mStartTime, false);
        }
    }

    private void addEnterStartLog(boolean isRetry) {
        // Start logs are skipped during a login refresh, so a refresh does not log a second room
        // entry.
        if (isRefresh) {
            return;
        }
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addEnterStartLog(this, isRetry);
        }
    }

    private void addEnterSuccessLog() {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addEnterSuccessLog(this, mPlanId, pattern, false);
        }
    }

    private void addEnterFailLog(int code, String msg, boolean isRetry) {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addEnterFailLog(this, code, msg, false);
        }
    }

    private void addInitModuleStartLog() {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addInitModuleStartLog(this, false);
        }
    }

    private void addInitModuleSuccessLog() {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addInitModuleSuccessLog(this, false);
        }
    }

    private void addInitModuleFailLog(int code, String msg) {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addInitModuleFailLog(this, code, msg, false);
        }
    }

}
