/*
 * Builds log maps for follow events and sends them through the given logger, clicks as sno 199 and
 * button shows as sno 200.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注老师的日志：199 点击关注（follow、unfollow、fail），200 关注按钮展示（followed、unfollowed）
 */
public class LightLiveSnoLog {
    private static final String EVENT_TYPE = "qzb_follow";

    /**
     * Returns a new map on each call, so the status or btntype added afterwards never carries over
     * between events. stable is always the string 1.
     */
    private static Map<String, Object> params(String sno) {
        Map<String, Object> map = new HashMap<>();
        map.put("sno", sno);
        map.put("stable", "1");
        return map;
    }

    public static void snoClickFollow(ILiveLogger logger, String status) {
        Map<String, Object> map = params("199");
        map.put("status", status);
        logger.log2SnoClick(EVENT_TYPE, map);
    }

    public static void snoShowFollow(ILiveLogger logger, String type) {
        Map<String, Object> map = params("200");
        map.put("btntype", type);
        logger.log2SnoPv(EVENT_TYPE, map);
    }
}
