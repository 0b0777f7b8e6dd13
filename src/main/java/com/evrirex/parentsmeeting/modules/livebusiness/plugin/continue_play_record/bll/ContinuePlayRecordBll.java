/*
 * Decides when a recorded-live session leaves the live room and opens the replay page of its
 * linked plan. The constructor reads plan, user and room data plus the plugin config. If the
 * switch is "1", a linked plan id exists and rtype is "1", it starts a one-second polling runnable
 * on the main looper. Each tick recomputes the jump timestamp and, once server time reaches it,
 * exits and routes to the replay page. Before that, one round of pre-requests fires at a shaving
 * timestamp. A finished video in "in-class" mode takes the same exit path. The mIsAlsoExit flag
 * makes the exit happen at most once, and destroy() cancels the pending tick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bll;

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
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.log.ContinuePlayRecordLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util.ContinuePlayRequestUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 录直播连播插件;
 * <p>
 * 1.直播间触发跳转逻辑：
 * 1.1、课中模式下播放完成，跳转到回放页面
 * 1.2、定时任务触发跳转回放页面 通过定时任务判断是否到达跳转时间
 * 2.jumptimerandom配置一个随机数字最大值，0-jumptimerandom之间的随机秒数作为回放页面加载插件的延迟时间
 * 3.videotimelimit限制课程结束后视频最多还能播放的时长
 */
public class ContinuePlayRecordBll {

    /**
     * Event name passed to the jump-replay log call in turn2BigPlayBack.
     */
    private final static String EVENT_ID = "CONTINUE_PLAY";
    /**
     * Supplies context, logger, data storage, module config and the backLiveRoom exit; it is null
     * only if the constructor received null.
     */
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Created lazily in doTask and nulled by destroy, so a later doTask call would create a fresh
     * one.
     */
    private Handler mHandler;
    /**
     * The single ContinuePlayRun instance, reused for every repost so that removeCallbacks in
     * destroy can cancel it.
     */
    private Runnable mRunnable;
    //执行间隔时间
    private final static long INTERVAL_TIME = 1 * 1000;

    /**
     * Plan id of the linked replay; checkIsHasContinuePlayPlan treats empty or "0" as having no
     * linked plan.
     */
    private String mContinuePlayPlanId;

    /**
     * Course start and end in milliseconds, converted from the plan info's seconds in the
     * constructor.
     */
    private long mCourseStartTimestamp;
    private long mCourseEndTimestamp;
    /**
     * Must equal "1" for either the timer or the play-complete jump to run.
     */
    private String mRType;
    /**
     * Starts from room data and is then replaced by "mode" messages; only "in-class" lets
     * onPlayComplete jump.
     */
    private String mCurrentMode;
    /**
     * Current plan id, used as the suffix of the shared-preference key that holds the recorded
     * video duration.
     */
    private String mPlanId;
    //插件开关，1为开启
    private String mIsOpen;
    /**
     * Random delay in seconds within 0..jumptimerandom, forwarded as loadDelayTime to the replay
     * page; it stays 0 when the config value is missing or not positive.
     */
    private int mJumpTimeRandom;
    /**
     * Taken from the provider's weak reference once at construction, so it can already be null if
     * the context was collected.
     */
    private Context mContext;
    /**
     * Set before leaving the room so that a second trigger, from the timer or from play
     * completion, does not exit twice.
     */
    private boolean mIsAlsoExit;
    /**
     * Supplies stuCouId, bizId and courseId for the pre-requests and the replay route; when it is
     * null both steps are skipped.
     */
    private LiveRoomData mLiveRoomData;
    //学生userId
    private String mUserId;
    //录直播最晚合规时间
    private long mLastJumpTimestamp;
    //直播时长限制，毫秒
    private long mVideoTimeLimit;
    //直播视频时长，毫秒
    private long mVideoDuration;
    //录直播预计跳转回放时间戳
    private long mJumpTimestamp;
    /**
     * Logger taken from the provider; it is handed to every log call and is null when no provider
     * was given.
     */
    private DLLogger mDLLogger;
    //随机延后削峰时间，秒
    private long mRandomTimeRange;
    //削峰时间戳
    private long mCutDownPeakTimestamp;
    //是否已经削峰了
    private boolean mAlsoCutDownPeak;
    //削峰预请求接口地址
    private String mInitModuleCacheUrl;
    /**
     * Pre-request URLs for the metadata and enter calls, read from config; each stays null if its
     * key is absent.
     */
    private String mMetadataCacheUrl;
    private String mEnterCacheUrl;

    /**
     * Requires the provider for all data. With null, the fields stay at their defaults and, since
     * mIsOpen stays null, no timer starts.
     */
    public ContinuePlayRecordBll(ILiveRoomProvider liveRoomProvider) {
        if (null != liveRoomProvider) {
            mLiveRoomProvider = liveRoomProvider;
            mContext = mLiveRoomProvider.getWeakRefContext().get();
            mDLLogger = liveRoomProvider.getDLLogger();

            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (null != dataStorage) {
                mLiveRoomData = dataStorage.getLiveRoomData();
                RoomData roomData = dataStorage.getRoomData();
                if (null != roomData) {
                    mCurrentMode = roomData.getMode();
                }

                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (null != userInfo) {
                    mUserId = userInfo.getId();
                }
                ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "初始化当前mode=" + mCurrentMode);

                PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
                if (null != planInfoProxy) {
                    // Plan times arrive in seconds; multiplying by 1000 keeps them comparable with
                    // the millisecond server time in getServeNowTime.
                    mCourseEndTimestamp = planInfoProxy.getEndStampTime() * 1000;
                    mCourseStartTimestamp = planInfoProxy.getStartStampTime() * 1000;
                    mContinuePlayPlanId = planInfoProxy.getRid();
                    mRType = planInfoProxy.getRtype();
                    mPlanId = planInfoProxy.getId();
                    ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "场次开始时间=" + XesTimerUtils.long2String(mCourseStartTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                            "，场次结束时间=" + XesTimerUtils.long2String(mCourseEndTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                            "，当前场次id=" + mPlanId +
                            "，连播场次id=" + mContinuePlayPlanId +
                            "，rtype=" + mRType);
                }
            }
        }

        // Must run before the checks below, because mIsOpen is only filled here from config.
        loadInitModuleProperties();

        if (checkContinuePlayIsOpen()) {
            if (checkIsHasContinuePlayPlan()) {
                if (checkRType()) {
                    //如果开关打开，则需要做定时任务
                    ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "开始定时任务，间隔1000毫秒执行一次");
                    // The first tick is posted with zero delay, so the jump time is evaluated as
                    // soon as the main looper runs it.
                    doTask(0);
                }
            }
        }
    }

    /**
     * 信令处理
     *
     * @param type
     * @param message
     */
    public void onReceiveMessage(String type, String message) {
        // Handles only the "mode" type and ignores others. A parse failure is caught and printed,
        // and the current mode is kept.
        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "收到信令，circTypeKey=" + type + "，message=" + message);
        try {
            if ("mode".equals(type)) {
                JSONObject jsonObject = new JSONObject(message);
                // The message body is JSON whose key matches the type, for example
                // {"mode":"in-class"}; a missing key gives an empty string and no change.
                String mode = jsonObject.optString(type);
                ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "当前mode=" + mCurrentMode + "，即将切为mode=" + mode);
                if (!TextUtils.isEmpty(mode) && !mode.equals(mCurrentMode)) {
                    mCurrentMode = mode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否有连播场次
     */
    private boolean checkIsHasContinuePlayPlan() {
        boolean bool = false;
        // Both an empty id and the literal "0" mean the plan has no linked replay.
        if (!TextUtils.isEmpty(mContinuePlayPlanId) && !"0".equals(mContinuePlayPlanId)) {
            bool = true;
        }
        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "判断是否有连播场次=" + bool);
        return bool;
    }

    /**
     * Only an rtype of exactly "1" passes; null or any other value returns false.
     */
    private boolean checkRType(){
        boolean bool = "1".equals(mRType);
        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "判断rtype是否等于1=" + bool);
        return bool;
    }

    /**
     * 录直播连播插件是否开启
     */
    private boolean checkContinuePlayIsOpen() {
        // Any value other than "1", including null when the config lacks "isopen", counts as off.
        boolean bool = "1".equals(mIsOpen);
        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "判断录直播连播插件是否开启=" + bool);
        return bool;
    }

    /**
     * 执行定时器
     */
    private void doTask(long intervalTime) {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (null == mRunnable) {
            mRunnable = new ContinuePlayRun();
        }

        // Because the handler is bound to the main looper, every tick and any jump it triggers run
        // on the main thread.
        mHandler.postDelayed(mRunnable, intervalTime);
    }

    /**
     * 视频播放完成
     */
    public void onPlayComplete() {
        // The mode and the three plugin checks must all pass; otherwise the finished video just
        // stays in the room.
        if ("in-class".equals(mCurrentMode)) {
            //在课中模式才会跳转
            if (checkContinuePlayIsOpen()) {
                if (checkIsHasContinuePlayPlan()) {
                    if (checkRType()) {
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "视频播放完成即将跳转回放页");
                        // Goes through the same path as the timer, so mIsAlsoExit stops a second
                        // exit if the timer has already jumped.
                        jumpContinuePlayPlan();
                    }
                }
            }
        }
    }

    /**
     * 更新跳转的时间戳
     */
    private void updateJumpTimestamp() {
        // Worked example: start 10:00, end 11:00, duration 80 min and videotimelimit 600 s give
        // min(11:20, 11:10) = 11:10. A forcejumptime of 11:05 would then cap it to 11:05.
        long videoDuration = getVideoDuration();
        //当前获取的视频时长和上一次的一样，并且上一次的已经计算过预计跳转时间戳了，则无需重新计算
        if (mVideoDuration == videoDuration && mJumpTimestamp > 0) {
            return;
        }
        mVideoDuration = videoDuration;
        if (mVideoDuration > 0) {
            mJumpTimestamp = Math.min(mCourseStartTimestamp + mVideoDuration, mCourseEndTimestamp + mVideoTimeLimit);
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播视频时长=" + mVideoDuration + "，课程开始时间+视频时长=" + XesTimerUtils.long2String(mCourseStartTimestamp + mVideoDuration, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                    "，课程结束时间+videoTimeLimit=" + XesTimerUtils.long2String(mCourseEndTimestamp + mVideoTimeLimit, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                    "，录直播预计跳转回放时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
        } else {
            // Without a known duration the jump falls back to the course end, still capped below
            // by forcejumptime when that is set.
            mJumpTimestamp = mCourseEndTimestamp;
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "未获取到视频时长，录直播预计跳转回放时间为课程结束时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
        }

        // A forcejumptime of 0 or less means no cap.
        if (mLastJumpTimestamp > 0 && mJumpTimestamp > mLastJumpTimestamp) {
            //判断录直播的预计跳转回放时间和最晚合规时间的大小，如果预计跳转时间后于合规时间，则以合规时间为主
            mJumpTimestamp = mLastJumpTimestamp;
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播预计跳转回放时间超过了最晚合规时间，按照合规时间跳转=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
        }

        //削峰时间戳
        mCutDownPeakTimestamp = mJumpTimestamp + mRandomTimeRange * 1000 - (60 * 1000);
        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "削峰时间戳=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
    }

    /**
     * 获取视频时长
     */
    private long getVideoDuration() {
        long duration = 0;
        // Once a positive duration is cached it is reused; until then each tick reads the
        // shared-preference value stored under the plan-specific key, defaulting to 0.
        if (mVideoDuration > 0) {
            duration = mVideoDuration;
        } else {
            if (!TextUtils.isEmpty(mPlanId)) {
                duration = ShareDataManager.getInstance().getLong(PlayerConstants.RECORD_LIVE_DURATION + "_" + mPlanId, 0, 1);
            }
        }
        return duration;
    }

    /**
     * 跳转到回放页
     */
    private void jumpContinuePlayPlan() {
        // Exit and routing happen only on the first call, but destroy runs every time, so the
        // timer is always stopped here.
        if (!mIsAlsoExit) {
            mIsAlsoExit = true;
            if (null != mLiveRoomProvider) {
                mLiveRoomProvider.backLiveRoom();
            }
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "退出直播间页面");
            turn2BigPlayBack();
        }
        destroy();
    }

    /**
     * Cancels the pending tick and drops the handler and runnable. It does nothing if no timer was
     * started or if it has already been released.
     */
    public void destroy() {
        if (null != mHandler && null != mRunnable) {
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "释放连播插件资源");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    /**
     * 获取服务器时间的当前时间戳
     */
    private long getServeNowTime() {
        // Uses server time from room data in milliseconds when available, so the decision does not
        // depend on the device clock; it falls back to System.currentTimeMillis().
        if (null != mLiveRoomProvider) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (null != dataStorage) {
                RoomData roomData = dataStorage.getRoomData();
                if (null != roomData) {
                    return roomData.getServeNowTime() * 1000;
                }
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * One polling step. It either jumps and stops, or optionally fires the pre-requests and
     * reposts itself one second later.
     */
    private class ContinuePlayRun implements Runnable {
        @Override
        public void run() {
            // Time is read before the jump timestamp is updated. Both are in milliseconds, and the
            // jump fires on equality.
            long nowTimeStamp = getServeNowTime();
            //更新预计跳转回放时间戳
            updateJumpTimestamp();
            if (nowTimeStamp >= mJumpTimestamp) {
                ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "当前时间大于等于跳转时间，即将跳转回放页，当前时间=" + XesTimerUtils.long2String(nowTimeStamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                        "，跳转时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                // No repost happens on this branch, and jumpContinuePlayPlan also removes any
                // pending callback through destroy.
                jumpContinuePlayPlan();
            } else {
                // The flag limits the pre-requests to one round. A shaving time of 0 or less,
                // which is unset, never fires.
                if (!mAlsoCutDownPeak && mCutDownPeakTimestamp > 0 && nowTimeStamp >= mCutDownPeakTimestamp) {
                    //触发削峰请求
                    mAlsoCutDownPeak = true;
                    ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "当前时间大于等于消峰时间，即将消峰请求接口，当前时间=" + XesTimerUtils.long2String(nowTimeStamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) +
                            "，消峰时间=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));

                    // The three calls pass true as the first argument along with the cached URLs
                    // from config, before the real jump to the linked plan.
                    if (null != mLiveRoomData) {
                        //假预请求回放接口
                        ContinuePlayRequestUtil.requestPlayBackEnter(true, mLiveRoomProvider, mEnterCacheUrl, mContinuePlayPlanId, mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId(), mUserId);
                        //假预请求回放插件模块化接口
                        ContinuePlayRequestUtil.requestInitModule(true, mLiveRoomProvider, mInitModuleCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                        //假预请求回放课件接口
                        ContinuePlayRequestUtil.requestMetaData(true, mLiveRoomProvider, mMetadataCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                    }
                }
                //没达到跳转时间，继续执行1000毫秒
                doTask(INTERVAL_TIME);
            }
        }
    }

    /**
     * 解析插件的配置，主要是跳转回放页面的随机时间，做到削峰作用
     */
    private void loadInitModuleProperties() {
        // Any parse or provider error is caught. Fields read before the failure keep their values,
        // and the rest keep their defaults.
        try {
            if (null != mLiveRoomProvider) {
                // An empty or null module string leaves every setting at its default, including
                // mIsOpen as null, which keeps the plugin off.
                String properties = mLiveRoomProvider.getModule("9528");
                ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "initModule接口录直播连播插件配置=" + properties);
                if (!TextUtils.isEmpty(properties)) {
                    JSONObject jsonObject = new JSONObject(properties);
                    if (jsonObject.has("forcejumptime")) {
                        // The config value is in seconds; it becomes the millisecond cap that
                        // updateJumpTimestamp applies to the jump time.
                        mLastJumpTimestamp = jsonObject.optLong("forcejumptime") * 1000;
                        if (mLastJumpTimestamp > 0) {
                            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播最后兜底跳转时间配置=" + XesTimerUtils.long2String(mLastJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                        } else {
                            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播最后兜底跳转时间戳配置=" + mLastJumpTimestamp);
                        }
                    }

                    if (jsonObject.has("jumptimerandom")) {
                        int jumpTimeRandom = jsonObject.optInt("jumptimerandom");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播跳转时随机延后秒数区间，0-" + jumpTimeRandom + "秒");
                        if (jumpTimeRandom > 0) {
                            Random random = new Random();
                            //获取0到jumpTimeRandom之间的随机秒数
                            mJumpTimeRandom = random.nextInt(jumpTimeRandom + 1);
                            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播跳转时随机延后=" + mJumpTimeRandom + "秒");
                        }
                    }

                    if (jsonObject.has("videotimelimit")) {
                        // Converted to milliseconds; it extends the course end in the min() of
                        // updateJumpTimestamp.
                        mVideoTimeLimit = jsonObject.optLong("videotimelimit") * 1000;
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播视频时长大于伴学时长限制=" + mVideoTimeLimit / 1000 + "秒");
                    }

                    if (jsonObject.has("isopen")) {
                        mIsOpen = jsonObject.optString("isopen");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播插件是否开启（1：开启，2：关闭 非1都是关闭）=" + mIsOpen);
                    }

                    if (jsonObject.has("randomtimerange")) {
                        int randomtimerange = jsonObject.optInt("randomtimerange");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "随机削峰时间范围=" + randomtimerange + "秒");
                        // A negative range gives an offset in [range, 0] and a positive one gives
                        // [0, range]. For example, -120 picks 0..120 and then negates it, giving
                        // -120..0 seconds.
                        if (randomtimerange != 0) {
                            //如果削峰的时间区间不为0，则在区间范围内生成一个随机时间值
                            Random random = new Random();
                            int nextInt = 0;
                            //正1，负-1
                            if (randomtimerange > 0) {
                                nextInt = 1;
                            } else {
                                nextInt = -1;
                            }
                            //[0，|randomtimerange|]之间的一个随机数
                            int randomTimeRange = random.nextInt(Math.abs(randomtimerange) + 1);
                            // A draw of 0 leaves mRandomTimeRange at its default of 0, which gives
                            // the same result as assigning 0.
                            if (randomTimeRange > 0) {
                                randomTimeRange *= nextInt;
                                mRandomTimeRange = randomTimeRange;
                            }
                        }
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "随机削峰时间=" + mRandomTimeRange + "秒");
                    }

                    if (jsonObject.has("initModuleCacheUrl")) {
                        mInitModuleCacheUrl = jsonObject.optString("initModuleCacheUrl");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "削峰InitModule接口地址=" + mInitModuleCacheUrl);
                    }

                    if (jsonObject.has("metadataCacheUrl")) {
                        mMetadataCacheUrl = jsonObject.optString("metadataCacheUrl");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "削峰metadata接口地址=" + mMetadataCacheUrl);
                    }

                    if (jsonObject.has("enterCacheUrl")) {
                        mEnterCacheUrl = jsonObject.optString("enterCacheUrl");
                        ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "削峰enter接口地址=" + mEnterCacheUrl);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到连播场次回放页面
     */
    private void turn2BigPlayBack() {
        // Without room data there are no course or student ids to pass, so routing is skipped; the
        // room may already have been left by jumpContinuePlayPlan.
        if (null != mLiveRoomData) {
            ContinuePlayRecordLogUtil.log2KibanaJumpPlayBack(mDLLogger, EVENT_ID, mContinuePlayPlanId);

            Bundle bundle = new Bundle();
            //大班回放map
            Map<Object, Object> bigPlayBackMap = new HashMap<>();
            bigPlayBackMap.put("planId", this.mContinuePlayPlanId);
            bigPlayBackMap.put("courseId", mLiveRoomData.getCourseId());
            bigPlayBackMap.put("stuCouId", mLiveRoomData.getStuCouId());
            bigPlayBackMap.put("bizId", String.valueOf(mLiveRoomData.getBizId()));
            // Entry time comes from the device clock, not server time, and offset "0" is passed as
            // a string.
            bigPlayBackMap.put("enterTime", String.valueOf(System.currentTimeMillis()));
            bigPlayBackMap.put("videomode", "1");
            bigPlayBackMap.put("offset", "0");

            //是否直播连播进入回放页面，是的
            bigPlayBackMap.put("isContinuePlay", true);
            //加载插件延迟时间，也就是计算出{0，jumpTimeRandom}随机秒数
            bigPlayBackMap.put("loadDelayTime", mJumpTimeRandom);
            String params = GsonUtils.toJson(bigPlayBackMap);
            // The whole map goes to the replay module as one JSON string under the liveParams key.
            bundle.putString("liveParams", params);
            ContinuePlayRecordLogUtil.log(mDLLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "跳转连播场次回放页面，传递参数=" + params);
            //跳转大班回放页面
            EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", bundle);
        }
    }
}
