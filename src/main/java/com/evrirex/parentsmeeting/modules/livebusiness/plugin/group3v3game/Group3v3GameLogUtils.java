/*
 * Logs the 3v3 game steps (start, popup, loading, loaded) as sno entries under event "3v3game";
 * only snoStart goes out as a click, the rest as pv, and every call is skipped when the logger is
 * null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入课件耗时相关日志
 */
public class Group3v3GameLogUtils {

    private final static String EVENTTYPE = "3v3game";

    /**
     * The id argument becomes interactionid; callers pass a live id here.
     */
    private static Map<String, Object> params(String key, String sno, String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("logtype", key);
        map.put("sno", sno);
        map.put("stable", "1");
        map.put("interactionid", id);
        return map;
    }

    public static void snoStart(ILiveLogger logger, String liveId, String ext) {
        if (logger != null) {
            Map<String, Object> map = params("start", "100.1", liveId);
            map.put("signalType", ext);
            logger.log2SnoClick(EVENTTYPE, map);
        }
    }

    public static void snoPopup(ILiveLogger logger, String liveId) {
        if (logger != null) {
            logger.log2SnoPv(EVENTTYPE, params("popup", "2.1", liveId));
        }
    }

    public static void snoLoading(ILiveLogger logger, String liveId) {
        if (logger != null) {
            logger.log2SnoPv(EVENTTYPE, params("loading", "2.2", liveId));
        }
    }

    public static void snoLoad(ILiveLogger logger, String liveId, boolean success, long time, String error) {
        if (logger != null) {
            Map<String, Object> map = params("loaded", "2.3", liveId);
            // success is written as "1" or "0" under isPreload, and time as its decimal string,
            // e.g. 1500 becomes "1500".
            map.put("isPreload", success ? "1" : "0");
            map.put("loadTime", String.valueOf(time));
            // error may be null; HashMap keeps the null entry.
            map.put("errInfo", error);
            logger.log2SnoPv(EVENTTYPE, map);
        }
    }
}
