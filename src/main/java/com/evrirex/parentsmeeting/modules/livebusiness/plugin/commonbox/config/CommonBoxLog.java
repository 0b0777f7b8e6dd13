/*
 * Static helpers that log common box events under event type common_box, each tagged with an
 * interaction id. Every helper skips logging when the logger is null. start and click go through
 * log2SnoClick, and show through log2SnoPv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 通用宝箱日志：100.1 开始，100.2 曝光，100.3 点击
 */
public class CommonBoxLog {
    /**
     * Not final, so it can be reassigned, and every helper reads its current value.
     */
    private static String event_type = "common_box";

    public static void sno100_1(ILiveLogger logger, String id) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(id);
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno100_2(ILiveLogger logger, String id, boolean isLive) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1").addInteractionId(id);
            // isLive goes into the ex field through the boolean overload of addEx.
            logHashMap.addEx(isLive);
            logger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    public static void sno100_3(ILiveLogger logger, String id, boolean isLive) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(id);
            logHashMap.addEx(isLive);
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
