/*
 * Builds analytics records for a speed red-envelope interaction and passes them to a
 * LiveAndBackDebug sink. Each sno method creates a StableLogHashMap under an action name, then
 * chains on a step code, the stable flag "1" and the interaction id, and sets eventtype. It sends
 * the record as an interaction event (umsAgentDebugInter) or a page-view event (umsAgentDebugPv)
 * under one shared event id. reportCrashMsg is the exception: it sends a caller-built map straight
 * through UmsAgentManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class HandSpeedRedPackageLog {

    /**
     * The event id and the eventtype value hold the same string, and every sno method uses both.
     */
    private static final String SNO_EVENT_ID = "speed_envelopes";
    private static final String SNO_EVENT_TYPE = "speed_envelopes";

    /**
     * 开始消息
     */
    public static void snoStart(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // A null debug means the record is built and then dropped, so nothing is reported and no
        // exception is thrown.
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            // The show and receive steps go through the Pv channel, while the start, submit and
            // click steps go through Inter.
            debug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoSubmit(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId, int deratio, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The unary plus and string concatenation turn deratio into plain decimal text, so 3 is
        // stored as "3".
        stableLogHashMap.put("combo", +deratio + "");
        // How the ex flag is encoded is left to StableLogHashMap.addEx.
        stableLogHashMap.addEx(ex);
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceive(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(ex);
        if (debug != null) {
            debug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * snoDismissResult and snoDismissOpen both log a "click" action and differ only in step code,
     * 100.5 versus 100.7.
     */
    public static void snoDismissResult(LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    public static void snoDismissOpen(LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.7").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * This bypasses LiveAndBackDebug and sends the caller's map under "crashLogFile". logHashMap
     * must be non-null because getData is called on it.
     */
    public static void reportCrashMsg(Context context, StableLogHashMap logHashMap) {
        UmsAgentManager.umsAgentDebug(context, "crashLogFile", logHashMap.getData());
    }

}
