/*
 * Sends content to the logger's log2Huatuo under logId as a one-entry map keyed "c", doing nothing
 * when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeMarkLogUtil {

    public static void log(DLLogger logger, String logId, String content) {
        if (logger == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("c", content);
        logger.log2Huatuo(logId, map);
    }

}
