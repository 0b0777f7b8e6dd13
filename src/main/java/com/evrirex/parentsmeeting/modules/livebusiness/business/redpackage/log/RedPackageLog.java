/*
 * Builds analytics records for the red-envelope flow and sends them through LiveAndBackDebug. The
 * 100.x codes cover start, show, submit, receive and the dismiss click, and the 102.x codes cover
 * the end step and the end screen. Each method follows one pattern: action name, step code, stable
 * flag, interaction id and eventtype. Each is then sent as an Inter or Pv event under
 * "p-live_grant". snoDebug is the outlier: it logs a free-form message, picks its event id from
 * the live or playback mode, and swallows every exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RedPackageLog {
    private static final String SNO_EVENT_ID = "p-live_grant";
    private static final String SNO_EVENT_TYPE = "p-live_grant";
    /**
     * These fields are non-final and package-visible, so code in this package can change the ids
     * that snoDebug reports under. eventtype_BACK equals SNO_EVENT_ID.
     */
    static String eventtype_Live = "live_grant";
    static String eventtype_BACK = "p-live_grant";

    /**
     * 打点日志
     *
     * @param debug
     * @param msg
     */
    public static void snoDebug(boolean isLive, LiveAndBackDebug debug, String interactionId, String msg) {
        // There is no null check on debug here. A null debug throws NullPointerException, the
        // empty catch swallows it, and the call logs nothing.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("redPackageDebug");
            // The debug record carries only the interaction id and msg, with no step code, stable
            // flag or eventtype.
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.put("msg", msg);
            // When isLive is true the record goes under "live_grant"; when it is false it goes
            // under "p-live_grant".
            debug.umsAgentDebugPv(isLive ? eventtype_Live : eventtype_BACK, stableLogHashMap.getData());
        } catch (Exception e) {
        }
    }


    public static void snoStart(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        // The step codes 100.1 to 100.4 match those in HandSpeedRedPackageLog, but these records
        // go under this class's event id.
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoSubmit(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Submit carries the ex flag through addEx and, unlike the speed variant, has no combo
        // field.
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


    public static void snoEnd(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        // End-of-package steps use the 102 series: 102.1 for the end step, sent through Inter, and
        // 102.2 for showing the end screen, sent through Pv.
        stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    public static void snoEndShow(Context context, boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
        // The action name "show" is the same as in snoShow, so only the step code 102.2 tells the
        // two records apart.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (debug != null) {
            debug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    public static void snoDismiss(LiveAndBackDebug debug, String interactionId, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Unlike submit and receive, this method writes ex directly as "Y" for true and "N" for
        // false rather than through addEx.
        stableLogHashMap.put("ex", ex ? "Y" : "N");
        if (debug != null) {
            debug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void sno2_1(boolean isBackPlay, LiveAndBackDebug debug, String interactionId, String msg) {
    }

    public static void sno3_1(boolean isBackPlay, LiveAndBackDebug debug, String interactionId) {
    }

    public static void sno3_2(LiveAndBackDebug debug, String interactionId) {
    }

    public static void sno4_1(boolean isBackPlay, LiveAndBackDebug debug, String interactionId, boolean ex, String msg) {
    }

}
