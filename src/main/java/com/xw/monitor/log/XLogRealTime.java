/*
 * Real-time log entry points that hand each message to the shared ThreadPool, so the caller never
 * waits while XLogUpload builds and queues the record.
 */
package com.xw.monitor.log;

import com.google.gson.Gson;
import com.evrirex.lib.monitor.ThreadPool;

import java.util.Map;

public class XLogRealTime {

    private static Gson gson = new Gson();

    /**
     * 上报样例1
     * XLogRealTime.logInfo("TAG1", "超出视频缓存限制,清理缓存");
     * 上报样例2
     * XLogRealTime.logInfo("TAG1", "msg1", "超出视频缓存限制,清理缓存");
     */
    public static void logInfo(String tag, String msg) {
        logInfo("", tag, msg);
    }

    /**
     * The two-argument and map forms both end here, with an empty string as the module.
     */
    public static void logInfo(final String module, final String tag, final String msg) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                XLogUpload.uploadLog(module, tag, msg);
            }
        });
    }

    /**
     * 上报样例1
     * Map<String, Object> exParam = new HashMap<>();
     * exParam.put("srcId","1");
     * exParam.put("bizId","2");
     * XLogRealTime.logInfo("TAG2",exParam);
     */
    public static void logInfo(String tag, Map<String, Object> exParam) {
        // The map is serialized to a JSON object string and sent as the message, e.g. an object
        // with keys srcId and bizId in the map's iteration order.
        logInfo("", tag, gson.toJson(exParam));
    }
}
