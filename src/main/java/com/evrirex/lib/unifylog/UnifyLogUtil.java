package com.evrirex.lib.unifylog;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统一日志的工具：日志线程、时间格式、参数表、上次会话的日志计数
 */
public class UnifyLogUtil {

    private static volatile ExecutorService threadPool;

    /**
     * 日志读写都在这一个线程上，保证顺序
     */
    public static ExecutorService getThreadPool() {
        if (threadPool == null) {
            synchronized (UnifyLogUtil.class) {
                if (threadPool == null) {
                    threadPool = Executors.newSingleThreadExecutor();
                }
            }
        }
        return threadPool;
    }

    /**
     * 直播业务日志类型：0 pv，1 click，2 show，3 launch，其余为 sys
     */
    public static String getLiveLogType(int type) {
        switch (type) {
            case 0:
                return "pv";
            case 1:
                return "click";
            case 2:
                return "show";
            case 3:
                return "launch";
            default:
                return "sys";
        }
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(time));
    }

    public static String getFormatTimeNoDate(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * @param keyValues 依次为键、值，如 buildMap("type", "1")
     */
    public static Map<String, String> buildMap(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 把上次会话记下的日志条数、上传条数、错误数作为一条系统日志上报，然后清零
     */
    public static void uploadLastProsessLogInfo(SharePrefrenceCache cache) {
        String[] countKeys = {UnifyLogConstants.SP_LAST_SESSION_LOG_COUNT_OTHER,
                UnifyLogConstants.SP_LAST_SESSION_LOG_COUNT_MONITOR,
                UnifyLogConstants.SP_LAST_SESSION_LOG_UPLOAD_COUNT_OTHER,
                UnifyLogConstants.SP_LAST_SESSION_LOG_UPLOAD_COUNT_MONITOR,
                UnifyLogConstants.SP_LAST_SESSION_LOG_ERROR_COUNT,
                UnifyLogConstants.SP_LAST_SESSION_LOG_UPSUCCESS_OTHER};
        String[] detailKeys = {UnifyLogConstants.SP_LAST_SESSION_LOG_DETAIL,
                UnifyLogConstants.SP_LAST_SESSION_MONITOR_DETAIL};
        Map<String, String> data = new HashMap<>();
        boolean hasLog = false;
        for (String key : countKeys) {
            int count = cache.getInt(key, 0);
            hasLog |= count > 0;
            data.put(key.replace("sp_last_session_", ""), String.valueOf(count));
            cache.remove(key);
        }
        for (String key : detailKeys) {
            data.put(key.replace("sp_last_session_", ""), cache.getString(key, ""));
            cache.remove(key);
        }
        if (hasLog) {
            UnifyLog.simpleSysLog("last_session_log", data);
        }
    }

    /**
     * 在path下的fileName末尾追加一行
     */
    public static void writeTxtToFile(String line, String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
