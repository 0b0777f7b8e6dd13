/*
 * Static helpers for box events, with the event type given by the caller, such as EVENT_TYPE_1V6
 * or EVENT_TYPE_3V3. Unlike CommonBoxLog, these events carry no interaction id. Each helper skips
 * logging when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 1v6、3v3 的宝箱日志，事件类型由调用方给出
 */
public class TreasureBoxLog {
    /**
     * Public and not final, so any code can change them; callers pass them in as the event_type
     * argument.
     */
    public static String EVENT_TYPE_1V6 = "box";
    public static String EVENT_TYPE_3V3 = "group_box";

    //开始倒计时
    public static void sno100_1(ILiveLogger logger, String event_type) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    //宝箱曝光
    public static void sno100_2(ILiveLogger logger, String event_type, boolean isHavKey) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1");
            // The key flag goes into the ex field through the boolean addEx overload.
            logHashMap.addEx(isHavKey);
            logger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    //宝箱点击
    public static void sno100_3(ILiveLogger logger, String event_type, boolean isOpen) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1");
            // ex is always Y on click. The isOpen argument is recorded separately under isCard, as
            // Y or N.
            logHashMap.addExY();
            logHashMap.put("isCard", isOpen ? "Y" : "N");
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
