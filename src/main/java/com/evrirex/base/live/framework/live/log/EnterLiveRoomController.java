/*
 * Tracks one live-room entry attempt and reports each stage once through EnterLiveRoomLog:
 * activity entry, the enter request, module init, IRC connection, player and courseware download.
 * Each stage has flags that are set before its report, so repeated callbacks are ignored, and
 * stage reports are skipped unless addEnterActivityLog found a positive enter time. Start methods
 * record timestamps, and the matching success or fail methods subtract them to get durations. Once
 * init, IRC and player have all reported, a combined summary is sent at once if all three
 * succeeded, otherwise after a 15 second delay or from onDestroy.
 */
package com.evrirex.base.live.framework.live.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.common.acc.data.util.WeakHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;

/**
 * 入直播间
 *
 */
public class EnterLiveRoomController {
    private static final String TAG = "enter_liveroom_controller";
    /**
     * 单例
     */
    public static EnterLiveRoomController instance;
    public static String LIVE_TYPE_RTMP = "rtmp";
    public static String LIVE_TYPE_RTC = "rtc";
    /**
     * Application context captured by addEnterActivityLog and later handed to the summary report;
     * the summary only runs after that method has set it.
     */
    private Context mContext;

    /**
     * Set only when addEnterActivityLog finds a positive enter time; every stage method and the
     * summary return early while it is false.
     */
    private boolean isAddLiveLog;
    /**
     * Guards addEnterActivityLog so it runs once per init; it is set before the null and bizId
     * checks, so an early return there still uses it up.
     */
    private boolean isAddStartLiveLog;

    /**
     * Each stage below has a start flag and one or two finish flags; every flag is set just before
     * its report, so each report goes out at most once between init calls.
     */
    private boolean isAddEnterStartLog;
    private boolean isAddEnterFinishLog;

    private boolean isAddInitModuleStartLog;
    /**
     * Init, IRC and player keep separate success and fail flags; checkStateCallback treats either
     * one as that module having answered.
     */
    private boolean isAddInitModuleFinishLog;//成功
    private boolean isAddInitModuleFailLog;//失败

    private boolean isAddIRCStartLog;
    private boolean isAddIRCFinishLog;//成功
    private boolean isAddIRCFailLog;//失败

    private boolean isAddPlayStartLog;
    private boolean isAddPlayFinishLog;//成功
    private boolean isAddPlayFailLog;//失败

    private boolean isCoursewareStartLog;
    private boolean isCoursewareFinishLog;

    /**
     * Set when the summary is first attempted; it blocks later summaries and makes
     * checkStateCallback return false.
     */
    private boolean isAddSuccessLog;
    /**
     * Ensures at most one delayed summary is posted per init.
     */
    private boolean isDelayAddLog;
    /**
     * 直播间进入时间
     */
    private long mEnterTime;
    /**
     * 入直播间开始时间
     */
    private long mEnterStartTime;
    /**
     * 初始化模块开始时间
     */
    private long mInitModuleStartTime;
    /**
     * IRC开始时间
     */
    private long mIrcStartTime;
    /**
     * 播放器开始时间
     */
    private long mPlayStartTime;
    /**
     * 课件开始时间
     */
    private static long mCoursewareStartTime;
    /**
     * 延迟上报日志
     */
    private WeakHandler mLogHandler = new WeakHandler(null);
    /**
     * Wait before sending the summary when all three modules answered but not all succeeded.
     */
    private final long DELAY_TIME = 15 * 1000;
    /**
     * -1 after init; addDestroyLog treats both 0 and -1 as unset and fills the value from
     * LiveRoomData.
     */
    private int mPattern;
    private String mPlanId;
    /**
     * -1 no callback, 0 failed, 2 succeeded; the IRC and player codes below use 4 and 1 for
     * success so their sum in getExValue is unique.
     */
    private int mInitModuleState = -1;
    private int mIRCState = -1;
    private int mPlayState = -1;
    /**
     * Last play type passed to addPlayerStartLog or addPlayerSuccessLog, "unknow" after init; sent
     * with the summary.
     */
    private String mLivePlayType;
    /**
     * Not cleared by init; only resetFlagDestroy reopens addDestroyLog.
     */
    protected boolean isAddDestroyLiveLog;

    /**
     * 单例
     */
    public static final EnterLiveRoomController getInstance() {
        // Unlocked check is the fast path; the second check inside the lock stops two threads that
        // race on the first call from each creating an instance.
        if (instance == null) {
            synchronized (EnterLiveRoomController.class) {
                if (instance == null) {
                    instance = new EnterLiveRoomController();
                }
            }
        }
        return instance;
    }

    /**
     * Clears ids, state codes, play type and stage flags. Enter and start timestamps, mContext,
     * isAddDestroyLiveLog and any posted delayed summary are left as they are.
     */
    public void init() {
        XesLog.dt(TAG, "init()");
        // An empty plan id lets addDestroyLog fill it in from LiveRoomData.
        mPlanId = "";
        mPattern = -1;
        mInitModuleState = -1;
        mIRCState = -1;
        mPlayState = -1;
        mLivePlayType = "unknow";
        isAddLiveLog = false;
        isAddStartLiveLog = false;
        isAddEnterStartLog = false;
        isAddEnterFinishLog = false;
        isAddInitModuleStartLog = false;
        isAddInitModuleFinishLog = false;
        isAddInitModuleFailLog = false;
        isAddIRCStartLog = false;
        isAddIRCFinishLog = false;
        isAddIRCFailLog = false;
        isAddPlayStartLog = false;
        isAddPlayFinishLog = false;
        isAddPlayFailLog = false;
        isCoursewareStartLog = false;
        isCoursewareFinishLog = false;
        isAddSuccessLog = false;
        isDelayAddLog = false;
    }

    /**
     * 横竖屏切换时保存的中间数据
     *
     * @param outState
     */
    public void onSaveDataState(Bundle outState) {
        // A null bundle is ignored. Only the stage flags are written; state codes, plan id,
        // pattern and timestamps keep whatever the instance holds.
        if (outState != null) {
            try {
                outState.putBoolean("isAddStartLiveLog", isAddStartLiveLog);
                outState.putBoolean("isAddEnterStartLog", isAddEnterStartLog);
                outState.putBoolean("isAddEnterFinishLog", isAddEnterFinishLog);
                outState.putBoolean("isAddInitModuleStartLog", isAddInitModuleStartLog);
                outState.putBoolean("isAddInitModuleFinishLog", isAddInitModuleFinishLog);
                outState.putBoolean("isAddInitModuleFailLog", isAddInitModuleFailLog);
                outState.putBoolean("isAddIRCStartLog", isAddIRCStartLog);
                outState.putBoolean("isAddIRCFinishLog", isAddIRCFinishLog);
                outState.putBoolean("isAddIRCFailLog", isAddIRCFailLog);
                outState.putBoolean("isAddPlayStartLog", isAddPlayStartLog);
                outState.putBoolean("isAddPlayFinishLog", isAddPlayFinishLog);
                outState.putBoolean("isAddPlayFailLog", isAddPlayFailLog);
                outState.putBoolean("isCoursewareStartLog", isCoursewareStartLog);
                outState.putBoolean("isCoursewareFinishLog", isCoursewareFinishLog);
                outState.putBoolean("isAddSuccessLog", isAddSuccessLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 横竖屏切换时取出保存的中间数据
     *
     * @param savedInstanceState
     */
    public void onRestoreDataState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                // Bundle.getBoolean yields false for a missing key, so a bundle without these
                // entries clears the flags.
                isAddStartLiveLog = savedInstanceState.getBoolean("isAddStartLiveLog");
                isAddEnterStartLog = savedInstanceState.getBoolean("isAddEnterStartLog");
                isAddEnterFinishLog = savedInstanceState.getBoolean("isAddEnterFinishLog");
                isAddInitModuleStartLog = savedInstanceState.getBoolean("isAddInitModuleStartLog");
                isAddInitModuleFinishLog = savedInstanceState.getBoolean("isAddInitModuleFinishLog");
                isAddInitModuleFailLog = savedInstanceState.getBoolean("isAddInitModuleFailLog");
                isAddIRCStartLog = savedInstanceState.getBoolean("isAddIRCStartLog");
                isAddIRCFinishLog = savedInstanceState.getBoolean("isAddIRCFinishLog");
                isAddIRCFailLog = savedInstanceState.getBoolean("isAddIRCFailLog");
                isAddPlayStartLog = savedInstanceState.getBoolean("isAddPlayStartLog");
                isAddPlayFinishLog = savedInstanceState.getBoolean("isAddPlayFinishLog");
                isAddPlayFailLog = savedInstanceState.getBoolean("isAddPlayFailLog");
                isCoursewareStartLog = savedInstanceState.getBoolean("isCoursewareStartLog");
                isCoursewareFinishLog = savedInstanceState.getBoolean("isCoursewareFinishLog");
                isAddSuccessLog = savedInstanceState.getBoolean("isAddSuccessLog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入直播间，重置状态并上报
     *
     * @param activity
     * @param planId
     * @param pattern
     * @param isPlayback
     */
    public void addEnterLiveRoomLog(Activity activity, String planId, int pattern, boolean isPlayback) {
        // Resets first so the new room starts with no stage marked as reported, then sends the
        // entry report.
        init();
        XesLog.dt(TAG, "addEnterLiveRoomLog()");
        EnterLiveRoomLog.addEnterLiveRoomLog(activity, planId, pattern, isPlayback);
    }

    /**
     * 添加进入在线课堂意图数据上报
     */
    public void addIntentLog(Activity activity, String courseId, int bizId, long startTime, boolean isPlayback) {
        XesLog.dt(TAG, "addIntentLog()");
        EnterLiveRoomLog.addIntentLog(activity, courseId, bizId, startTime, isPlayback);
    }

    /**
     * 添加进入在线课堂总数据入直播间
     *
     * @param activity
     * @param enterRoomData
     * @param isDownload
     */
    public void addEnterActivityLog(Activity activity, LiveRoomData enterRoomData, boolean isDownload, boolean isPlayback) {
        // activity must be non-null; its application context is taken before any early return.
        mContext = activity.getApplicationContext();
        XesLog.dt(TAG, "addEnterActivityLog isAddStartLiveLog=" + isAddStartLiveLog);
        if (this.isAddStartLiveLog) {
            return;
        }
        this.isAddStartLiveLog = true;
        if (enterRoomData == null) {
            return;
        }
        int bizId = enterRoomData.getBizId();
        // bizId 2 leaves isAddLiveLog false, which silences every later stage report and the
        // summary.
        if (bizId == 2) {
            return;
        }
        mEnterTime = enterRoomData.getEnterTime();
        mPlanId = enterRoomData.getPlanId();
        mPattern = enterRoomData.getPattern();
        XesLog.dt(TAG, "enterTime=" + mEnterTime);
        XesLog.dt(TAG, "planId=" + mPlanId);
        XesLog.dt(TAG, "pattern=" + mPattern);
        XesLog.dt(TAG, "isDownload=" + isDownload);
        // A positive enter time turns on stage logging; duration is now minus enter time, e.g.
        // entered at 1,000 and now 4,500 gives 3,500 ms.
        if (mEnterTime > 0) {
            isAddLiveLog = true;
            long duration = System.currentTimeMillis() - mEnterTime;
            EnterLiveRoomLog.addEnterActivityLog(activity, mPlanId, mPattern, duration, isDownload, isPlayback);
        }
    }


    /**
     * 销毁直播间
     *
     * @param activity
     */
    public void addDestroyLog(Activity activity,
                              LiveRoomData liveRoomData,
                              long shell_time,
                              long resource_time,
                              long view_pager_time,
                              boolean isPlayback) {
        // Runs once until resetFlagDestroy; the flag is set before the null and bizId checks, so
        // those returns also use it up.
        if (isAddDestroyLiveLog) {
            return;
        }
        isAddDestroyLiveLog = true;
        if (liveRoomData == null) {
            return;
        }
        if (liveRoomData.getBizId() == 2) {
            return;
        }

        // LiveRoomData only fills values the controller lacks, so plan id, pattern and enter time
        // from the entry attempt win.
        if (TextUtils.isEmpty(mPlanId)) {
            mPlanId = liveRoomData.getPlanId();
        }
        if (mPattern == 0 || mPattern == -1) {
            mPattern = liveRoomData.getPattern();
        }
        if (mEnterTime == 0) {
            mEnterTime = liveRoomData.getEnterTime();
        }
        // The timing arguments are passed through unchanged; nothing is reported without a
        // positive enter time.
        if (mEnterTime > 0) {
            EnterLiveRoomLog.addDestroyActivityLog(activity, mPlanId, mPattern, shell_time, resource_time, view_pager_time, isPlayback);
        }
    }

    public void resetFlagDestroy() {
        isAddDestroyLiveLog = false;
    }

    /**
     * 进入直播间接口请求（发起接口请求时）
     */
    public void addEnterStartLog(Activity activity, boolean isPlayback) {
        XesLog.dt(TAG, "addEnterStartLog isAddEnterStartLog=" + isAddEnterStartLog);
        // Both gates return before the timestamp, so a skipped call leaves mEnterStartTime
        // unchanged.
        if (!isAddLiveLog) {
            return;
        }
        if (isAddEnterStartLog) {
            return;
        }
        isAddEnterStartLog = true;
        mEnterStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addPlanEnterStartLog(activity, mPlanId, mPattern, isPlayback);
    }

    /**
     * 进入直播间接口请求成功后
     *
     * @param activity
     * @param planId
     * @param pattern
     */
    public void addEnterSuccessLog(Activity activity, String planId, int pattern, boolean isPlayback) {
        // Plan id and pattern are overwritten before the gates, so later reports use them even
        // when this report is skipped.
        mPlanId = planId;
        mPattern = pattern;
        XesLog.dt(TAG, "addEnterSuccessLog isAddEnterFinishLog=" + isAddEnterFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddEnterFinishLog) {
            return;
        }
        // Shares isAddEnterFinishLog with addEnterFailLog, so only the first of success or failure
        // is reported.
        isAddEnterFinishLog = true;
        // Measured from mEnterStartTime, which init does not clear; without an earlier
        // addEnterStartLog it uses the previous start or 0.
        long duration = System.currentTimeMillis() - mEnterStartTime;
        EnterLiveRoomLog.addPlanEnterSuccessLog(activity, mPlanId, mPattern, duration, isPlayback);
    }

    /**
     * 进入直播间接口请求失败
     *
     * @param activity
     * @param errorCode
     * @param errorMsg
     */
    public void addEnterFailLog(Activity activity, int errorCode, String errorMsg, boolean isPlayback) {
        XesLog.dt(TAG, "addEnterFailLog isAddEnterFinishLog=" + isAddEnterFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddEnterFinishLog) {
            return;
        }
        isAddEnterFinishLog = true;
        long duration = System.currentTimeMillis() - mEnterStartTime;
        EnterLiveRoomLog.addPlanEnterFailLog(activity, mPlanId, mPattern, duration, errorCode, errorMsg, isPlayback);
    }

    /**
     * 初始化模块开始时
     *
     * @param activity
     * @param isPlayback
     */
    public void addInitModuleStartLog(Activity activity, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleStartLog isAddInitModuleStartLog=" + isAddInitModuleStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddInitModuleStartLog) {
            return;
        }
        // Start time read by both the init success and fail reports.
        isAddInitModuleStartLog = true;
        mInitModuleStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addInitModuleStartLog(activity, mPlanId, mPattern, isPlayback);
    }

    /**
     * 初始化模块成功
     *
     * @param activity
     * @param isPlayback
     */
    public void addInitModuleSuccessLog(Activity activity, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleSuccessLog isAddInitModuleFinishLog=" + isAddInitModuleFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddInitModuleFinishLog) {
            return;
        }
        isAddInitModuleFinishLog = true;
        // Code 2 is the init success value that checkLiveSuccess and getInitModuleCallbackValue
        // look for.
        mInitModuleState = 2;
        long duration = System.currentTimeMillis() - mInitModuleStartTime;
        EnterLiveRoomLog.addInitModuleSuccessLog(activity, mPlanId, mPattern, duration, isPlayback);
        // Example: init and IRC succeed but the player failed, so checkLiveSuccess is false while
        // checkStateCallback is true and the summary waits 15 s.
        if (checkLiveSuccess()) {//三个模块加载都成功
            addLiveSuccessAllLog(0, isPlayback);
        } else if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    /**
     * 初始化模块失败
     *
     * @param activity
     * @param isPlayback
     */
    public void addInitModuleFailLog(Activity activity, int errorCode, String errorMsg, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleFailLog isAddInitModuleFailLog=" + isAddInitModuleFailLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddInitModuleFailLog) {
            return;
        }
        // A separate flag from success, so a failure after a success is still reported and resets
        // the code to 0.
        isAddInitModuleFailLog = true;
        mInitModuleState = 0;
        long duration = System.currentTimeMillis() - mInitModuleStartTime;
        EnterLiveRoomLog.addInitModuleFailLog(activity, mPlanId, mPattern, duration, errorCode, errorMsg, isPlayback);
        // A failure can never make all three succeed, so only the delayed summary is possible
        // here.
        if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    /**
     * IRC开始链接
     */
    public void addIrcConnectStartLog() {
        XesLog.dt(TAG, "addIrcConnectStartLog isAddIRCStartLog=" + isAddIRCStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddIRCStartLog) {
            return;
        }
        isAddIRCStartLog = true;
        // Start time used for both the IRC success and failure durations.
        mIrcStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addIrcConnectStartLog();
    }

    /**
     * IRC链接状态变化（成功或失败）
     */
    public void addIrcConnectChangeLog(ILiveRoomProvider activity, int errorCode, String status, boolean isPlayback) {
        XesLog.dt(TAG, "addIrcConnectChangeLog isAddIRCFinishLog=" + isAddIRCFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        // Computed before branching, so both outcomes report time since addIrcConnectStartLog.
        long duration = System.currentTimeMillis() - mIrcStartTime;
        // status must be non-null. "connected" is success, "connecting" is ignored, and any other
        // value is a failure whose status text is sent as the error message.
        if (status.equals("connected")) {
            if (isAddIRCFinishLog) {
                return;
            }
            isAddIRCFinishLog = true;
            // Code 4 is the IRC success value.
            mIRCState = 4;
            EnterLiveRoomLog.addIrcConnectSuccessLog(activity, mPlanId, mPattern, duration, isPlayback);
            if (checkLiveSuccess()) {//三个模块加载都成功
                addLiveSuccessAllLog(0, isPlayback);
            } else if (checkStateCallback()) {
                delayAddLiveSuccessLog(isPlayback);
            }
        } else if (status.equals("connecting")) {
        } else {
            if (isAddIRCFailLog) {
                return;
            }
            isAddIRCFailLog = true;
            mIRCState = 0;
            EnterLiveRoomLog.addIrcConnectFailLog(activity, mPlanId, mPattern, duration, errorCode, status, isPlayback);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog(isPlayback);
            }
        }
    }

    /**
     * 播放器开始页面加载
     */
    public void addPlayerStartLog(String playType) {
        // Stored before the gates, so the summary gets the latest type even if this start report
        // is skipped.
        mLivePlayType = playType;
        XesLog.dt(TAG, "addPlayerStartLog isAddPlayStartLog=" + isAddPlayStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayStartLog) {
            return;
        }
        isAddPlayStartLog = true;
        mPlayStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addPlayerStartLog();
    }

    /**
     * 播放器成功
     *
     * @param activity
     */
    public void addPlayerSuccessLog(ILiveRoomProvider activity, String playType, boolean isPlayback) {
        mLivePlayType = playType;
        XesLog.dt(TAG, "addPlayerSuccessLog isAddPlayFinishLog=" + isAddPlayFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayFinishLog) {
            return;
        }
        isAddPlayFinishLog = true;
        // Code 1 is the player success value.
        mPlayState = 1;
        long duration = System.currentTimeMillis() - mPlayStartTime;
        EnterLiveRoomLog.addPlayerSuccessLog(activity, playType, mPlanId, mPattern, duration, isPlayback);
        if (checkLiveSuccess()) {//三个模块加载都成功
            addLiveSuccessAllLog(0, isPlayback);
        } else if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    /**
     * 播放器失败
     *
     * @param activity
     * @param errCode
     * @param isPlayback
     */
    public void addPlayerFailLog(ILiveRoomProvider activity, String playType, int errCode, String error, boolean isPlayback) {
        XesLog.dt(TAG, "addPlayerFailLog isAddPlayFailLog=" + isAddPlayFailLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayFailLog) {
            return;
        }
        isAddPlayFailLog = true;
        // The playType argument is only sent with this report; mLivePlayType keeps its previous
        // value.
        mPlayState = 0;
        long duration = System.currentTimeMillis() - mPlayStartTime;
        EnterLiveRoomLog.addPlayerFailLog(activity, playType, mPlanId, mPattern, duration, errCode, error, isPlayback);
        if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    /**
     * 打印所有模块加载结果
     */
    private void addLiveSuccessAllLog(int isuserback, boolean isPlayback) {
        // isuserback is 0 on the stage and timer paths and 1 from onDestroy.
        if (!isAddLiveLog) {
            return;
        }
        if (isAddSuccessLog) {
            return;
        }
        // Set before the enter-time check and the stored-time check, so at most one summary
        // attempt is made per init.
        isAddSuccessLog = true;
        XesLog.dt(TAG, "addLiveSuccessAllLog isuserback=" + isuserback);
        long enterTime = mEnterTime;
        if (enterTime > 0) {
            try {
                // Stored under a fixed key; a value equal to this enter time means this entry was
                // already summarised, which still holds after init clears isAddSuccessLog.
                long loglong = ShareDataManager.getInstance().getLong("addLiveSuccessAllLog", 0, 1);
                if (loglong == enterTime) {
                    return;
                }
                ShareDataManager.getInstance().put("addLiveSuccessAllLog", enterTime, 1);
                String exvalue = getExValue();
                String pageCallValue = getPlayCallbackValue();
                String moduleCallValue = getInitModuleCallbackValue();
                String ircValue = getIRCCallbackValue();
                String playType = mLivePlayType;
                // Time from entering the room to this summary.
                long duration = System.currentTimeMillis() - enterTime;
                EnterLiveRoomLog.enterLiveRoomAllSuccess(mContext, exvalue, playType, ircValue, moduleCallValue, pageCallValue, isuserback, mPlanId, mPattern, duration, isPlayback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 延迟加载成功
     */
    private void delayAddLiveSuccessLog(final boolean isPlayback) {
        // Only one delayed summary is scheduled per room (init clears the flag); later calls do
        // nothing. The runnable still goes through addLiveSuccessAllLog, so a summary sent
        // meanwhile is not repeated.
        if (isDelayAddLog) {
            return;
        }
        isDelayAddLog = true;
        // onDestroy cancels this post through removeCallbacksAndMessages; init does not.
        mLogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addLiveSuccessAllLog(0, isPlayback);
            }
        }, DELAY_TIME);
    }

    /**
     * 判断是否查询都成功了
     *
     * @return
     */
    private boolean checkLiveSuccess() {
        // Because a later failure overwrites a success code with 0, success followed by failure in
        // one module makes this false.
        return mPlayState == 1 && (mInitModuleState == 2) && (mIRCState == 4);
    }

    /**
     * 判断三个模块是否都回调了
     *
     * @return
     */
    private boolean checkStateCallback() {
        // After the summary no new delayed summary is scheduled.
        if (isAddSuccessLog) {
            return false;
        }
        if ((isAddPlayFinishLog || isAddPlayFailLog)
                && (isAddIRCFinishLog || isAddIRCFailLog)
                && (isAddInitModuleFinishLog || isAddInitModuleFailLog)) {
            return true;
        }
        return false;
    }

    /**
     * 码值计算
     *
     * @return
     */
    private String getExValue() {
        // Sums the codes of modules that answered. All succeeded gives 1 + 2 + 4 = 7; player
        // failed, init succeeded, IRC silent gives 0 + 2 = 2. Since failures add 0, each sum names
        // exactly which modules succeeded.
        int exValue = 0;
        if (mPlayState != -1) {
            exValue = exValue + mPlayState;
        }
        if (mInitModuleState != -1) {
            exValue = exValue + mInitModuleState;
        }
        if (mIRCState != -1) {
            exValue = exValue + mIRCState;
        }
        return String.valueOf(exValue);
    }

    /**
     * 播放器状态码值，无回调为2
     *
     * @return
     */
    private String getPlayCallbackValue() {
        // Player code to report value: 0 stays "0", 1 stays "1", no callback (-1) becomes "2".
        String value = "2";
        if (mPlayState == 0) {//失败
            value = "0";
        } else if (mPlayState == 1) {//成功
            value = "1";
        }
        return value;
    }

    /**
     * 初始化模块码值计算，无回调为2
     *
     * @return
     */
    private String getInitModuleCallbackValue() {
        // Init success is stored as 2 but reported as "1", matching the other modules' report
        // values.
        String value = "2";
        if (mInitModuleState == 0) {//失败
            value = "0";
        } else if (mInitModuleState == 2) {//成功
            value = "1";
        }
        return value;
    }

    /**
     * IRC状态码值，无回调为2
     *
     * @return
     */
    private String getIRCCallbackValue() {
        // IRC success is stored as 4 but reported as "1"; no callback becomes "2".
        String value = "2";
        if (mIRCState == 0) {//失败
            value = "0";
        } else if (mIRCState == 4) {//成功
            value = "1";
        }
        return value;
    }

    /**
     * 开始下载课件
     */
    public void addCoursewareStartLog(Activity activity) {
        XesLog.dt(TAG, "addCoursewareStartLog isCoursewareStartLog=" + isCoursewareStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isCoursewareStartLog) {
            return;
        }
        isCoursewareStartLog = true;
        // mCoursewareStartTime is static, so it is shared across all instances of the class rather
        // than held per instance.
        mCoursewareStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addCoursewareDownloadStartLog(activity, mPlanId, mPattern);
    }

    /**
     * 下载课件完成或者失败
     */
    public void addCoursewareFinishLog(Activity activity) {
        XesLog.dt(TAG, "addCoursewareFinishLog isCoursewareFinishLog=" + isCoursewareFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isCoursewareFinishLog) {
            return;
        }
        // One flag covers both finishing and failing, so only the first outcome is reported; its
        // duration counts from addCoursewareStartLog.
        isCoursewareFinishLog = true;
        long duration = System.currentTimeMillis() - mCoursewareStartTime;
        EnterLiveRoomLog.addCoursewareDownloadFinishLog(activity, mPlanId, mPattern, duration);
    }

    public void onDestroy(boolean isPlayback) {
        // Cancels any pending delayed summary, then attempts it now with isuserback 1; nothing is
        // sent if logging is off or the summary has already been attempted.
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        addLiveSuccessAllLog(1, isPlayback);
    }
}
