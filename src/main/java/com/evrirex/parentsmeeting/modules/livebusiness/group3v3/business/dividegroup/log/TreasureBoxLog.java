/*
 * Logs the treasure box countdown start, exposure and click with serial numbers 100.1 to 100.3.
 * The caller picks the event type, for example the EVENT_TYPE_1V6 or EVENT_TYPE_3V3 constant.
 * Exposure is sent as a page view, start and click as interactions, and a null LiveAndBackDebug
 * skips logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class TreasureBoxLog {
    public static String EVENT_TYPE_1V6 = "box";
    public static String EVENT_TYPE_3V3 = "group_box";

    //开始倒计时
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String event_type) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    //宝箱曝光
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String event_type, boolean isHavKey) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1");
            // Whether the student holds a key goes into the ex field through addEx.
            logHashMap.addEx(isHavKey);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    //宝箱点击
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String event_type, boolean isOpen) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1");
            logHashMap.addExY();
            // isOpen is written under isCard as "Y" or "N"; for example, true gives "Y".
            logHashMap.put("isCard", isOpen ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }


}
