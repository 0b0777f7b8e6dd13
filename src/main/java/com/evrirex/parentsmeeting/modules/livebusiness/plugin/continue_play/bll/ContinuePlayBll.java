/*
 * Decides when a live-room session hands the user over to a follow-on plan's playback page. The
 * constructor reads the plan's end time, follow-on plan id, rtype and user id from the provider's
 * DataStorage. It then parses a JSON module config for the open flag, time offsets and cache URLs,
 * and derives a warm-up timestamp from them. If the plugin is enabled, it starts a one-second
 * polling runnable on the main looper. That runnable sends warm-up requests once when the warm-up
 * time is reached, and forces a jump at the fallback time. Separately, onReceiveMessage jumps when
 * a "continue_play" signal with pub=true arrives after the allowed window opens;
 * jumpContinuePlayPlan leaves the room, routes to playback once, and stops polling through
 * destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.bll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util.ContinuePlayRequestUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ContinuePlayBll {

    private ILiveRoomProvider mLiveRoomProvider;

    private static final long INTERVAL_TIME = 1000L;
    /**
     * mIsOpen counts as open only when it equals "1", mRType must equal "1", and a plan id that is
     * empty or "0" means there is no follow-on plan.
     */
    private String mRType, mContinuePlayPlanId, mIsOpen;
    /**
     * Milliseconds, taken from the plan's end time in seconds multiplied by 1000; it stays 0 when
     * there is no plan info, which disables the jump window check.
     */
    private long mCourseEndTimestamp;
    /**
     * Milliseconds, computed by initCutDownPeakTimestamp; a value of 0 means the warm-up requests
     * are never scheduled.
     */
    private long mCutDownPeakTimestamp;
    /**
     * Fallback jump time in milliseconds from the config; any value of 0 or below disables the
     * forced jump.
     */
    private long mLastJumpTimestamp;
    /**
     * Signed offset in milliseconds added to the course end time; a negative value opens the jump
     * window before the end.
     */
    private long mBufferTime;
    /**
     * Random offset in seconds, carrying the same sign as the configured range.
     */
    private long mRandomTimeRange;
    private String mInitModuleCacheUrl, mMetadataCacheUrl, mEnterCacheUrl, mUserId;
    private Context mContext;
    private DLLogger mDLLogger;
    private LiveRoomData mLiveRoomData;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * isAlsoJump makes the leave-and-route step run at most once; mAlsoCutDownPeak makes the
     * warm-up requests go out at most once.
     */
    private boolean isAlsoJump, mAlsoCutDownPeak;
    private static final String EVENT_ID = "CONTINUE_PLAY";
    private static final String CONTINUE_PLAY = "continue_play";

    public ContinuePlayBll(ILiveRoomProvider liveRoomProvider) {
        if (liveRoomProvider != null) {
            this.mLiveRoomProvider = liveRoomProvider;
            mContext = liveRoomProvider.getWeakRefContext().get();
            mDLLogger = liveRoomProvider.getDLLogger();
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                mLiveRoomData = dataStorage.getLiveRoomData();
                PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
                UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
                if (userInfoProxy != null) {
                    mUserId = userInfoProxy.getId();
                }
                if (planInfoProxy != null) {
                    mCourseEndTimestamp = planInfoProxy.getEndStampTime() * 1000L;
                    mContinuePlayPlanId = planInfoProxy.getRid();
                    mRType = planInfoProxy.getRtype();
                    ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "场次结束时间=" + XesTimerUtils.long2String(mCourseEndTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，连播场次id=" + mContinuePlayPlanId + "，rtype=" + mRType);
                }
            }
        }
        // Order matters: the config must be loaded first, because initCutDownPeakTimestamp reads
        // mBufferTime, mLastJumpTimestamp and mRandomTimeRange.
        loadInitModuleProperties();
        initCutDownPeakTimestamp();
        if (checkContinuePlayIsOpen() && checkIsHasContinuePlayPlan() && checkRType()) {
            // Polling starts only when at least one timestamp is set; doTask(0) posts the first
            // run with no delay.
            if (mLastJumpTimestamp > 0 || mCutDownPeakTimestamp > 0) {
                ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "开始定时任务，间隔1000毫秒执行一次");
                doTask(0);
            }
        }
    }

    /**
     * Handles room signals; only the "continue_play" event is acted on, and the jump also requires
     * the open flag, a follow-on plan, rtype 1 and the time window.
     */
    public void onReceiveMessage(String event, String message) {
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "收到信令，circTypeKey=" + event + "，message=" + message);
        if (CONTINUE_PLAY.equals(event)) {
            // pub stays false when the JSON fails to parse or lacks the nested object, so a
            // malformed message never triggers a jump.
            boolean pub = false;
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject cal = jsonObject.optJSONObject(CONTINUE_PLAY);
                if (cal != null) {
                    pub = cal.optBoolean("pub");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The time-window check applies only to signals; the polling runnable's fallback jump
            // does not go through checkIsCanJump.
            if (pub && checkContinuePlayIsOpen() && checkIsHasContinuePlayPlan() && checkRType() && checkIsCanJump()) {
                jumpContinuePlayPlan();
            }
        }
    }

    /**
     * 加载初始化Module的属性
     */
    private void loadInitModuleProperties() {
        try {
            if (mLiveRoomProvider != null) {
                String continuePlayConfig = mLiveRoomProvider.getModule("9527");
                ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "initModule接口连播插件配置=" + continuePlayConfig);
                // An empty config leaves every field at its default, so mIsOpen stays null and the
                // plugin counts as closed.
                if (!TextUtils.isEmpty(continuePlayConfig)) {
                    JSONObject jsonObject = new JSONObject(continuePlayConfig);
                    if (jsonObject.has(ConfigKeys.FORCE_JUMP_TIME)) {
                        // Config values are in seconds; for example, 1700000000 becomes
                        // 1700000000000 ms.
                        mLastJumpTimestamp = jsonObject.optLong(ConfigKeys.FORCE_JUMP_TIME) * 1000;
                        if (mLastJumpTimestamp > 0) {
                            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "最后兜底跳转时间配置=" + XesTimerUtils.long2String(mLastJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                        } else {
                            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "最后兜底跳转时间戳配置=" + mLastJumpTimestamp);
                        }
                    }
                    if (jsonObject.has(ConfigKeys.END_TIME_RANGE)) {
                        // For example, -300 becomes -300000 ms, which opens the window five
                        // minutes before the end.
                        mBufferTime = jsonObject.optLong(ConfigKeys.END_TIME_RANGE) * 1000;
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播跳转时间范围配置（单位秒，比如：-300代表场次结束前5分钟 +300代表场次结束后5分钟）=" + (mBufferTime / 1000));
                    }
                    if (jsonObject.has(ConfigKeys.IS_OPEN)) {
                        mIsOpen = jsonObject.optString(ConfigKeys.IS_OPEN);
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播插件是否开启（1：开启，2：关闭 非1都是关闭）=" + mIsOpen);
                    }
                    if (jsonObject.has(ConfigKeys.RANDOM_TIME_RANGE)) {
                        int tempRandomTime = jsonObject.optInt(ConfigKeys.RANDOM_TIME_RANGE);
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "随机削峰时间范围=" + tempRandomTime + "秒");
                        if (tempRandomTime != 0) {
                            Random random = new Random();
                            // nextInt(|r|+1) yields 0..|r|; for r=-30, temp falls in 0..30 and is
                            // stored as -temp. A result of 0 leaves mRandomTimeRange at 0.
                            int temp = random.nextInt(Math.abs(tempRandomTime) + 1);
                            if (temp > 0) {
                                mRandomTimeRange = tempRandomTime > 0 ? temp : -temp;
                            }
                        }
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "随机削峰时间=" + mRandomTimeRange + "秒");
                    }
                    if (jsonObject.has(ConfigKeys.INIT_MODULE_CACHE_URL)) {
                        mInitModuleCacheUrl = jsonObject.optString(ConfigKeys.INIT_MODULE_CACHE_URL);
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "削峰InitModule接口地址=" + mInitModuleCacheUrl);
                    }
                    if (jsonObject.has(ConfigKeys.METADATA_CACHE_URL)) {
                        mMetadataCacheUrl = jsonObject.optString(ConfigKeys.METADATA_CACHE_URL);
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "削峰metadata接口地址=" + mMetadataCacheUrl);
                    }
                    if (jsonObject.has(ConfigKeys.ENTER_CACHE_URL)) {
                        mEnterCacheUrl = jsonObject.optString(ConfigKeys.ENTER_CACHE_URL);
                        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "削峰enter接口地址=" + mEnterCacheUrl);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否有连播场次
     */
    private boolean checkIsHasContinuePlayPlan() {
        // A plan id of "0" is treated the same as having no plan.
        boolean is = !TextUtils.isEmpty(mContinuePlayPlanId) && !"0".equals(mContinuePlayPlanId);
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "判断是否有连播场次=" + is);
        return is;
    }

    /**
     * 判断rType是否等于1
     */
    private boolean checkRType() {
        boolean is = "1".equals(mRType);
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "判断rtype是否等于1=" + is);
        return is;
    }

    /**
     * 判断连播插件是否开启
     */
    private boolean checkContinuePlayIsOpen() {
        boolean is = "1".equals(mIsOpen);
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "判断连播插件是否开启=" + is);
        return is;
    }

    /**
     * 初始化削峰时间戳
     */
    private void initCutDownPeakTimestamp() {
        // Example: end 10:00:00 with a buffer of -300 s gives 09:55:00. A fallback of 09:50:00
        // clamps this to 09:50:00. A random offset of +20 s then gives 09:50:20, and subtracting
        // 60 s yields 09:49:20.
        long temp = 0;
        if (mCourseEndTimestamp > 0) {
            temp = mCourseEndTimestamp + mBufferTime;
        }
        // Takes the earlier of the window start and the fallback time, so the warm-up never lands
        // after the forced jump's base time.
        if (mLastJumpTimestamp > 0 && temp > mLastJumpTimestamp) {
            temp = mLastJumpTimestamp;
        }
        if (temp > 0) {
            // The warm-up fires one minute before the chosen base time, shifted by the random
            // offset to spread clients apart.
            mCutDownPeakTimestamp = temp + mRandomTimeRange * 1000 - 60 * 1000;
        }
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "削峰时间戳=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
    }

    /**
     * 判断是否可以跳转
     */
    private boolean checkIsCanJump() {
        long systemTime = getServeNowTime();
        ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "当前服务器时间=" + XesTimerUtils.long2String(systemTime, XesTimerUtils.dateFormatyyyyMMddHHmmss));
        boolean is = false;
        if (mCourseEndTimestamp > 0) {
            is = systemTime >= mCourseEndTimestamp + mBufferTime;
            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "判断是否在允许跳转时间范围=" + is);
        } else {
            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "判断是否在允许跳转时间范围，场次结束时间戳小于0，默认不处理跳转");
        }
        return is;
    }

    /**
     * 开始任务
     */
    private void doTask(long time) {
        // Handler and runnable are created lazily; because destroy nulls both, a later doTask call
        // would create new ones.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mRunnable == null) {
            mRunnable = new ContinuePlayRun();
        }
        mHandler.postDelayed(mRunnable, time);
    }


    /**
     * 获取服务器当前时间
     */
    private long getServeNowTime() {
        // Falls back to the device clock when no room data exists. Server time arrives in seconds,
        // so the result has one-second precision.
        long nowTime = System.currentTimeMillis();
        if (mLiveRoomProvider != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                RoomData roomData = dataStorage.getRoomData();
                if (roomData != null) {
                    nowTime = roomData.getServeNowTime() * 1000L;
                }
            }
        }
        return nowTime;
    }

    /**
     * 跳转连播
     */
    private void jumpContinuePlayPlan() {
        // A signal and the fallback timer can both reach this point, so the guard keeps leaving
        // the room and routing to a single call; destroy still runs every time.
        if (!isAlsoJump) {
            isAlsoJump = true;
            if (mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
                ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "退出直播间页面");
            }
            turn2BigPlayBack();
        }
        destroy();
    }

    /**
     * 释放连播资源
     */
    public void destroy() {
        // Both fields are nulled, so calling destroy again does nothing.
        if (mHandler != null && mRunnable != null) {
            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "释放连播插件资源");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    private class ContinuePlayRun implements Runnable {
        @Override
        public void run() {
            // isDo records whether any timer is still pending; the task reschedules itself only in
            // that case.
            boolean isDo = false;
            long systemTime = getServeNowTime();

            // The fallback is checked first. On a jump, run returns without rescheduling, since
            // destroy has already removed the callbacks.
            if (mLastJumpTimestamp > 0) {
                if (systemTime >= mLastJumpTimestamp) {
                    ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "当前时间大于等于最后兜底跳转时间戳，即将跳转回放页，当前时间=" + XesTimerUtils.long2String(systemTime, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，最后兜底跳转时间戳=" + XesTimerUtils.long2String(mLastJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                    jumpContinuePlayPlan();
                    return;
                } else {
                    isDo = true;
                }
            }

            // Warm-up branch: once it fires, it no longer sets isDo, so it stops contributing to
            // rescheduling.
            if (mCutDownPeakTimestamp > 0 && !mAlsoCutDownPeak) {
                if (systemTime >= mCutDownPeakTimestamp) {
                    mAlsoCutDownPeak = true;
                    ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "当前时间大于等于消峰时间，即将消峰请求接口，当前时间=" + XesTimerUtils.long2String(systemTime, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，消峰时间=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                    // The flag is set before this null check, so when mLiveRoomData is null the
                    // requests are never retried.
                    if (mLiveRoomData != null) {
                        //enter接口
                        ContinuePlayRequestUtil.requestPlayBackEnter(false, mLiveRoomProvider, mEnterCacheUrl, mContinuePlayPlanId, mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId(), mUserId);
                        //InitModule接口
                        ContinuePlayRequestUtil.requestInitModule(false, mLiveRoomProvider, mInitModuleCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                        //Metadata接口
                        ContinuePlayRequestUtil.requestMetaData(false, mLiveRoomProvider, mMetadataCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                    }
                }else{
                    isDo = true;
                }
            }
            // Once the warm-up has fired and no fallback is pending, polling stops without a call
            // to destroy.
            if (isDo) {
                doTask(INTERVAL_TIME);
            }
        }
    }

    /**
     * 配置Key
     */
    private static class ConfigKeys {
        /**
         * 连播插件是否开启（1：开启，2：关闭 非1都是关闭）
         */
        private static final String IS_OPEN = "isopen";
        /**
         * 场次结束前后的时间范围，单位：秒【-300代表场次结束前5分钟，300代表场次结束后5分钟】
         */
        private static final String END_TIME_RANGE = "endtimerange";
        /**
         * 兜底跳转时间 单位：秒
         */
        private static final String FORCE_JUMP_TIME = "forcejumptime";
        /**
         * 消峰随机时间范围 单位：秒
         */
        private static final String RANDOM_TIME_RANGE = "randomtimerange";
        /**
         * 削峰InitModule接口URL
         */
        private static final String INIT_MODULE_CACHE_URL = "initModuleCacheUrl";
        /**
         * 削峰metadata接口URL
         */
        private static final String METADATA_CACHE_URL = "metadataCacheUrl";
        /**
         * 削峰enter接口URL
         */
        private static final String ENTER_CACHE_URL = "enterCacheUrl";
    }

    /**
     * Builds the playback page's parameters as a JSON string under "liveParams"; nothing is routed
     * when mLiveRoomData is null.
     */
    private void turn2BigPlayBack() {
        if (mLiveRoomData != null) {
            ContinuePlayLogUtil.log2KibanaJumpPlayBack(mDLLogger, EVENT_ID, mContinuePlayPlanId);
            Bundle data = new Bundle();
            Map<String, Object> liveParamsMap = new HashMap<>();
            liveParamsMap.put("planId", mContinuePlayPlanId);
            liveParamsMap.put("courseId", mLiveRoomData.getCourseId());
            liveParamsMap.put("stuCouId", mLiveRoomData.getStuCouId());
            // bizId and enterTime are passed as strings, while isContinuePlay stays a boolean in
            // the JSON.
            liveParamsMap.put("bizId", String.valueOf(mLiveRoomData.getBizId()));
            // Entry time uses the device clock, not the server time used by the timers.
            liveParamsMap.put("enterTime", String.valueOf(System.currentTimeMillis()));
            liveParamsMap.put("videomode", "1");
            liveParamsMap.put("offset", "0");
            liveParamsMap.put("isContinuePlay", true);
            String liveParams = GsonUtils.toJson(liveParamsMap);
            data.putString("liveParams", liveParams);
            ContinuePlayLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "跳转连播场次回放页面，传递参数=" + liveParams);
            EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", data);
        }
    }
}
