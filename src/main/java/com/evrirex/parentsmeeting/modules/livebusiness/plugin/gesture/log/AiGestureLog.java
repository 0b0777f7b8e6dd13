/*
 * All seven public methods funnel into log, which builds one StableLogHashMap and uploads it as a
 * page view through the room provider's logger. The plain methods use event type gesture and the
 * 3v3 ones use gesture_3v3, with the same page names and snos otherwise. Only 100.2 and 100.3
 * carry an extra field, the int type as text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * ai手势挥动：准备（100.1）、识别成功（100.2）、提交结果（100.3）、失败（100.4），3v3 的同名步骤记在 gesture_3v3 下
 */
public class AiGestureLog {
    private static final String EVENT_TYPE = "gesture";
    private static final String EVENT_TYPE_3V3 = "gesture_3v3";

    private static void log(ILiveRoomProvider provider, String eventType, String page, String sno, String interactionId,
                            String key, String value) {
        // A missing provider or logger skips the event silently instead of throwing.
        if (provider == null || provider.getDLLogger() == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap(page);
        // A null key adds no extra field, as with ready and fail.
        if (key != null) {
            logHashMap.put(key, value);
        }
        // Every event is marked stable 1, and the interaction id goes under the lowercase key
        // interactionid.
        logHashMap.addSno(sno).addStable("1");
        logHashMap.put("interactionid", interactionId);
        provider.getDLLogger().log2SnoPv(eventType, logHashMap.getData());
    }

    public static void sno_100_1(ILiveRoomProvider provider, String interactionId) {
        log(provider, EVENT_TYPE, "ready", "100.1", interactionId, null, null);
    }

    public static void sno_100_2(ILiveRoomProvider provider, String interactionId, int stype) {
        // stype becomes text by concatenation, so 2 logs succeed_type "2".
        log(provider, EVENT_TYPE, "succeed", "100.2", interactionId, "succeed_type", "" + stype);
    }

    public static void sno_100_3(ILiveRoomProvider provider, String interactionId, int stype) {
        log(provider, EVENT_TYPE, "result", "100.3", interactionId, "result_type", "" + stype);
    }

    public static void sno_3v3_100_1(ILiveRoomProvider provider, String interactionId) {
        log(provider, EVENT_TYPE_3V3, "ready", "100.1", interactionId, null, null);
    }

    public static void sno_3v3_100_2(ILiveRoomProvider provider, String interactionId, int stype) {
        log(provider, EVENT_TYPE_3V3, "succeed", "100.2", interactionId, "succeed_type", "" + stype);
    }

    public static void sno_3v3_100_3(ILiveRoomProvider provider, String interactionId, int stype) {
        log(provider, EVENT_TYPE_3V3, "result", "100.3", interactionId, "result_type", "" + stype);
    }

    /**
     * The fail event at 100.4 exists here only for the 3v3 event type.
     */
    public static void sno_3v3_100_4(ILiveRoomProvider provider, String interactionId) {
        log(provider, EVENT_TYPE_3V3, "fail", "100.4", interactionId, null, null);
    }
}
