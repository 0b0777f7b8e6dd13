/*
 * Static helpers that send one record per step of a speech and gesture interaction, each tagged
 * with the interaction id and an sno in the 106 range. Every method returns early on a null
 * LiveAndBackDebug. Records 106.1, 106.2 and 106.4 go through umsAgentDebugPv, and 106.3 and 106.5
 * go through umsAgentDebugInter. The event type is a mutable static, so setEventType changes it
 * for every later call from any caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 多人语音+操作区埋点
 */
public class SpeechGestureLog {

    /**
     * Default event type, used until setEventType replaces it.
     */
    private static String event_type = "1v6_Group_Speech_Gesture";

    /**
     * Has no null check, so passing null makes every later record carry a null event type.
     */
    public static void setEventType(String event_type) {
        SpeechGestureLog.event_type = event_type;
    }

    /**
     * sno_106_2 is identical except for sno 106.2.
     */
    public static void sno_106_1(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("106.1").addStable("1");
        logHashMap.put("interactionid", interactiveId);
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }

    public static void sno_106_2(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("106.2").addStable("1");
        logHashMap.put("interactionid", interactiveId);
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }


    /**
     * oper is appended to "1." to form succeed_type, so oper 2 gives "1.2". addExY is also applied
     * before sno and stable are added.
     */
    public static void sno_106_3(LiveAndBackDebug liveAndBackDebug, String interactiveId, int oper) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.put("succeed_type", "1." + oper);
        logHashMap.addExY();
        logHashMap.addSno("106.3").addStable("1");
        logHashMap.put("interactionid", interactiveId);
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    public static void sno_106_4(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug == null) {
            return;
        }
        // The key is fail, but it is sent through umsAgentDebugPv like the show records.
        StableLogHashMap logHashMap = new StableLogHashMap("fail");
        logHashMap.addSno("106.4").addStable("1");
        logHashMap.put("interactionid", interactiveId);
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }

    public static void sno_106_5(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("106.5").addStable("1");
        logHashMap.put("interactionid", interactiveId);
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }
}
