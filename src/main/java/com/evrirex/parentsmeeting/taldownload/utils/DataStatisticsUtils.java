/*
 * Builds download statistics records from an AbsEntity and hands them to the IUmsAgentInterface
 * held by the DownloadConfig singleton, as JSON made by TalGsonUtils for task start and status
 * events, as a key/value map for debug entries, and as a plain text line for download alarms.
 * Every public method looks up the agent at call time, so when none is configured the record is
 * still built but nothing is sent. Private helpers derive a server label from the URL, a numeric
 * error code from exception text, and a flag from the file name's dot count.
 */
package com.evrirex.parentsmeeting.taldownload.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadLogEntity;
import com.evrirex.parentsmeeting.taldownload.iInterface.IUmsAgentInterface;
import com.evrirex.parentsmeeting.taldownload.network.NetUtils;

import java.util.HashMap;

/**
 * 下载统计
 */
public class DataStatisticsUtils {

    /**
     * Event key for status records from appAttach_Log, also reused by both post_debug_log
     * overloads.
     */
    public static String DOWNLOAD_FRAMEWORK_STATUS = "download_data_statistics_status";

    /**
     * Event key used only by appAttach_startTask.
     */
    public static String DOWNLOAD_FRAMEWORK_START = "download_data_statistics_start";

    public static void appAttach_Log(AbsEntity entity, int status) {
        // Delegates with a null message, so on an error status the entity's own exception message
        // is used.
        appAttach_Log(entity, status, null);
    }

    /**
     * 描述：下载统计，使用DownloadLogEntity上报
     */
    public static void appAttach_Log(AbsEntity entity, int status, String msg) {
        // A null entity is silently ignored; nothing is reported.
        if (entity == null) {
            return;
        }
        DownloadLogEntity log = new DownloadLogEntity();
        log.taskName = entity.getTaskName();
        log.url = entity.getUrl();
        log.priority = entity.getPriority();
        log.status = status;
        log.fileSize = entity.getFileSize();
        log.netCode = entity.getNetCode();
        log.cloudserver = getCloudServer(entity.getUrl());
        log.switchUrl = entity.isSwitchUrl();
        log.speed = entity.getAverageSpeed();
        // Average speed formatted by CommonUtil with "/s" appended, kept next to the raw number in
        // speed.
        log.convertSpeed = CommonUtil.formatFileSize(entity.getAverageSpeed()) + "/s";
        log.netType = NetUtils.getNetWorkType(DownloadConfig.getInstance().getContext());
        //网络是否流畅
        log.fastMobileNetwork = NetUtils.isFastMobileNetwork(DownloadConfig.getInstance().getContext());

        //错误日志
        if (status == 0) {
            // Status 0 is treated as the error case: an empty or null msg falls back to the
            // entity's exception message, and that text is then mapped to a numeric errorType.
            msg = TextUtils.isEmpty(msg) ? entity.getExceptionMsg() : msg;
            log.exceptionMsg = msg;
            log.errorType = getErrorLog2Type(msg);
        }
        log.totalQuantity = isTotalQuantity(entity.getUrl());
        String taskType = entity.getTaskType();
        if (!TextUtils.isEmpty(taskType)) {
            log.taskType = taskType;
        }
        // Priority 1 maps to download model "1"; every other priority, including 0 and negatives,
        // maps to "2".
        if (entity.getPriority() == 1) {
            log.downloadModel = "1";
        } else {
            log.downloadModel = "2";
        }
        //下载的详细状态
        log.startTime = entity.getStartTime();
        // Status 1 records the completion time; any other status, including the error status 0,
        // records the stop time instead.
        if (status == 1) {
            log.completeTime = entity.getCompleteTime();
        } else {
            log.stopTime = entity.getStopTime();
        }
        IUmsAgentInterface umsAgentInterface = DownloadConfig.getInstance().getUmsAgentInterface();
        if (umsAgentInterface != null) {
            umsAgentInterface.onUmsAgent(DOWNLOAD_FRAMEWORK_STATUS, TalGsonUtils.toJson(log));
        }
    }

    /**
     * 描述：任务启动
     */
    public static void appAttach_startTask(AbsEntity entity) {
        if (entity == null) {
            return;
        }
        DownloadLogEntity log = new DownloadLogEntity();
        log.taskName = entity.getTaskName();
        log.url = entity.getUrl();
        log.priority = entity.getPriority();
        //true 仅在wifi 下下载
        log.wifiDownload = entity.isWifiDownload();
        log.startTime = entity.getStartTime();
        String taskType = entity.getTaskType();
        if (!TextUtils.isEmpty(taskType)) {
            log.taskType = taskType;
        }
        if (entity.getPriority() == 1) {
            log.downloadModel = "1";
        } else {
            log.downloadModel = "2";
        }
        // Start records carry the server label and network type but no speed, size or error
        // fields, unlike appAttach_Log.
        log.cloudserver = getCloudServer(entity.getUrl());
        log.netType = NetUtils.getNetWorkType(DownloadConfig.getInstance().getContext());
        IUmsAgentInterface umsAgentInterface = DownloadConfig.getInstance().getUmsAgentInterface();
        if (umsAgentInterface != null) {
            umsAgentInterface.onUmsAgent(DOWNLOAD_FRAMEWORK_START, TalGsonUtils.toJson(log));
        }
    }

    /**
     * 描述：获取url服务商
     */
    private static String getCloudServer(String url) {
        // Empty or unmatched URLs fall back to the first label; host checks run in order and the
        // first substring match wins.
        String type = "Ali";
        if (TextUtils.isEmpty(url)) {
            return type;
        }
        if (url.contains("wxapp.xesimg.com")) {
            return type;
        }
        if (url.contains("aliyun")) {
            return type;
        }
        if (url.contains("mv.xesimg.com")) {
            return "Tencent";
        }
        if (url.contains("static0.xesimg.com") || url.contains("static1.xesimg.com")) {
            return "weilai";
        }
        return type;
    }

    /**
     * 描述：根据异常信息转换错误类型
     */
    private static int getErrorLog2Type(String msg) {
        // Substring checks run in order and the first match wins, so a message naming several
        // exceptions gets the code of the earliest check, e.g. text containing both
        // SocketTimeoutException and java.io.IOException yields 2000. Null, empty or unmatched
        // text yields 0.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.contains("UnknownHostException")) {
            return 1000;
        }
        if (msg.contains("SocketTimeoutException")) {
            return 2000;
        }
        if (msg.contains("SSLException")) {
            return 3000;
        }
        if (msg.contains("java.io.IOException")) {
            return 4000;
        }
        if (msg.contains("ConnectException")) {
            return 5000;
        }
        if (msg.contains("ConnectTimeoutException")) {
            return 5001;
        }
        if (msg.contains("FileNotFoundException")) {
            return 6000;
        }
        if (msg.contains("ProtocolException")) {
            return 7000;
        }
        if (msg.contains("IllegalArgumentException")) {
            return 8000;
        }
        return 0;
    }

    /**
     * Looks at the part after the last slash and reports true when splitting it on dots gives more
     * than two pieces: "/a.b.mp4" splits into 3 pieces and gives true, "/video.mp4" into 2 and
     * gives false. An empty URL gives true.
     */
    private static boolean isTotalQuantity(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            int index = url.lastIndexOf("/");
            // With no slash, lastIndexOf returns -1 and substring throws, which the catch turns
            // into false.
            String sub = url.substring(index);
            String[] split = sub.split("\\.");
            if (split != null && split.length > 2) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 下载告警
     */
    public static void appAttachDownloadAlarm(String url, int respoeseCode, String errorMsg, String businessType) {
        // Produces one line such as "responseCode=404 url=... errorCode=0 businessType=..."; a
        // null errorMsg yields errorCode 0.
        StringBuilder builder = new StringBuilder("");
        builder.append("responseCode=" + respoeseCode);
        builder.append(" url=" + url);
        builder.append(" errorCode=" + getErrorLog2Type(errorMsg));
        builder.append(" businessType=" + businessType);
        IUmsAgentInterface umsAgentInterface = DownloadConfig.getInstance().getUmsAgentInterface();
        if (umsAgentInterface != null) {
            umsAgentInterface.onUmsWarning("WXPreload_Download_Alarm", url, builder.toString());
        }
    }

    /**
     * 调试日志统计
     */
    public static void post_debug_log(Exception e) {
        if (e == null) {
            return;
        }
        // The stack text is built before the agent is checked, so it is computed even when nothing
        // is sent.
        String exceptStack = DLogUtils.getExceptStack(e);
        IUmsAgentInterface umsAgentInterface = DownloadConfig.getInstance().getUmsAgentInterface();
        if (umsAgentInterface != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("taldownload_debug_exception", exceptStack);
            // Unlike appAttach_Log, the payload is a map, not a JSON string, though the event key
            // is the same.
            umsAgentInterface.onUmsAgent(DOWNLOAD_FRAMEWORK_STATUS, map);
        }
    }

    /**
     * 调试日志统计
     */
    public static void post_debug_log(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        IUmsAgentInterface umsAgentInterface = DownloadConfig.getInstance().getUmsAgentInterface();
        if (umsAgentInterface != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("taldownload_debug_log", log);
            umsAgentInterface.onUmsAgent(DOWNLOAD_FRAMEWORK_STATUS, map);
        }
    }


}
