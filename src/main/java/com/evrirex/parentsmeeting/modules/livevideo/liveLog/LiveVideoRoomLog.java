/*
 * Reports each stage of entering a live room as an analytics event. Every method builds a
 * StableLogHashMap for its stage, tags it with "2" and a sequence number, and fills in the live
 * id, playback flag, send time, pattern, success flag and elapsed time. It then sends the map
 * through UmsAgentManager.systemLog under the shared tag and writes a fixed line to XesLog. The
 * start methods for plan version, plan enter and courseware download store a static start time,
 * and the matching success, fail or finish method subtracts it to fill user_time, so the start
 * call must come first. All of this state is static and shared by every caller. Any exception is
 * printed and swallowed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import android.app.Activity;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 上报进入直播log工具类
 */
public class LiveVideoRoomLog {

    /**
     * 进入直播界面的时间
     */
    public static long mIntentActivityTime;

    /**
     * Set by addPlanEnterStartLog and read by the plan_enter success and fail logs. If the start
     * log was never called it stays zero, and user_time then carries the whole current epoch time
     * in milliseconds.
     */
    private static long mEnterStartTime;
    /**
     * Set by addPlanVersionStartLog and subtracted by the plan_version success and fail logs. A
     * second start call before an end call overwrites it, so the end log measures from the latest
     * start.
     */
    private static long mPlanVersionStartTime;
    /**
     * Set by addCoursewareDownloadStartLog and read only by addCoursewareDownloadFinishLog.
     */
    private static long mCoursewareStartTime;

    /**
     * Used as the event name for every systemLog call and as the XesLog tag, so all stages of room
     * entry are reported under one event.
     */
    private static final String TAG = "enter_liveroom";

    /**
     * 进入直播课log
     *
     * @param context
     * @param liveId
     */
    public static void addEnterLiveRoomLog(Activity context, String isPlayBack, String liveId) {
        try {
            // Each method passes its own stage string to the constructor; this one passes
            // enterLive.
            StableLogHashMap logHashMap = new StableLogHashMap("enterLive");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", isPlayBack);
            // The send time in milliseconds, turned into a decimal string by appending "".
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            // Every log here sends "-1" except the two courseware_download logs, which send "13".
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            // No start time is paired with this event, so the elapsed time is always sent as "0".
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "enterLive");
        } catch (Exception e) {
            // Swallowing the exception keeps a logging failure from reaching the activity that
            // called this method.
            e.printStackTrace();
        }
    }

    /**
     * 跳转直播课的log，sno为100.1
     *
     * @param context
     * @param liveId
     */
    public static void addIntentLog(Activity context, String liveId, long time) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("intent_live");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            // Fixed at "0" here, unlike addEnterLiveRoomLog, which takes the playback flag from
            // the caller.
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            // The caller supplies the time, and it is sent unchanged; nothing in this class
            // measures it.
            logHashMap.put("user_time", String.valueOf(time));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "intent_live");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入直播界面，sno 100.1 或 100.2
     *
     * @param context
     * @param liveId
     */
    public static void addEnterActivityLog(Activity context, String liveId, long time, boolean needIntentTime) {

        //记录进入直播界面页面的开始时间
        mIntentActivityTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("start_live");
            String sno = "100.1";
            // With needIntentTime true the sequence number becomes "100.2"; with false it stays
            // "100.1", the same value addIntentLog uses.
            if (needIntentTime) {
                sno = "100.2";
            }
            logHashMap.addStable("2").addSno(sno);
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            // As in addIntentLog, the caller's time is sent unchanged. mIntentActivityTime, set
            // above, is not used in this value.
            logHashMap.put("user_time", String.valueOf(time));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "start_live");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取计划版本开始log
     *
     * @param context
     * @param liveId
     */
    public static void addPlanVersionStartLog(Activity context, String isPlayBack, String liveId) {
        // The time is stored before the try block, so the end log still has a start point even if
        // building or sending this event throws.
        mPlanVersionStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            // Start events use sequence number "100.0". The success and fail events for the same
            // stage both use "100.1" and are told apart by ex, code and msg.
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", isPlayBack);
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划版本调用成功
     *
     * @param context
     * @param liveId
     */
    public static void addPlanVersionSuccessLog(Activity context, String isPlayBack, String liveId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", isPlayBack);
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("code", "0");
            logHashMap.put("msg", "success");
            // For example, a start stored at 1,000,000 ms and a success at 1,000,350 ms give
            // user_time "350".
            logHashMap.put("user_time", String.valueOf(System.currentTimeMillis() - mPlanVersionStartTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划版本调用失败
     *
     * @param context
     * @param liveId
     * @param errorCode
     * @param msg
     */
    public static void addPlanVersionFailLog(Activity context, String isPlayBack, String liveId, int errorCode, String msg) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", isPlayBack);
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            // "0" marks failure here, where the success log sends "1". The error code is sent as
            // its decimal string, and msg is sent exactly as given.
            logHashMap.put("ex", "0");
            logHashMap.put("code", String.valueOf(errorCode));
            logHashMap.put("msg", msg);
            // Measured from the same mPlanVersionStartTime as the success log, so a failure after
            // a start at 5,000 ms, logged at 5,120 ms, reports "120".
            logHashMap.put("user_time", String.valueOf(System.currentTimeMillis() - mPlanVersionStartTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version Fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划版本最后一个阶段开始log
     *
     * @param context
     * @param liveId
     */
    public static void addPlanEnterStartLog(Activity context, String liveId) {
        // Stored for addPlanEnterSuccessLog and addPlanEnterFailLog. This start time is kept apart
        // from the plan_version one, so the two stages can overlap without overwriting each
        // other's start time.
        mEnterStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划版本最后一个阶段成功log
     *
     * @param context
     * @param liveId
     */
    public static void addPlanEnterSuccessLog(Activity context, String liveId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("code", "0");
            logHashMap.put("msg", "success");
            // The time elapsed since the last addPlanEnterStartLog, in milliseconds.
            logHashMap.put("user_time", String.valueOf(System.currentTimeMillis() - mEnterStartTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划版本最后一个阶段失败log
     *
     * @param context
     * @param liveId
     * @param errorCode
     * @param msg
     */
    public static void addPlanEnterFailLog(Activity context, String liveId, int errorCode, String msg) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "-1");
            // The failure flag for this stage, sent with the caller's error code and message in
            // place of the success values "0" and "success".
            logHashMap.put("ex", "0");
            logHashMap.put("code", String.valueOf(errorCode));
            logHashMap.put("msg", msg);
            logHashMap.put("user_time", String.valueOf(System.currentTimeMillis() - mEnterStartTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件下载开始log
     *
     * @param context
     * @param liveId
     */
    public static void addCoursewareDownloadStartLog(Activity context, String liveId) {
        // Read only by addCoursewareDownloadFinishLog. No failure log exists for this stage, so a
        // failed download leaves this start time unused.
        mCoursewareStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("courseware_download");
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            // This stage sends "13" where the other stages send "-1".
            logHashMap.put("livepattern", "13");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "courseware_download start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件下载结束log
     *
     * @param context
     * @param liveId
     */
    public static void addCoursewareDownloadFinishLog(Activity context, String liveId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("courseware_download");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", liveId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", System.currentTimeMillis() + "");
            logHashMap.put("livepattern", "13");
            logHashMap.put("ex", "1");
            // For example, a start at 2,000 ms and a finish at 9,500 ms give user_time "7500".
            logHashMap.put("user_time", String.valueOf(System.currentTimeMillis() - mCoursewareStartTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "courseware_download finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
