/*
 * Implements ILiveLogger by routing events to several sinks: UnifyLog's live bus log under types
 * -1, 0 and 1, UnifyLog.simpleSysLog, the UmsAgentManager debug and exception calls, and XesLog.
 * Before most of these sinks, it fills the caller's map in place with timing, device and memory
 * values and with user, room, course and plan fields read from DataStorage. setDataStorage should
 * be called before any logging, because it sets enterTime and the version string. Until then
 * enterTime is 0, so nowlivetime equals the current epoch time, and version is null. Page-view,
 * click and Huatuo events each keep their own running sequence number.
 */
package com.evrirex.base.live.framework.livelogger;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.common.devicelevel.DeviceLevelLog;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.are.RunningEnvironment;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class DLLogger implements ILiveLogger {

    /**
     * These values are passed as the first argument of writeLiveBusLog: -1 for system, 0 for page
     * view and 1 for click events.
     */
    public static int LOG_TYPE_SYS = -1;
    public static int LOG_TYPE_PV = 0;
    public static int LOG_TYPE_CLICK = 1;
    /**
     * 日志appid
     */
    protected static final String appid = "YOUR_APP_ID";
    /**
     * The live pattern, set by setDataStorage and reported as livepattern.
     */
    private int pattern;
    /**
     * This counter is shared by log2Huatuo and log2HuatuoException, and each of those calls takes
     * the next number.
     */
    private int logIndex = 0;

    private long enterTime;
    private int pvIndex = 0;
    private int clickIndex = 0;
    /**
     * Every payload sent by the three sno methods contains each of these keys. Fields that
     * setCommonLogParam did not fill are sent as empty strings.
     */
    private static String[] commonFields = {
            // 基本用户参数
            "uname", // 用户名
            "enstuid",// 加密用户id
            // 直播基本参数
            "courseid",// 课程id
            "liveid", // 直播id
            "classid", // 班级id
            "teamid", // 科组id
            "teacherid", // 老师id
            "coachid", // 学管师
            // 直播基本信息
            "gradeid",// 年级id
            "subjectid", // 科目id
            "livepattern", // 直播模式（模拟普通）
            "livetype", // 直播类型（测试直播,微课直播）
            "isplayback", // 直播/回播
            "teacherrole", // 老师角色（本老师，班主任老师，模拟上课老师）
            "livetypeid", // 直播类型（预习&正式&测试）
            // 直播业务
            "livebacktype",
            "stable",
            "interactionid",// 互动id
            "sno", // snowFlake编号
            // 其它
            "eventtype", // 日志汇聚所需
            "logtype", // 1=打印日志，2=打印异常，3=用户事件日志，4=环形队列日志
            "testid", // AB测试实验id
            "errmsg", // 错误提示信息
    };

    private static final String keyEventType = "eventtype";

    private DataStorage mDataStorage;
    /**
     * 程序的bundle 版本号
     */
    private String mVersion;

    /**
     * Only absent keys are added. A key already present keeps its value, even if that value is
     * null.
     */
    private static void checkFields(Map<String, String> check, String[] required) {
        for (String field : required) {
            if (!check.containsKey(field)) {
                check.put(field, "");
            }
        }
    }

    @Override
    public void log2SnoSys(String eventName, Map params) {
        params.put(keyEventType, eventName);
        setCommonLogParam(eventName, params);
        // The common parameters are written first, so checkFields only blanks the fields that are
        // still missing after that step.
        checkFields(params, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_SYS, params, appid, false);
    }

    @Override
    public void log2SnoPv(String eventName, Map params) {
        // Post-increment means the first page view sends interIndex "0" and the next sends "1".
        // The click counter runs independently.
        params.put("interIndex", "" + (pvIndex++));
        params.put(keyEventType, eventName);
        setCommonLogParam(eventName, params);
        checkFields(params, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_PV, params, appid, false);
    }

    @Override
    public void log2SnoClick(String eventName, Map params) {
        params.put("interIndex", "" + (clickIndex++));
        params.put(keyEventType, eventName);
        setCommonLogParam(eventName, params);
        checkFields(params, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_CLICK, params, appid, false);
    }

    @Override
    public void log2Kibana(String eventName, Map params) {
        // This path gets the common parameters but not checkFields, so fields that were never
        // filled stay absent instead of empty.
        setCommonLogParam(eventName, params);
        UnifyLog.simpleSysLog(eventName, params);
    }

    @Override
    public void log2Huatuo(String eventName, Map params) {
        // Huatuo events get the smaller parameter set built by setHuatuoCommonLogParam, not the
        // full common one.
        params.put("logindex", "" + (logIndex++));
        // 设置一些统计参数
        setHuatuoCommonLogParam(eventName, params);
        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, eventName, params);
    }

    @Override
    public void log2HuatuoException(String eventName, Map params, Throwable e) {
        params.put("logindex", "" + (logIndex++));
        // 设置一些统计参数
        setHuatuoCommonLogParam(eventName, params);
        UmsAgentManager.umsAgentException(RunningEnvironment.sAppContext, eventName, e);
    }

    @Override
    public void log2Debug(String eventName, Map params) {
        // The debug path sends the map exactly as the caller passed it, with no added fields.
        XesLog.dt(eventName, params);
    }

    /**
     * Each call resets enterTime, so nowlivetime is measured from the most recent call.
     */
    public void setDataStorage(DataStorage mDataStorage, int pattern) {
        this.mDataStorage = mDataStorage;
        this.pattern = pattern;
        setStaticCommonParam();
    }

    private void setStaticCommonParam() {
        enterTime = System.currentTimeMillis();
        mVersion = "" + AppUtils.getAppVersionCode(ContextManager.getContext());
    }

    /**
     * 设置一些统计参数
     *
     * @param params Map
     */
    private void setCommonLogParam(String eventName, Map<String, String> params) {
        params.put("enterTime", "" + enterTime);
        // Example: with enterTime 1000 and a current time of 4000, nowlivetime is "3000"
        // milliseconds.
        long nowLiveTime = System.currentTimeMillis() - enterTime;
        params.put("nowlivetime", "" + nowLiveTime);
        params.put(keyEventType, "" + eventName);
        params.put("device", "Android");
        params.put("version", mVersion);
        params.put("s_t", "" + System.currentTimeMillis());

        // Because of string concatenation, a null IP is sent as the text "null".
        params.put("ip", "" + IpAddressUtil.USER_IP);
        params.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        params.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        params.put("livepattern", "" + pattern);
        // Each part of DataStorage is optional and checked on its own. Without a storage object,
        // only the device, timing, memory and pattern fields above are sent.
        if (mDataStorage != null) {
            if (mDataStorage.getUserInfo() != null) {
                params.put("userid", mDataStorage.getUserInfo().getId());
                params.put("uname", mDataStorage.getUserInfo().getName());
            }
            if (mDataStorage.getRoomData() != null) {
                String isplayback = mDataStorage.getRoomData().isPlayback() ? "1" : "0";
                params.put("isplayback", isplayback);
            }
            // plancategory is sent only for live sessions, not for playback.
            if (mDataStorage.getRoomData() != null && !mDataStorage.getRoomData().isPlayback()
                    && mDataStorage.getPlanInfo() != null) {
                params.put("plancategory", mDataStorage.getPlanInfo().getPlanCategory());
            }

            if (mDataStorage.getCourseInfo() != null) {
                params.put("classid", "" + mDataStorage.getCourseInfo().getClassId());
                params.put("teamid", "" + mDataStorage.getCourseInfo().getTeamId());
                params.put("courseid", "" + mDataStorage.getCourseInfo().getCourseId());
                params.put("coachid", mDataStorage.getCounselorInfo().getId());
            }
            if (mDataStorage.getTeacherInfo() != null) {
                params.put("teacherid", mDataStorage.getTeacherInfo().getId());
            }
            if (mDataStorage.getEnterConfig() != null) {
                String room = "middle";
                // Skin type 1 gives "primary". Any other value gives "middle".
                if (mDataStorage.getEnterConfig().getSkinType() == 1) {
                    room = "primary";
                }
                params.put("gradejudgment", room);
            }
            if (mDataStorage.getPlanInfo() != null) {
                String subjectid = "";
                // Only the first subject id is reported. A null or empty array gives "".
                if (mDataStorage.getPlanInfo().getSubjectIds() != null && mDataStorage.getPlanInfo().getSubjectIds().length > 0) {
                    subjectid = mDataStorage.getPlanInfo().getSubjectIds()[0];
                }
                params.put("subjectid", "" + subjectid);
                params.put("liveid", mDataStorage.getPlanInfo().getId());
                params.put("gradeid", "" + mDataStorage.getPlanInfo().getGrade());
                params.put("livetype", "" + mDataStorage.getPlanInfo().getType());
                // The role is "1" only when the room mode is "in-class". It is "4" otherwise,
                // including when room data is missing.
                params.put("teacherrole", mDataStorage.getRoomData() != null
                        && "in-class".equals(mDataStorage.getRoomData().getMode()) ? "1" : "4");
                params.put("livetypeid", mDataStorage.getPlanInfo().getLiveTypeId());
                params.put("sublivepattern", String.valueOf(mDataStorage.getPlanInfo().getSubPattern()));
            }
            // device_level is added only when a DataStorage has been set.
            params.put("device_level", String.valueOf(DeviceLevelLog.getDeviceLevel(ContextManager.getContext())));
        }
    }

    /**
     * 设置一些统计参数
     *
     * @param params Map
     */
    private void setHuatuoCommonLogParam(String eventName, Map<String, String> params) {
        // The Huatuo payload adds only eventtype, version, s_t and, when plan info exists, liveid.
        params.put(keyEventType, "" + eventName);
        params.put("version", mVersion);
        params.put("s_t", "" + System.currentTimeMillis());
        if (mDataStorage != null) {
            if (mDataStorage.getPlanInfo() != null) {
                //公用上报参数
                params.put("liveid", mDataStorage.getPlanInfo().getId());
            }
        }
    }
}
