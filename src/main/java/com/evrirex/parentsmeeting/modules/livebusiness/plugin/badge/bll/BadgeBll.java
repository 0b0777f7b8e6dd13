/*
 * Runs the badge awards of a live or playback lesson room. The constructor reads the init-module
 * JSON into report and receive URLs, the list of enabled badge ids and the per-badge rules, then
 * sets up each enabled badge. Badge 1001 reports attendance near class start and then asks for the
 * badge. Badge 1003 waits for result-page events. Badge 1002 waits for perseverance events when
 * live; in playback it takes over back presses to request the badge before the user leaves. Live
 * results queue in mBadgeReceiveList and play one BadgeView animation at a time, chained through
 * messages on a main-thread TimerHandler, while the playback 1002 result opens a BadgeDialog
 * instead; destroy() clears messages, views and event registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeReceiveEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeRewardsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.http.BadgeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view.BadgeDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view.BadgeView;
import com.evrirex.ui.dataload.DataLoadView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state shared by all badge flows: the parsed configuration, the queue of badges to
 * animate, the main-thread handler that times receive requests and chains animations, and the
 * playback loading overlay.
 */
public class BadgeBll {
    protected ILiveRoomProvider mLiveRoomProvider;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected DLLoggerToDebug loggerToDebug;
    protected BadgeView mBadgeView;
    private BadgeHttpManager mBadgeHttpManager;
    private static final String TAG = "BadgeBll";
    private Context mContext;
    private String reportUrl;
    private String receiveUrl;
    /**
     * JSON with reportUrl, receiveUrl, badgeApply (an array of int badge ids) and badgeRule (an
     * array of BadgeConfig objects); parsed once by parseBadgeConfig.
     */
    private final String mInitModuleJsonStr;
    private DataStorage dataStorage;
    /**
     * Enabled badge ids as ints, checked by isConfig; when empty, initData returns early, so no
     * badge flow is set up and the handler and HTTP manager stay null.
     */
    private List<Integer> mBadgeApply = new ArrayList<>();
    /**
     * FIFO queue of received badges waiting to be animated; showBadgeView always takes index 0.
     */
    private List<BadgeReceiveEntity> mBadgeReceiveList = new ArrayList<>();
    private List<BadgeConfig> mBadgeConfigs = new ArrayList<>();
    /**
     * Together with currentRetryCount, which is only ever incremented, this allows at most two
     * live 1002 retries over the life of this object.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Message codes for TimerHandler: timed 1001 receive, play the next queued badge, and retry
     * the live 1002 request.
     */
    private static final int MSG_RECEIVE = 100;
    private static final int MSG_SHOW_VIEW = 101;
    private static final int MSG_PER_RETRY = 102;
    //课程开始后60s内仍可上报准时
    private final int START_TIME_RANGE = 60;
    private Handler mainHandler;
    /**
     * Business code on which a failed live 1002 request schedules MSG_PER_RETRY after 60 seconds.
     */
    private static final int ERROR_CODE = 67105;

    private final boolean isPlayback;
    private BaseLayoutLivePluginView pvLoadingView;
    private DataLoadView mLoadingView;
    private int currentRetryCount = 0;
    /**
     * Timeout started on a playback back press; it is static, so a single timeout is shared by all
     * instances, and cancelTimer disposes it.
     */
    private static Disposable mDisposable;
    /**
     * Prefix for the class page route; showBadgeDialog appends a JSON object holding the class id
     * to it.
     */
    private final String classJumpUrl = "xeswangxiao://xrsApp?m=myClassRoom&&d=";

    /**
     * Context, storage and the logger are set only when the provider is non-null. parseBadgeConfig
     * must run before initData, because initData reads the mBadgeApply list that parsing fills.
     */
    public BadgeBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String initModuleJsonStr, boolean isPlayback) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayback = isPlayback;
        if (liveRoomProvider != null) {
            mContext = liveRoomProvider.getWeakRefContext().get();
            dataStorage = liveRoomProvider.getDataStorage();
            loggerToDebug = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        }
        parseBadgeConfig();
        initData();
    }


    /**
     * Creates the main-looper handler so that delayed receives, retries and animation chaining all
     * run on the UI thread, then sets up the three badge flows in turn; each flow checks on its
     * own whether its id is enabled.
     */
    private void initData() {
        if (mBadgeApply == null || mBadgeApply.isEmpty()) {
            loggerToDebug.d("mBadgeApply is null");
            return;
        }
        if (mainHandler == null) {
            mainHandler = new TimerHandler(Looper.getMainLooper());
        }
        if (null != mLiveRoomProvider) {
            mBadgeHttpManager = new BadgeHttpManager(mLiveRoomProvider.getHttpManager());
        }
        //1、准时徽章
        dealPunctualityBadge();
        //2、进取之星
        dealForwardBadge();
        //3、毅力之星
        dealPerseveranceBadge();

    }

    /**
     * Live: registers for "perseverance_view" events, which are handled in the
     * perseverance_result_data case of receiveResultNotify. Playback: adds a full-region loading
     * overlay and hooks both the back key and the player back button, so the badge is requested
     * when the user tries to leave.
     */
    private void dealPerseveranceBadge() {
        if (!isConfig("1002")) {
            return;
        }
        loggerToDebug.d("dealPerseveranceBadge isPlayback=" + isPlayback);
        if (!isPlayback) {
            PluginEventBus.register(mBaseLivePluginDriver, "perseverance_view", receiveResultNotify);
            return;
        }
        pvLoadingView = new BaseLayoutLivePluginView(mLiveRoomProvider.getWeakRefContext().get(), R.layout.live_business_playback_page_loading);
        mLoadingView = (DataLoadView) pvLoadingView.findViewById(R.id.live_back_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLiveRoomProvider.addView(mBaseLivePluginDriver, pvLoadingView, "badge_status_loading", new LiveViewRegion("all"));
        // The overlay starts hidden and is shown only once onUserBackPressed sends the request.
        showLoading(false);
        addActivityCallback();
        addPluginOnClickListener();
    }

    private void dealPunctualityBadge() {
        if (!isConfig("1001")) {
            return;
        }
        // The persisted flag, keyed by "REPORT_BADGE" + user id + plan id, records that attendance
        // was already reported for this user and lesson, so re-entering skips the report and goes
        // straight to the receive timing.
        boolean isReport = ShareDataManager.getInstance().getBoolean("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), false, 1);
        loggerToDebug.d("dealPunctualityBadge isReport=" + isReport);
        if (isReport) {
            handleReceive();
        } else {
            try {
                long currTime = dataStorage.getRoomData().getServeNowTime();
                long startTime = dataStorage.getPlanInfo().getStartStampTime();
                // Times are in seconds, so this is seconds until start plus 60. Example: start
                // 1000, now 1050 gives -50 + 60 = 10, which is at least 0, so attendance is
                // reported; now 1070 gives -10, so nothing is reported.
                long interval = -(currTime - startTime) + START_TIME_RANGE;
                if (interval >= 0) {
                    loggerToDebug.d("dealPunctualityBadge interval + start_time_range=" + interval);
                    report();
                }
            } catch (Exception e) {
                loggerToDebug.d("dealPunctualityBadge isReport= Exception=" + e.getMessage());
            }
        }
    }

    //准时徽章的接收等待时间：当前课程开始时间-当前时间，
    //如果是负数且在最大接收时间内，马上请求徽章
    //如果是正数，等这个时间之后请求徽章
    private void handleReceive() {
        long currTime = dataStorage.getRoomData().getServeNowTime();
        long startTime = dataStorage.getPlanInfo().getStartStampTime();
        // Seconds left until class start. Example: start 1000 and now 940 gives 60, so MSG_RECEIVE
        // fires after 60000 ms; once the class has started the value is negative.
        long interval = startTime - currTime;
        loggerToDebug.d("handleReceive interval=" + interval);
        if (interval >= 0) {
            // Always reached after initData has created mainHandler, either directly from
            // dealPunctualityBadge or from the report success callback.
            mainHandler.sendEmptyMessageDelayed(MSG_RECEIVE, interval * 1000);
        } else {
            BadgeConfig badgeConfig = getBadgeConfig("1001");
            int max_time_range = 0;
            if (badgeConfig != null && !TextUtils.isEmpty(badgeConfig.getReceiveMaxTime())) {
                // receiveMaxTime is how many seconds after start the badge may still be requested;
                // if it is empty or unparseable it stays 0, and since interval is negative here,
                // no request is made.
                max_time_range = XesConvertUtils.tryParseInt(badgeConfig.getReceiveMaxTime(), 0);
            }
            // Example: receiveMaxTime 300 and now 200 s past start gives -200 >= -300, so the
            // badge is requested at once; at 400 s past start it is not requested.
            if (interval >= -max_time_range) {
                // isDelay is true, so requestBadge adds a random wait of up to receiveMaxDelayTime
                // seconds.
                requestBadge(badgeConfig, true);
            }
        }
    }

    /**
     * Uses pvLoadingView and mLoadingView, which exist only after the playback 1002 setup; all of
     * its callers are on that playback 1002 path.
     */
    private void showLoading(boolean show) {
        if (show) {
            pvLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingView.hideLoadingView();
            pvLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The back key's result comes from onUserBackPressed and is returned to the room as this
     * callback's handled value; any other key returns false.
     */
    private void addActivityCallback() {
        XesLog.d("dealPerseveranceBadge", "addActivityCallback");
        loggerToDebug.d("dealPerseveranceBadge addActivityCallback");
        /**注册返回键事件**/
        mLiveRoomProvider.addActivityCallback(new LiveActivityCallback() {
            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                // Touches are never intercepted.
                return false;
            }

            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                XesLog.d("dealPerseveranceBadge", "onActivityDispatchKeyEvent");
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    loggerToDebug.d("dealPerseveranceBadge KEYCODE_BACK");
                    XesLog.d("dealPerseveranceBadge", "KEYCODE_BACK");
                    return onUserBackPressed();
                }
                return false;
            }

            @Override
            public int getPriority() {
                return 302;
            }

        });
    }

    /**
     * Same handling as the back key, for the player's back button view id only; clicks on other
     * views return false.
     */
    private void addPluginOnClickListener() {
        XesLog.d("dealPerseveranceBadge", "addPluginOnClickListener");
        loggerToDebug.d("dealPerseveranceBadge addPluginOnClickListener");
        mLiveRoomProvider.addPluginOnClickListener(new PluginClickListener() {
            @Override
            public int getPriority() {
                return 302;
            }

            @Override
            public boolean onClick(View v) {
                int i = v.getId();
                if (i == R.id.iv_video_mediacontroller_back) {
                    loggerToDebug.d("dealPerseveranceBadge iv_video_mediacontroller_back");
                    XesLog.d("dealPerseveranceBadge", "iv_video_mediacontroller_back");
                    return onUserBackPressed();

                }
                return false;
            }
        });
    }

    /**
     * The order matters: pause playback, cancel any earlier timeout, start a new 3-second timeout,
     * show the loading overlay, then send the 1002 request. Returns true once the request has been
     * sent; the missing-config and exception paths first call onPerHandlerComplete and then return
     * false.
     */
    private boolean onUserBackPressed() {
        try {
            loggerToDebug.d(TAG, "dealPerseveranceBadge onUserBackPressed");
            pauseOrPlayVideo(true);
            cancelTimer();//取消之前的超时计时
            // If no response has arrived within 3 seconds, the timer fires on the main thread and
            // reports completion through BadgeViewBridge; response handlers cancel the timer
            // first.
            mDisposable = Observable.timer(3L, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(aLong -> {
                        cancelTimer();
                        // Inside this lambda, this is the BadgeBll instance, so the class passed
                        // here is BadgeBll.
                        BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                        loggerToDebug.d(TAG, "mDisposable 超时取消");
                    });

            showLoading(true);
            BadgeConfig mPerConfig = getBadgeConfig("1002");
            if (mPerConfig == null) {
                BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                return false;
            }
            requestBadge(mPerConfig, false);
            return true;
        } catch (Exception e) {
            BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
            loggerToDebug.d(TAG, "dealPerseveranceBadge Exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Disposing an already disposed RxJava timer has no effect, so both the timeout and the
     * response handlers can call this.
     */
    public void cancelTimer() {
        if (null != mDisposable) {
            mDisposable.dispose();
        }
    }

    /**
     * Only called with true in this class, to pause playback while the playback 1002 request runs.
     */
    private void pauseOrPlayVideo(boolean isPause) {
        if (isPause) {
            PlayerActionBridge.pause(BadgeBll.class);
        } else {
            PlayerActionBridge.replay(BadgeBll.class);
        }
    }

    /**
     * Builds ReceiveParams from the stored plan and course data (playType 2 for playback, 1 for
     * live) and posts it to receiveUrl. For playback 1002, every failure path calls
     * onPerHandlerComplete; other successful results are queued and animated.
     */
    private void requestBadge(BadgeConfig badgeConfig, boolean isDelay) {
        if (badgeConfig == null) {
            loggerToDebug.d("requestBadge badgeConfig == null return");
            return;
        }
        ReceiveParams params = new ReceiveParams();
        try {
            params.setBizId(dataStorage.getPlanInfo().getBizId());
            params.setCourseId(XesConvertUtils.tryParseInt(dataStorage.getCourseInfo().getCourseId(), 0));
            params.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0));
            params.setClassId(dataStorage.getCourseInfo().getClassId());
            int playType = isPlayback ? 2 : 1;
            params.setPlayType(playType);
            params.setBadgeId(XesConvertUtils.tryParseInt(badgeConfig.getBadgeId(), 0));
            int delayTime = 0;
            //需要延时时，在最大延时内随机取延时秒数
            if (isDelay && !TextUtils.isEmpty(badgeConfig.getReceiveMaxDelayTime())) {
                int maxDelayTime = XesConvertUtils.tryParseInt(badgeConfig.getReceiveMaxDelayTime(), 0);
                if (maxDelayTime > 0) {
                    // nextInt(max) gives 0 to max-1 whole seconds. Example: a max of 30 gives a
                    // wait of 0 to 29 s; a max that is empty, zero or negative means no wait.
                    delayTime = new Random().nextInt(maxDelayTime);
                }
            }
            loggerToDebug.d("requestBadge badgeConfig =" + badgeConfig + " delayTime=" + delayTime);
            if (mBadgeHttpManager == null) {
                loggerToDebug.d("requestBadge mBadgeHttpManager =null");
                // Without the HTTP manager, which is created only when a provider exists, playback
                // 1002 still releases the pending back press.
                if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                    BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                }
                return;
            }
            // The delay is converted from seconds to milliseconds as a long.
            mBadgeHttpManager.receiveBadge(receiveUrl, params, delayTime * 1000L, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    try {
                        // Playback 1002 hides the overlay, cancels the timeout and shows the
                        // dialog; all other badges are added to the animation queue.
                        if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                            BadgeBll.this.showLoading(false);
                            cancelTimer();
                            if (null == responseEntity || responseEntity.getJsonObject() == null) {
                                loggerToDebug.d("requestBadge  回放-毅力之星徽章 responseEntity= null");
                                BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess=" + responseEntity.getJsonObject() + " isPlayback=" + isPlayback);
                            BadgeReceiveEntity badgeReceiveEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), BadgeReceiveEntity.class);
                            if (badgeReceiveEntity == null) {
                                loggerToDebug.d("requestBadge onPmSuccess= null");
                                BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess= showBadgeDialog + badgeReceiveEntity=" + badgeReceiveEntity);
                            showBadgeDialog(badgeReceiveEntity);
                        } else {
                            if (null == responseEntity || responseEntity.getJsonObject() == null) {
                                loggerToDebug.d("requestBadge responseEntity= null");
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess=" + responseEntity.getJsonObject() + " isPlayback=" + isPlayback);
                            BadgeReceiveEntity badgeReceiveEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), BadgeReceiveEntity.class);
                            if (badgeReceiveEntity == null) {
                                loggerToDebug.d("requestBadge badgeReceiveEntity= null");
                                return;
                            }
                            loggerToDebug.d("requestBadge badgeReceiveEntity=" + badgeReceiveEntity + " isPlayback=" + isPlayback);
                            // Appends to the queue and shows the head at once.
                            mBadgeReceiveList.add(badgeReceiveEntity);
                            showBadgeView();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loggerToDebug.d("requestBadge 异常");
                        if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                            BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                            loggerToDebug.d("requestBadge  回放-毅力之星徽章 异常");
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    loggerToDebug.d("requestBadge onPmFailure=" + msg);
                    //回放毅力之星请求失败时取消进度条，且不弹框
                    if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                        BadgeBll.this.showLoading(false);
                        cancelTimer();
                        BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    loggerToDebug.d("requestBadge onPmError=" + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                    if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                        BadgeBll.this.showLoading(false);
                        BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                        cancelTimer();
                    } else if (TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                        if (responseEntity != null && responseEntity.getBusinessCode() == ERROR_CODE) {
                            if (null != mainHandler) {
                                mainHandler.sendEmptyMessageDelayed(MSG_PER_RETRY, 60 * 1000);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
            }
            loggerToDebug.d("requestBadge Exception =" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The dialog appears only for a newly received badge (isNewReceive == 1); otherwise completion
     * is reported so the pending back press can go on. Confirm opens the class page and leaves the
     * room; exit only leaves the room; both are logged.
     */
    private void showBadgeDialog(BadgeReceiveEntity badgeReceiveEntity) {
        if (badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1) {
            loggerToDebug.d("showBadgeDialog badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1 return");
            BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
            return;
        }
        if (mLiveRoomProvider == null) {
            BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
            loggerToDebug.d("showBadgeDialog mLiveRoomProvider == null");
            return;
        }
        BadgeDialog.newInstance().setConfirmListener(v -> {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("classId", dataStorage.getCourseInfo().getClassId());
                jsonObject.put("p", dataObj);
                Bundle bundle = new Bundle();
                // The route URL is classJumpUrl followed by a JSON object of the form
                // {"p":{"classId":<class id>}}.
                bundle.putString("url", classJumpUrl + jsonObject.toString());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                if (null != mLiveRoomProvider)
                    mLiveRoomProvider.backLiveRoom();
                if (null != mLiveRoomProvider && null != mLiveRoomProvider.getDLLogger()) {
                    BadgeSnoLog.clickGoClass(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());
                }
            } catch (Exception e) {
                BadgeViewBridge.onPerHandlerComplete(this.getClass(), 1345);
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setExitListener(v -> {
            if (null != mLiveRoomProvider) {
                mLiveRoomProvider.backLiveRoom();
                BadgeSnoLog.clickExit(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).show(mLiveRoomProvider.getActivityFragmentManager(), "BadgeDialog");
        BadgeSnoLog.showBackBadge(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());
    }

    /**
     * 进取之星：监听结果页事件
     */
    private void dealForwardBadge() {
        if (!isConfig("1003")) {
            return;
        }
        loggerToDebug.d("注册进取之星事件监听");
        // The same observer is used for both registrations; result-page events come in as the
        // "result_data" operation.
        PluginEventBus.register(mBaseLivePluginDriver, "result_pager", receiveResultNotify);
    }

    /**
     * Takes the queue head and replaces any current BadgeView with a new one for it. An entry
     * whose isNewReceive is not 1 is dropped and this call ends without showing anything.
     */
    private void showBadgeView() {
        if (mLiveRoomProvider == null) {
            loggerToDebug.d("showBadgeView mLiveRoomProvider == null");
            return;
        }
        if (mBadgeReceiveList == null || mBadgeReceiveList.isEmpty()) {
            loggerToDebug.d("showBadgeView BadgeReceiveList == null");
            return;
        }
        BadgeReceiveEntity badgeReceiveEntity = mBadgeReceiveList.remove(0);
        if (badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1) {
            loggerToDebug.d("showBadgeView badgeReceiveEntity =" + ((badgeReceiveEntity != null) ? "isNewReceive：" + badgeReceiveEntity.getIsNewReceive() : "null"));
            return;
        }
        if (null != mBadgeView) {
            // Removes the previous badge view before a new one is created, so at most one badge
            // view is attached at a time.
            mLiveRoomProvider.removeView(mBadgeView);
        }
        mBadgeView = new BadgeView(mContext);
        addBadgeView();
        mBadgeView.play(badgeReceiveEntity);
        BadgeSnoLog.showBadge(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType(), "" + badgeReceiveEntity.getBadgeId());
        mBadgeView.getLottie().addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loggerToDebug.d("showBadgeView onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On animation end, MSG_SHOW_VIEW removes this view and shows the next queued
                // badge, so the queue drains one animation at a time.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(MSG_SHOW_VIEW);
                }
                loggerToDebug.d("showBadgeView onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loggerToDebug.d("showBadgeView onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Places the badge view over the "all" region with a top padding of one third of its height.
     * Example: a height of 900 px gives a padding of 300.
     */
    protected void addBadgeView() {
        if (null == mBadgeView) {
            loggerToDebug.d("addBadgeView mBadgeView== null");
            return;
        }
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        int top = mLiveRoomProvider.getAnchorPointViewRect("all").height() / 3;
        loggerToDebug.d("addBadgeView top =" + top);
        mBadgeView.setRootTopPadding(top);
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mBadgeView, "badge_view", liveViewRegion);
    }

    /**
     * Reads the URLs, then the badgeApply ids, then the badgeRule configs. Any JSON error stops
     * parsing, and whatever was filled so far is kept; for example, a missing badgeRule makes new
     * JSONArray("") throw after mBadgeApply is already filled.
     */
    private void parseBadgeConfig() {
        if (TextUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            reportUrl = jsonObject.optString("reportUrl");
            receiveUrl = jsonObject.optString("receiveUrl");
            String badgeArr = jsonObject.optString("badgeApply");
            JSONArray badgeJsonArray = new JSONArray(badgeArr);
            for (int i = 0; i < badgeJsonArray.length(); i++) {
                mBadgeApply.add(badgeJsonArray.optInt(i));
            }
            String badgeConfig = jsonObject.optString("badgeRule");
            JSONArray configJsonArray = new JSONArray(badgeConfig);
            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject config = configJsonArray.optJSONObject(i);
                // Each rule object is mapped onto BadgeConfig with fastjson.
                BadgeConfig badge = JSON.parseObject(config.toString(), BadgeConfig.class);
                mBadgeConfigs.add(badge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first config whose badge id equals the given id, or null when there is none or
     * the list is empty.
     */
    private BadgeConfig getBadgeConfig(String badgeId) {
        if (mBadgeConfigs == null || mBadgeConfigs.size() == 0) {
            return null;
        }
        for (BadgeConfig badgeConfig : mBadgeConfigs) {
            if (badgeConfig != null && badgeConfig.getBadgeId().equals(badgeId)) {
                return badgeConfig;
            }
        }
        return null;
    }


    /**
     * Removes pending messages and nulls the handler, so later animation ends and error callbacks
     * that check mainHandler schedule nothing. It then stops and detaches the badge view, drops
     * the queue and unregisters both event keys.
     */
    public void destroy() {
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (null != mBadgeView && null != mLiveRoomProvider) {
            if (mBadgeView.getLottie() != null) {
                mBadgeView.getLottie().removeAllAnimatorListeners();
                mBadgeView.getLottie().cancelAnimation();
            }
            mLiveRoomProvider.removeView(mBadgeView);
            mBadgeView = null;
        }
        mBadgeHttpManager = null;
        mBadgeReceiveList.clear();
        PluginEventBus.unregister("result_pager", receiveResultNotify);
        PluginEventBus.unregister("perseverance_view", receiveResultNotify);
    }

    /**
     * The string id is parsed to an int before lookup; text that does not parse becomes 0.
     */
    private boolean isConfig(String configId) {
        if (TextUtils.isEmpty(configId)) {
            return false;
        }
        return mBadgeApply != null && mBadgeApply.contains(XesConvertUtils.tryParseInt(configId, 0));
    }

    /**
     * Sends a single "attendance" TaskBadgeEvent per user and plan. On success it sets the
     * persisted flag and moves on to handleReceive. Failure is only logged, so the flag stays
     * false and a later entry within the 60-second window reports again.
     */
    private void report() {
        boolean isReport = ShareDataManager.getInstance().getBoolean("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), false, 1);
        loggerToDebug.d("reportBadge isReport =" + isReport);
        if (dataStorage == null || isReport) {
            loggerToDebug.d("reportBadge isReport dataStorage=" + (dataStorage == null));
            return;
        }
        ReportEntity reportEntity = new ReportEntity();
        try {
            reportEntity.setBizId(dataStorage.getPlanInfo().getBizId());
            reportEntity.setCourseId(dataStorage.getCourseInfo().getCourseId());
            reportEntity.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0));
            reportEntity.setClassId(dataStorage.getCourseInfo().getClassId());
            int playType = isPlayback ? 2 : 1;
            reportEntity.setPlayType(playType);
            reportEntity.setEventType("TaskBadgeEvent");
            reportEntity.setEventName("attendance");
            loggerToDebug.d("reportBadge start");
            mBadgeHttpManager.report(reportUrl, reportEntity, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    loggerToDebug.d("reportBadge onPmSuccess");
                    ShareDataManager.getInstance().put("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), true, 1);
                    handleReceive();

                }

                @Override
                public void onFailure(String s, Exception e, String s1) {
                    super.onFailure(s, e, s1);
                    loggerToDebug.d("reportBadge onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loggerToDebug.d("reportBadge isReport Exception=" + e.getMessage());
        }
    }

    /**
     * Runs on the main looper and handles the three message codes; it is created only in initData.
     */
    private class TimerHandler extends Handler {

        public TimerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVE) {
                //准时徽章接收
                requestBadge(getBadgeConfig("1001"), true);
            } else if (msg.what == MSG_SHOW_VIEW) {
                //徽章动画结束，展示下一个
                if (null != mBadgeView) {
                    mLiveRoomProvider.removeView(mBadgeView);
                }
                showBadgeView();
            } else if (msg.what == MSG_PER_RETRY) {
                // Retries are counted across the object's lifetime, so after two, further
                // ERROR_CODE responses are ignored.
                if (currentRetryCount < MAX_RETRY_COUNT) {
                    currentRetryCount++;
                    requestBadge(getBadgeConfig("1002"), false);
                }
            }
        }
    }

    /**
     * Shared observer for "result_pager" and "perseverance_view" events, dispatched on the event's
     * operation string.
     */
    private final Observer<PluginEventData> receiveResultNotify = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData event) {
            String operation = event.getOperation();
            switch (operation) {
                case "result_data":
                    try {
                        if (!isConfig("1003")) {
                            loggerToDebug.d("进取之星没有配置");
                            break;
                        }
                        String resultData = event.getString("resultData");
                        loggerToDebug.d("badge onchange 进取之星 resultData=" + resultData);
                        if (resultData == null || resultData.isEmpty()) {
                            // Empty result data or no badgeRewards array means no badge is
                            // awarded.
                            return;
                        }
                        JSONObject resultObj = new JSONObject(resultData);
                        JSONArray rewardsArr = resultObj.optJSONArray("badgeRewards");
                        if (rewardsArr == null || rewardsArr.length() == 0) {
                            return;
                        }
                        List<BadgeRewardsEntity> badgeRewardsEntities = JsonUtil.fromJsonList(rewardsArr.toString(), BadgeRewardsEntity.class);
                        if (badgeRewardsEntities.size() == 0) {
                            return;
                        }
                        // Only the first reward is used; it is queued and shown 3000 ms later
                        // through MSG_SHOW_VIEW.
                        BadgeRewardsEntity badgeRewardsEntity = badgeRewardsEntities.get(0);
                        mBadgeReceiveList.add(badgeRewardsEntity);
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIEW,3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "irc_pub":
                    break;
                case "perseverance_result_data":
                    XesLog.d(TAG, "PER_RESULT_DATA");
                    //未配置或回放时不处理
                    if (!isConfig("1002") || isPlayback) {
                        break;
                    }
                    BadgeConfig badgeConfig = getBadgeConfig("1002");
                    if (badgeConfig == null) {
                        loggerToDebug.d("reportBadge 收到 -直播 毅力之星-badgeConfig= null");
                        return;
                    }
                    loggerToDebug.d("reportBadge 收到 -直播 毅力之星-监听");
                    long currTime = dataStorage.getRoomData().getServeNowTime();
                    long endTime = dataStorage.getPlanInfo().getEndStampTime();
                    long interval = endTime - currTime;
                    // Seconds to class end minus receiveBeforOverTime. Example: end 5000, now 4700
                    // and a value of 600 give 300 - 600 = -300, which is 0 or less, so the badge
                    // is requested; with an empty value the request waits until end time is
                    // reached.
                    interval = !TextUtils.isEmpty(badgeConfig.getReceiveBeforOverTime()) ? interval - XesConvertUtils.tryParseInt(badgeConfig.getReceiveBeforOverTime(), 0) : interval;
                    if (interval <= 0) {
                        XesLog.d(TAG, "PER_RESULT_DATA");
                        loggerToDebug.d("reportBadge 直播 毅力之星--start");
                        // Unregistering before the request means later perseverance events cannot
                        // send a second request.
                        PluginEventBus.unregister("perseverance_view", receiveResultNotify);
                        requestBadge(badgeConfig, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
