/*
 * Static helpers that send continue-play log entries through a DLLogger. Plain text goes to
 * log2Huatuo under the key "c", and jump-to-playback events go to log2Kibana with is_record_live
 * set to "0". Both helpers do nothing when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class ContinuePlayLogUtil {

    /**
     * 调用 log2Huatuo() 打印一条文本信息
     */
    public static void log(DLLogger dlLogger, String type, String msg) {
        if (dlLogger != null) {
            Map<String, String> map = new HashMap<>();
            map.put("c", msg);
            dlLogger.log2Huatuo(type, map);
        }
    }

    /**
     * Any Throwable from building or sending the entry is caught and printed, so a logging failure
     * does not reach the caller.
     */
    public static void log2KibanaJumpPlayBack(DLLogger dlLogger, String type, String continuePlayId) {
        if (dlLogger != null) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("continue_play_plan_id", continuePlayId);
                map.put("is_record_live", "0");
                dlLogger.log2Kibana(type, map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
