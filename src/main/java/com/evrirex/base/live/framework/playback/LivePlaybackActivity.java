/*
 * Runs a playback room's loading sequence in three steps: enter data, then init-module data, then
 * event metadata, handing each result to the live controller. Each step first tries a one-shot
 * cache kept per plan and student, which is read only for continue-play rooms, and otherwise makes
 * a network request through the view model. The enter result arrives through an observed LiveData,
 * which either enters the room, shows a "not generated" error, or only reinitialises IRC after a
 * visitor login refresh. The overrides onEnterProcessComplete and onInitModuleStartProcessComplete
 * start the next steps. The activity also manages the loading overlay, a startup delay for
 * continue-play and mark-wheel rooms, and entry and exit logs with the session length in seconds.
 */
package com.evrirex.base.live.framework.playback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.ActivityResultEvent;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.LiveViewModel;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LiveRoomLog;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.StateData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.common.util.MethodUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/liveframework/live_playerback/xrsmodule")
public class LivePlaybackActivity extends BaseLiveActivity<LiveViewModel> {
    private static final String TAG = "LivePlaybackActivity";
    /**
     * Lower bound, in milliseconds, for the startup delay in initData; a shorter room load delay
     * is raised to this value.
     */
    private static final long MIN_DELAY_MILLIS = 2000;
    View mBack;
    DataLoadView mLoadingView;
    View mLoadingLayout;
    private Handler mHandler;
    /**
     * Server pattern taken from the enter response's plan info; it stays 0 until a successful
     * enter carries plan info, and getPattern returns it.
     */
    private int pattern;
    /**
     * Set by onVisitorLogin; once it is true, a successful enter response only reinitialises IRC
     * in the running room, and a failed one is ignored.
     */
    private boolean isRefresh;
    /**
     * Makes the continue-play delay in initData happen at most once, so any later initData call
     * loads immediately.
     */
    private boolean isDelayed;

    /**
     * Seconds since the epoch at which loadData ran.
     */
    private long mStartTime;
    /**
     * Plan id captured when an enter response with plan info arrives, then passed to the
     * enter-success log; it stays null otherwise.
     */
    private String mPlanId;

    @Override
    protected BaseLiveController initController() {
        // The playback controller built here is what every later step reaches through
        // mLiveController.
        return new LivePlayBackController(true, this);
    }

    @Override
    protected void initLogControl(Bundle savedInstanceState) {
        super.initLogControl(savedInstanceState);
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.resetFlagDestroy();
        }
    }

    @Override
    public void initViews() {
        // When the room was opened with bxLink "2", the jump to the classroom is reported as a
        // success as soon as the views are built.
        if (mLiveRoomData != null && "2".equals(mLiveRoomData.getBxLink())) {
            UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(this, mLiveRoomData.getPageFrom(), mLiveRoomData.getFromSubType(), "result", true, null, null);
        }
        mLoadingLayout = findViewById(R.id.fl_live_loading_view);
        if (mLoadingLayout != null && mLiveRoomData != null) {
            // Continue-play and mark-wheel rooms, which initData loads only after a delay, get a
            // white loading background.
            if (mLiveRoomData.isContinuePlay() || mLiveRoomData.isMarkWheelPlay()) {
                mLoadingLayout.setBackgroundColor(this.getColor(R.color.COLOR_FFFFFF));
            }
        }
        mBack = findViewById(R.id.iv_course_video_back);
        mLoadingView = (DataLoadView) findViewById(R.id.live_loading_view);
        mLoadingView.setShowLoadingBackground(false);

        // The spinner appears at once; showActivityLoading(false) hides it later.
        mLoadingView.showLoadingView();
        mLoadingView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LiveRoomData liveRoomData = getLiveRoomData();
                if (liveRoomData != null) {
                    mLoadingView.showLoadingView();
                    // Retry calls requestPlayBackEnter directly and skips the cache lookup in
                    // getPlayBackEnterCache.
                    mViewModel.requestPlayBackEnter(liveRoomData.getPlanId(), liveRoomData.getStuCouId(),
                            liveRoomData.getBizId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Back goes through the controller's exit path when a controller exists, and
                // otherwise finishes the activity directly.
                if (mLiveController != null) {
                    mLiveController.backLiveRoom();
                } else {
                    LivePlaybackActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void initLiveProcessCallbacks() {
        // Each process callback that LiveProcess supplies for this activity is registered with the
        // controller in the order returned.
        for (ILiveProcessCallBack callBack : LiveProcess.getILiveProcessCallBack(this)) {
            mLiveController.addLiveProcessCallback(callBack);
        }
    }

    @Override
    public void initData() {
        // Only the first call for a continue-play or mark-wheel room is delayed; because the flag
        // is set before posting, a later call such as the one from onVisitorLogin goes straight to
        // loadData.
        if ((!isDelayed) && (mLiveRoomData != null) && (mLiveRoomData.isContinuePlay() || mLiveRoomData.isMarkWheelPlay())) {
            isDelayed = true;
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            // Dropping pending messages first leaves at most one delayed load queued.
            mHandler.removeCallbacksAndMessages(null);
            // The delay is the larger of the room's load delay and 2000 ms: a load delay of 500
            // gives 2000, and 3500 gives 3500.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, Math.max(mLiveRoomData.getLoadDelayTime(), MIN_DELAY_MILLIS));
        } else {
            loadData();
        }
    }

    private void loadData() {
        // The HTTP manager is handed over before the null check, so the view model is wired even
        // when there is no room data and nothing loads.
        mViewModel.setHttpManager(mLiveController.getHttpManager());
        if (mLiveRoomData == null) {
            return;
        }
        LiveFrameworkLog.log(TAG, "进入新回放 ： planid :" + mLiveRoomData.getPlanId());
        // Start time is kept in seconds. addDestroyLog subtracts it from the end time in seconds,
        // and if loadData never ran it is still 0, so the reported duration is zero.
        mStartTime = System.currentTimeMillis() / 1000;
        // Starts the enter step: a cached entity is used when one exists, otherwise the network is
        // asked.
        getPlayBackEnterCache(mLiveRoomData.getPlanId(), mLiveRoomData.getStuCouId(),
                mLiveRoomData.getBizId());
    }

    private void getPlayBackEnterCache(String courseId, String stuCouId, int bizid) {
        // getCacheStr reads only for continue-play rooms and clears the entry on read, so a cached
        // enter serves at most one load.
        String enterStr = getCacheStr("playback_enter");
        EnterEntity enterEntity = null;
        if (!TextUtils.isEmpty(enterStr)) {
            try {
                // A malformed cache entry is swallowed here and leaves the entity null, which
                // falls back to the network request.
                enterEntity = GsonUtils.fromJson(enterStr, EnterEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (enterEntity != null) {
            // The cached server time is moved forward by the time elapsed since caching, measured
            // on the monotonic elapsedRealtime clock: an entry cached at 10000 ms elapsed and read
            // at 13000 ms gains 3000.
            enterEntity.nowTime += SystemClock.elapsedRealtime() - enterEntity.cacheElapsedRealtime;
            mViewModel.onPlayBackEnterSuccess(enterEntity, stuCouId);
        } else {
            mViewModel.requestPlayBackEnter(courseId, stuCouId, bizid);
        }
    }

    @Override
    public void startObserve() {
        super.startObserve();
        mViewModel.mEnterLiveData.observe(this, new Observer<StateData<EnterEntity>>() {
            @Override
            public void onChanged(StateData<EnterEntity> data) {
                if (data.getStatus() == StateData.DataStatus.SUCCESS && data.getData() != null) {
                    if (data.getData().getPlanInfo() != null) {
                        // pattern and mPlanId are captured before branching so that
                        // addEnterSuccessLog and getPattern can read them.
                        pattern = data.getData().getPlanInfo().getPattern();
                        if (mLiveRoomData != null) {
                            mPlanId = mLiveRoomData.getPlanId();
                        }
                    }
                    // After a visitor login refresh the room is already running, so only IRC is
                    // reinitialised, with no new enter and no enter log.
                    if (isRefresh) {
                        // 当前已经在回放直播间
                        ((LiveController) mLiveController).reInitIrc();
                    } else {
                        // The room is entered only if the recording exists for its video mode;
                        // otherwise the "not generated" error is shown with a retry button and a
                        // help link.
                        if (isHavePlayback(data.getData())) {
                            mLiveController.onEnterReqSuccess(data.getData(), true);
                        } else {
                            mLoadingView.setErrorBackgroundColor(R.color.COLOR_FF878E9A);
                            mLoadingView.setWebErrorTipResource("回放未生成").setBtnRefreshTips("重试").setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    String helpUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
                                    BuryUtil.click4("help", new HashMap());
                                    new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), helpUrl).showDialog();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("source", "2");
                                    BuryUtil.show4("help_show", map);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).showErrorView(2, 1);
                        }
                        // The enter-success log is written whether or not the recording exists,
                        // but never on a refresh.
                        addEnterSuccessLog();
                    }
                } else if (data.getStatus() == StateData.DataStatus.ERROR || data.getStatus() ==
                        StateData.DataStatus.FAILURE || data.getData() == null) {
                    // A failure during a refresh leaves the running room untouched and returns
                    // before the room log below.
                    if (isRefresh) {
                        return;
                    }
                    mLoadingView.setErrorBackgroundColor(R.color.COLOR_FF878E9A);
                    // The server's message becomes the error text.
                    mLoadingView.setWebErrorTipResource(data.getMsg());
                    mLoadingView.setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            String helpUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
                            BuryUtil.click4("help", new HashMap());
                            new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), helpUrl).showDialog();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "2");
                            BuryUtil.show4("help_show", map);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mLoadingView.showErrorView(2, 1);
                }
                // The room-entry log runs for every update except failed refreshes, which return
                // earlier.
                LiveRoomLog.inliveRoom(mLiveController.getDLLogger());
            }
        });
    }

    private void addEnterSuccessLog() {
        if (mEnterLiveRoomController != null) {
            // Uses mPlanId and pattern captured in the observer; mLiveRoomData is read without a
            // null check here, so it must be set when an enter succeeds.
            mEnterLiveRoomController.addEnterSuccessLog(this, mPlanId, pattern, true);
            LiveRoomLog.playbackEnterSuccess(mLiveController.getDLLogger(),
                    mLiveRoomData.getPageFrom(), mLiveRoomData.getFromSubType(), mLiveRoomData.getEntryType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending delayed loadData so that it cannot run after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        MethodUtil.uploadUserOnLineBatch("LivePlaybackActivity onDestroy");

        LiveFrameworkLog.log(TAG, "正常退出新回放 ： planid :" + (mLiveRoomData == null ? "" : mLiveRoomData.getPlanId()));
        addDestroyLog();
        HelpCenterUtils.clearSpan();
    }

    private void addDestroyLog() {
        if (mEnterLiveRoomController != null) {
            long endTime = System.currentTimeMillis() / 1000;
            // For example, loadData at 1000 s and destroy at 1090 s report a duration of 90.
            long startTime = mStartTime > 0 ? mStartTime : endTime;
            mEnterLiveRoomController.addDestroyLog(this, mLiveRoomData, startTime, endTime,
                    endTime - startTime, true);
        }
    }

    private void onEnterReqSuccess() {
        // The enter step is done, so the controller starts the init-module step;
        // onInitModuleStartProcessComplete then issues the request.
        mLiveController.onInitModuleReqStart();
    }

    private void requestInitModule(String planId, String stuCouId, int bizId) {
        UrlConfig urls = mLiveController.getDataStorage().getUrls();
        String url = "";
        if (null != urls) {
            // Without a URL configuration the request goes out with an empty URL.
            url = urls.getInitModuleUrl();
        }
        LivePluginRequestParam param = new LivePluginRequestParam();
        param.bizId = bizId;
        // A non-numeric plan id becomes 0 instead of throwing.
        param.planId = XesConvertUtils.tryParseInt(planId, 0);
        param.url = url;
        param.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        param.isPlayback = 1;
        getmViewModel().requestInitModule(param, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                InitModuleEntity moduleEntity = GsonUtils.fromJson(responseEntity.getJsonObject().toString(),
                        InitModuleEntity.class);
                // Both the parsed entity and the raw JSON string go forward; the string is used
                // for the plugin event.
                onPlayBackInitModuleSuccess(moduleEntity, responseEntity.getJsonObject().toString());
            }
        });
    }

    private void getPlayBackInitModuleCache(String planId, String stuCouId, int bizId) {
        String initModuleStr = getCacheStr("playback_init_module");
        InitModuleEntity initModuleEntity = null;
        if (!TextUtils.isEmpty(initModuleStr)) {
            try {
                initModuleEntity = GsonUtils.fromJson(initModuleStr, InitModuleEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (initModuleEntity != null) {
            final InitModuleEntity finalInitModuleEntity = initModuleEntity;
            // A cached entity is handled on a later main-loop turn through LiveMainHandler rather
            // than synchronously inside this call.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayBackInitModuleSuccess(finalInitModuleEntity, initModuleStr);
                }
            });
        } else {
            requestInitModule(planId, stuCouId, bizId);
        }

    }

    /**
     * Flags set by requestEventsData: isEventListIsNull becomes true once any event has a category
     * other than 6 or 7, and isEventListHasSix once any event has 6 or 7; the shown code only ever
     * sets them to true.
     */
    private boolean isEventListIsNull = false;
    private boolean isEventListHasSix = false;

    private void onPlayBackInitModuleSuccess(InitModuleEntity moduleEntity, String
            response) {
        // The controller gets the entity first, then plugins get the raw response through the
        // "adapter_initmodule" event, and only after that does the metadata step start.
        mLiveController.onInitModuleReqSuccess(moduleEntity);
        PluginEventBus.onEvent("adapter_initmodule",
                PluginEventData.obtainData(LivePlaybackActivity.class, "adapter_initmodule_get")
                        .putString("adapter_initmodule_get", response)
        );
        getPlayBackEventsDataCache();
    }

    private void getPlayBackEventsDataCache() {
        String metaDataStr = getCacheStr("playback_metadata");
        MetaDataEntity metaDataEntity = null;
        if (!TextUtils.isEmpty(metaDataStr)) {
            try {
                JSONObject eventObj = new JSONObject(metaDataStr);
                JSONArray eventArray = eventObj.getJSONArray("event");
                // Events whose properties are JSON null, for which optString returns "null", get
                // an empty object before Gson parsing.
                for (int i = eventArray.length() - 1; i >= 0; i--) {
                    JSONObject metaData = eventArray.getJSONObject(i);
                    if ("null".equals(metaData.optString("properties"))) {
                        metaData.put("properties", new JSONObject());
                    }
                }
                // Any failure, including a missing "event" array, leaves the entity null and falls
                // back to the network.
                metaDataEntity = GsonUtils.fromJson(eventObj.toString(), MetaDataEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (metaDataEntity != null) {
            final MetaDataEntity finalMetaDataEntity = metaDataEntity;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayBackEventsDataSuccess(finalMetaDataEntity);
                }
            });
        } else {
            requestEventsData();
        }

    }

    /**
     * Requires getLiveRoomData to be non-null and the plan id to be numeric, because
     * Integer.parseInt below throws otherwise.
     */
    public void requestEventsData() {
        LiveRoomData liveRoomData = getLiveRoomData();
        UrlConfig urls = mLiveController.getDataStorage().getUrls();
        String url = "";
        if (null != urls) {
            url = urls.getGetMetadataUrl();
        }
        // video mode "2" maps to type 1, "3" to type 2, everything else to 0
        int backVideoType = 0;
        if (!"1".equals(liveRoomData.getVideomode())) {
            if ("2".equals(liveRoomData.getVideomode())) {
                backVideoType = 1;
            } else if ("3".equals(liveRoomData.getVideomode())) {
                backVideoType = 2;
            }
        }
        XesLog.dt(TAG, "requestEventsData URL=" + url + ", backVideoType=" + backVideoType
                + ", Videomode=" + getLiveRoomData().getVideomode());
        // Unlike the init-module request, the plan id here is parsed with Integer.parseInt, which
        // has no fallback to 0.
        getmViewModel().getEventsData(url, Integer.parseInt(liveRoomData.getPlanId()),
                liveRoomData.getBizId(), backVideoType, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONArray jsonArray = jsonObject.getJSONArray("event");
                        // The same null-properties normalisation as the cache path; in addition,
                        // each event is classified: categories [6, 3] set both flags, while [7, 6]
                        // set only isEventListHasSix.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject jsonEvents = jsonArray.getJSONObject(i);
                            if ("null".equals(jsonEvents.optString("properties"))) {
                                jsonEvents.put("properties", new JSONObject());
                            }
                            if (jsonEvents.optInt("category") == 7 || jsonEvents.optInt("category") == 6) {
                                isEventListHasSix = true;
                            } else {
                                isEventListIsNull = true;
                            }
                        }
                        MetaDataEntity metaDataEntity = GsonUtils.fromJson(jsonObject.toString(),
                                MetaDataEntity.class);
                        onPlayBackEventsDataSuccess(metaDataEntity);
                        // The log is sent only if no event had another category, which means every
                        // event is 6 or 7 or the list is empty; in the empty case
                        // isEventListHasSix stays false.
                        if (!isEventListIsNull) {
                            LiveFrameworkLog.addKibanaLog(mLiveController.getDataStorage().getTeacherInfo().getName(), isEventListHasSix);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // ums agent 统计日志
                        UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
                    }
                });
    }

    private void onPlayBackEventsDataSuccess(MetaDataEntity result) {
        // The final loading step hands the metadata to the controller.
        mLiveController.onMetaDataSuccess(result);
    }

    @Override
    public void addObserver(@NonNull LifecycleObserver lifecycleObserver) {
        // Lets controller components observe this activity's lifecycle.
        getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public Context getContext() {
        return LivePlaybackActivity.this;
    }

    @Override
    public void requestRecodeEventsData(String url) {

    }

    @Override
    public void onEnterProcessComplete() {
        // Called once the controller has processed the enter result, and starts the init-module
        // step.
        onEnterReqSuccess();
    }

    @Override
    public void onInitModuleStartProcessComplete() {
        LiveRoomData liveRoomData = getLiveRoomData();

        // The course id goes into the stuCouId argument, which requestInitModule does not use.
        getPlayBackInitModuleCache(liveRoomData.getPlanId(), liveRoomData.getCourseId(),
                liveRoomData.getBizId());
    }

    @Override
    public void onInitModuleSuccessProcessComplete() {

    }

    @Override
    public void showActivityLoading(boolean isShow) {
        // The overlay layout and the spinner are toggled together; mLoadingLayout is dereferenced
        // without a check, so initViews must have found it.
        if (isShow) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView.hideLoadingView();
        }

    }

    /**
     * 获取服务端模式
     */
    @Override
    public int getPattern() {
        return pattern;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorLogin(LoginActionEvent event) {
        // Only already-logged-in events in bizId 2 rooms trigger a refresh: initData runs again,
        // and the observer then reinitialises IRC.
        if (event.isAlreadyLogin() && getLiveRoomData() != null && getLiveRoomData().getBizId() == 2) {
            isRefresh = true;
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is rebroadcast on the default EventBus as an ActivityResultEvent so that
        // subscribers outside this activity receive it.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    private boolean isHavePlayback(EnterEntity enterEntity) {
        // A null entity, and any video mode other than "1" or "2", counts as having a playback;
        // mode "1" needs a file id and mode "2" a before-class file id.
        boolean flag = true;
        if (enterEntity != null) {
            if ("1".equals(getLiveRoomData().getVideomode())) {
                flag = !TextUtils.isEmpty(enterEntity.getConfigs().getFileId());
            } else if ("2".equals(getLiveRoomData().getVideomode())) {
                flag = !TextUtils.isEmpty(enterEntity.getConfigs().getBeforeClassFileId());
            }
        }
        return flag;
    }

    private String getCacheStr(String key) {
        // An empty string means no cache to every caller, which then asks the network.
        String value = "";
        if (mLiveRoomData != null && mLiveRoomData.isContinuePlay()) {
            String planId = mLiveRoomData.getPlanId();
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            String stuId = "";
            if (myUserInfoEntity != null) {
                stuId = myUserInfoEntity.getStuId();
            }
            if (!TextUtils.isEmpty(stuId) && !TextUtils.isEmpty(planId)) {
                // The key joins plan, student and name: plan "100", student "55" and
                // "playback_enter" give "100_55_playback_enter".
                value = ShareDataManager.getInstance().getString(planId + "_" + stuId + "_" + key,
                        "", 1);
                if (!TextUtils.isEmpty(value)) {
                    // Overwriting the entry with an empty string after reading makes the cache
                    // one-shot.
                    ShareDataManager.getInstance().put(planId + "_" + stuId + "_" + key, "", 1);
                }
            }
        }
        return value;
    }
}
