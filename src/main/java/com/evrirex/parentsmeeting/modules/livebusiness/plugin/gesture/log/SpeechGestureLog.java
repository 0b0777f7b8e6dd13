/*
 * Writes one pv log entry per step of the gesture roll-call interaction, under the event type
 * speech_gesture. Each public method fixes the page name and sno for its step and hands them, with
 * the interaction id, to the shared log helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 手势唱名：开始（106.1）、识别成功（106.2）、提交（106.3，succeed_type 为 1.手势）、轮到下一位（106.4）、结束（106.5）
 */
public class SpeechGestureLog {
    private static final String EVENT_TYPE = "speech_gesture";

    /**
     * Skips silently when there is no provider or logger, so callers need no null checks of their
     * own. succeedType is put only when it is non-null.
     */
    private static void log(ILiveRoomProvider provider, String page, String sno, String interactionId, String succeedType) {
        if (provider == null || provider.getDLLogger() == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap(page);
        if (succeedType != null) {
            logHashMap.put("succeed_type", succeedType);
        }
        logHashMap.addSno(sno).addStable("1");
        logHashMap.put("interactionid", interactionId);
        provider.getDLLogger().log2SnoPv(EVENT_TYPE, logHashMap.getData());
    }

    public static void sno_106_1(ILiveRoomProvider provider, String interactionId) {
        log(provider, "start", "106.1", interactionId, null);
    }

    public static void sno_106_2(ILiveRoomProvider provider, String interactionId) {
        log(provider, "succeed", "106.2", interactionId, null);
    }

    public static void sno_106_3(ILiveRoomProvider provider, String interactionId, int oper) {
        // For example, oper 2 gives succeed_type "1.2"; the other steps pass null and carry no
        // such key.
        log(provider, "submit", "106.3", interactionId, "1." + oper);
    }

    public static void sno_106_4(ILiveRoomProvider provider, String interactionId) {
        log(provider, "next", "106.4", interactionId, null);
    }

    public static void sno_106_5(ILiveRoomProvider provider, String interactionId) {
        log(provider, "end", "106.5", interactionId, null);
    }
}
