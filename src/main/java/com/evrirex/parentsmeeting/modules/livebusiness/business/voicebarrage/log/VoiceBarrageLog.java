/*
 * Static helpers that report the steps of a voice barrage interaction to analytics. Each sno
 * method builds a StableLogHashMap with an event name and sno code. It adds the stable flag "1",
 * the shared static interactId, current memory use and the "eventtype" key, plus any extra value.
 * The map then goes to LiveAndBackDebug, either as an interaction (umsAgentDebugInter) or as a
 * page view (umsAgentDebugPv). When no LiveAndBackDebug is available the event is dropped.
 * snoReceive is the one exception, because it first looks one up. interactId must be set before
 * these calls, since each log reads it when it runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;

/**
 * 语音弹幕统计
 */
public class VoiceBarrageLog {
    /**
     * Sent as the event id on every LiveAndBackDebug call in this class.
     */
    private static final String SNO_EVENT_ID = "voice_barrage";
    private static final String SNO_EVENT_TYPE = "voice_barrage";
    /**
     * Written into every map under "eventtype".
     */
    private static String event_type = "voice_barrage";

    /**
     * Shared mutable state for all calls. Each method reads the current value when it runs, so
     * events logged before it is set carry the empty default. snoRecognitionResultAndUrlLog also
     * adds it, under the key "interactionid".
     */
    public static String interactId = "";

    /**
     * Logs sno 100.1 as an interaction. Nothing is sent when liveAndBackDebug is null.
     */
    public static void snoStart(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Logs sno 100.2 as a page view, not as an interaction.
     */
    public static void snoShow(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * hasText is turned into a string by concatenation, so 1 is stored as "1".
     */
    public static void snoTextPopup(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug,int hasText) {
        StableLogHashMap logHashMap = new StableLogHashMap("text_popup");
        logHashMap.addSno("100.21")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        logHashMap.put("hasText", hasText + "");
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Logs sno 100.22 as an interaction.
     */
    public static void snoClick(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.22")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * isAI goes into the map through addEx and is sent with sno 100.3 as an interaction.
     */
    public static void snoSubmit(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug, boolean isAI) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        logHashMap.addEx(isAI);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * The only method here that falls back to looking up a LiveAndBackDebug for the given context
     * through ProxUtil when none is passed in. The event is sent as a page view only if that
     * lookup also finds one.
     */
    public static void snoReceive(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug, String status) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        logHashMap.addEx(status);
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Logs sno 102.1 as an interaction.
     */
    public static void snoEnd(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Uses the event name "show", the same as snoShow. The sno code 102.2 is what tells the two
     * apart.
     */
    public static void snoEndShow(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Logs sno 101.1 as an interaction, with isAI added through addEx.
     */
    public static void snoPraise(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug, boolean isAI) {
        StableLogHashMap logHashMap = new StableLogHashMap("praise");
        logHashMap.addSno("101.1")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        logHashMap.addEx(isAI);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Uses the event name "receive", like snoReceive, but with sno 103.1. It is sent as an
     * interaction and does not fall back to a lookup when liveAndBackDebug is null.
     */
    public static void snoReceiveRemind(Context context, boolean isLive, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("103.1")
                .addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        logHashMap.put("eventtype", event_type);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    public static void sno2_1(LiveAndBackDebug liveAndBackDebug, String interactId) {
    }


    public static void sno3_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno4_1(LiveAndBackDebug liveAndBackDebug, String interactId) {
    }

    public static void sno5_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno6_1(LiveAndBackDebug liveAndBackDebug, String interactId) {
    }

    public static void sno6_2(LiveAndBackDebug liveAndBackDebug, String interactId) {
    }

    public static void sno8_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno8_2(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno8_3(LiveAndBackDebug liveAndBackDebug) {
    }


    public static void sno10_1(LiveAndBackDebug liveAndBackDebug) {
    }

    /**
     * Writes interactId into the caller's map, replacing any value already under "interactionid".
     * The map goes to UmsAgentManager.systemLog under the tag "VoiceBarrage" rather than through
     * LiveAndBackDebug. A null map throws a NullPointerException.
     */
    public static void snoRecognitionResultAndUrlLog(Context context, Map<String, String> map) {
        map.put("interactionid", interactId);
        UmsAgentManager.systemLog(context, "VoiceBarrage", map);
    }

}
