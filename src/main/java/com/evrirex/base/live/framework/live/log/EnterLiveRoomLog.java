/*
 * Builds and sends analytics records for each stage of entering a live or playback room, and for
 * leaving it. Most reporting methods start from getDefaultPatrams, which sets logtype, sno,
 * isplayback and the send time s_t. They then add liveid, livepattern, the outcome flag ex, the
 * elapsed user_time and, for some stages, code and msg. The finished map goes either to
 * UmsAgentManager.systemLog with a Context or to the provider's DL logger through log2SnoSys.
 * Start records use sno 100.0, results use 100.1, a delayed activity start uses 100.2 and the exit
 * record uses 199. No state is shared between calls, and every try-wrapped method only prints the
 * stack trace on failure, so a logging error never reaches the caller.
 */
package com.evrirex.base.live.framework.live.log;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;

/**
 * @Description 进直播间日志类
 */
public class EnterLiveRoomLog {

    /**
     * Used only for the local XesLog lines; the analytics event name is kept in a separate
     * constant.
     */
    private static final String TAG = "enter_liveroom";//日志标签
    /**
     * Every analytics record except the exit record is sent under this one event name, so
     * consumers tell stages apart by the logtype and sno values.
     */
    private static final String EVENT_ID = "enter_liveroom";//事件名称
    /**
     * Read only by addDestroyActivityLog, which makes the exit record the one record sent under a
     * different event.
     */
    private static final String EXIT_ID = "student_liveroom";//退出直播间事件

    /**
     * 点击进入直播间的log信息
     *
     * @param liveId      直播id
     * @param livePattern 0普通直播 1三分屏灰体直播 2红灰体直播
     */
    public static void addEnterLiveRoomLog(Activity context, String liveId, int livePattern, boolean isPlayback) {
        // user_time is fixed at "0" and ex at "1" here, so this record carries a timestamp but no
        // duration.
        try {
            HashMap<String, String> logParams = getDefaultPatrams("enterLive", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "enterLive >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过系统广播意图拉起直播间
     *
     * @param livePattern 0普通直播 1三分屏灰体直播 2红灰体直播
     */
    public static void addIntentLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayback) {
        // Same fields as addEnterLiveRoomLog but with logtype intent_live and a caller-supplied
        // time; for example, a userTime of 350 is stored as "350".
        try {
            HashMap<String, String> logParams = getDefaultPatrams("intent_live", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "intent_live >> userTime : " + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 直播Activity建立耗时记录 ms
     *
     * @param livePattern 0普通直播 1三分屏灰体直播 2红灰体直播
     * @param isDelayed   是否延时
     */
    public static void addEnterActivityLog(Activity activity, String liveId, int livePattern, long userTime, boolean isDelayed, boolean isPlayback) {
        // sno is picked from isDelayed: true gives "100.2" and false gives "100.1". Both values
        // share logtype start_live, so only sno separates delayed starts from normal ones.
        try {
            HashMap<String, String> logParams = getDefaultPatrams("start_live", isDelayed ? "100.2" : "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(activity, EVENT_ID, logParams);
            XesLog.dt(TAG, "start_live >> userTime : " + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间正常退出日志
     * <p>
     * 字段：
     * <p>
     * livepattern 0普通直播 1三分屏灰体直播 2红灰体直播
     * duration 本次进入直播间的总时长
     * enter_timestamp 进入直播间时的时间戳
     * exit_timestamp 退出直播间时的时间戳
     */
    public static void addDestroyActivityLog(Activity activity, String liveId, int livePattern, long enterTimestamp, long exitTimestamp, long duration, boolean isPlayback) {
        // The exit record has no ex or user_time. duration is stored exactly as passed and is not
        // derived from the two timestamps. For example, enter 1000 and exit 61000 only yield 60000
        // if the caller passes 60000.
        try {
            HashMap<String, String> logParams = getDefaultPatrams("exitliveroom", "199", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("duration", String.valueOf(duration));
            logParams.put("enter_timestamp", String.valueOf(enterTimestamp));
            logParams.put("exit_timestamp", String.valueOf(exitTimestamp));
            logParams.put("isplayback", isPlayback ? "1" : "0");
            UmsAgentManager.systemLog(activity, EXIT_ID, logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================================进直播间各阶段详细log start================================================
    //planEnter 100.0
    public static void addPlanEnterStartLog(Activity context, String liveId, int livePattern, boolean isPlayback) {
        // Opens the plan_enter stage with sno 100.0 and user_time "0"; the success and fail
        // methods below close it with sno 100.1.
        try {
            HashMap<String, String> logParams = getDefaultPatrams("plan_enter", "100.0", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "plan_enter start >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //plan_enter 100.1
    public static void addPlanEnterSuccessLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayback) {
        try {
            // Success and failure share sno 100.1 and differ only in ex ("1" or "0") and in code
            // and msg ("0"/"success" or caller values).
            HashMap<String, String> logParams = getDefaultPatrams("plan_enter", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("code", "0");
            logParams.put("msg", "success");
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "plan_enter success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //plan_enter 100.1
    public static void addPlanEnterFailLog(Activity context, String liveId, int livePattern, long userTime, int code,
                                           String msg, boolean isPlayback) {
        try {
            HashMap<String, String> logParams = getDefaultPatrams("plan_enter", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "0");
            logParams.put("code", String.valueOf(code));
            // msg is stored as given, and HashMap accepts a null value, so a null msg becomes an
            // entry with a null value.
            logParams.put("msg", msg);
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "plan_enter fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //initModule 100.0
    public static void addInitModuleStartLog(Activity context, String liveId, int livePattern, boolean isPlayback) {
        try {
            // Same start pattern as plan_enter, under logtype initModule: sno 100.0, ex "1" and
            // user_time "0".
            HashMap<String, String> logParams = getDefaultPatrams("initModule", "100.0", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "initModule start >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //initModule 100.1
    public static void addInitModuleSuccessLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayback) {
        try {
            // Closes the initModule stage with the caller's elapsed time; unlike the plan_enter
            // success record, it adds no code or msg.
            HashMap<String, String> logParams = getDefaultPatrams("initModule", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "initModule success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //initModule 100.1
    public static void addInitModuleFailLog(Activity context, String liveId, int livePattern, long userTime, int code,
                                            String msg, boolean isPlayback) {
        try {
            HashMap<String, String> logParams = getDefaultPatrams("initModule", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "0");
            // code + "" yields the same text as String.valueOf(code); for example, -1 becomes
            // "-1".
            logParams.put("code", code + "");
            logParams.put("msg", msg);
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "initModule fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //irc 开始，仅写本地日志
    public static void addIrcConnectStartLog() {
        // No analytics record and no try/catch: only a local line marks the start of the irc
        // stage.
        XesLog.dt(TAG, "irc start >> ");
    }

    //irc 100.1
    public static void addIrcConnectSuccessLog(ILiveRoomProvider provider, String liveId, int livePattern, long userTime, boolean isPlayback) {
        // The irc and player records go through provider.getDLLogger().log2SnoSys instead of
        // UmsAgentManager, so a provider is required. A null provider throws NullPointerException
        // inside the try, which is caught and printed, so the record is silently lost.
        try {
            HashMap<String, String> logParams = getDefaultPatrams("irc", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("code", "0");
            logParams.put("msg", "success");
            logParams.put("user_time", String.valueOf(userTime));
            provider.getDLLogger().log2SnoSys(EVENT_ID, logParams);
            XesLog.dt(TAG, "irc success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //irc 100.1
    public static void addIrcConnectFailLog(ILiveRoomProvider provider, String liveId, int livePattern, long userTime, int
            code,
                                            String msg, boolean isPlayback) {
        try {
            // Failure mirrors addIrcConnectSuccessLog: same logtype and sno, but ex is "0" and
            // code and msg come from the caller.
            HashMap<String, String> logParams = getDefaultPatrams("irc", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "0");
            logParams.put("code", code + "");
            logParams.put("msg", msg);
            logParams.put("user_time", String.valueOf(userTime));
            provider.getDLLogger().log2SnoSys(EVENT_ID, logParams);
            XesLog.dt(TAG, "irc fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //player 开始，仅写本地日志
    public static void addPlayerStartLog() {
        // Like the irc start, the player stage writes only a local line at its start.
        XesLog.dt(TAG, "player start >> ");
    }

    //player 100.1
    public static void addPlayerSuccessLog(ILiveRoomProvider provider, String playType, String liveId, int
            livePattern, long userTime, boolean isPlayback) {
        try {
            // Adds playtype from the caller on top of the usual fields; the failure method below
            // adds the same key.
            HashMap<String, String> logParams = getDefaultPatrams("player", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("playtype", playType);
            logParams.put("code", "0");
            logParams.put("msg", "success");
            logParams.put("ex", "1");
            logParams.put("user_time", String.valueOf(userTime));
            provider.getDLLogger().log2SnoSys(EVENT_ID, logParams);
            XesLog.dt(TAG, "player success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //player 100.1
    public static void addPlayerFailLog(ILiveRoomProvider provider, String playType, String liveId, int
            livePattern, long userTime, int code, String msg, boolean isPlayback) {
        try {
            HashMap<String, String> logParams = getDefaultPatrams("player", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("playtype", playType);
            logParams.put("code", code + "");
            logParams.put("msg", msg);
            logParams.put("ex", "0");
            logParams.put("user_time", String.valueOf(userTime));
            provider.getDLLogger().log2SnoSys(EVENT_ID, logParams);
            // The failure writes two local lines, one with the timing and one with code and msg,
            // while the analytics record holds all of them.
            XesLog.dt(TAG, "player fail >> user_time=" + userTime);
            XesLog.dt(TAG, "player fail >> code=" + code + " ; msg=" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Summary record under logtype playSuccessAll, taking a plain Context rather than an Activity.
     * ex and the per-stage results irc, initModule and player are passed through as strings
     * unchanged. isUserBack is converted with String.valueOf, so 1 becomes "1".
     */
    public static void enterLiveRoomAllSuccess(Context context, String ex, String playType, String irc, String initModule, String player
            , int isUserBack, String liveId, int livePattern, long userTime, boolean isPlayback) {
        try {
            HashMap<String, String> logParams = getDefaultPatrams("playSuccessAll", "100.1", isPlayback);
            logParams.put("liveid", liveId);
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("playtype", playType);
            logParams.put("irc", irc);
            logParams.put("initModule", initModule);
            logParams.put("player", player);
            logParams.put("isuserback", String.valueOf(isUserBack));
            logParams.put("ex", ex);
            logParams.put("user_time", userTime + "");
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "playSuccessAll ex=" + ex + ";user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //======================================进直播间各阶段log end================================================

    public static void addCoursewareDownloadStartLog(Activity context, String liveId, int livePattern) {
        try {
            // Builds the map by hand instead of calling getDefaultPatrams, so isplayback is always
            // "0" and there is no isPlayback parameter. The other default keys (logtype, sno, s_t)
            // are set the same way.
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("logtype", "courseware_download");
            logParams.put("sno", "100.0");
            logParams.put("liveid", liveId);
            logParams.put("isplayback", "0");
            // s_t is the time the record is built, not a start time supplied by the caller.
            logParams.put("s_t", System.currentTimeMillis() + "");
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "courseware_download start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addCoursewareDownloadFinishLog(Activity context, String liveId, int livePattern, long
            userTime) {
        try {
            // Finish record for the courseware download. It uses sno 100.1 and the caller's
            // userTime, and keeps the same hand-built key set as the start record.
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("logtype", "courseware_download");
            logParams.put("sno", "100.1");
            logParams.put("liveid", liveId);
            logParams.put("isplayback", "0");
            logParams.put("s_t", System.currentTimeMillis() + "");
            logParams.put("livepattern", String.valueOf(livePattern));
            logParams.put("ex", "1");
            logParams.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, logParams);
            XesLog.dt(TAG, "courseware_download finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //默认log字段
    private static HashMap getDefaultPatrams(String logType, String sno, boolean isPlayback) {
        // Returns a raw HashMap, which callers assign to HashMap<String, String> through an
        // unchecked conversion. A new map is built on each call, so callers can add keys without
        // affecting other records. s_t is the wall-clock time in milliseconds at the moment of the
        // call.
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put("logtype", logType);
        logParams.put("sno", sno);
        logParams.put("isplayback", isPlayback ? "1" : "0");
        logParams.put("s_t", System.currentTimeMillis() + "");
        return logParams;
    }

}
