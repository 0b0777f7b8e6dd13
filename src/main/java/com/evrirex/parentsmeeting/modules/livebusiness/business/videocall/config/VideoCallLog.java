/*
 * Static helpers that record video-call events. Most of them build one StableLogHashMap with an
 * action label, sno, stable value, interaction id and memory figure, then send its data through
 * the supplied LiveAndBackDebug under one event id. Each of those methods does nothing when
 * liveAndBackDebug is null. Two methods instead go straight to UmsAgentManager with an Android
 * Context and the fixed tag "VideoCallLog". No state is shared between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config;

import android.content.Context;

import androidx.annotation.Nullable;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

public class VideoCallLog {

    private static final String EVENT_ID = "live_videomic";

    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType) {
        // With a null debug sink the event is simply dropped, so callers need not check for one
        // first.
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
            // signalType is stored exactly as passed, with no null check, under the key
            // "signalType".
            stableLogHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
            // Sent through umsAgentDebugPv. snoShow, snoReceiveOnMic, snoOver and snoVideoSwitch
            // take this path, and the other sno methods use umsAgentDebugInter.
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoRaiseHand(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            // ex is turned into "Y" or "N" before addEx receives it.
            stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId).addEx(ex ? "Y" : "N").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceiveOnMic(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType, boolean ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId).addEx(ex ? "Y" : "N").addUseMemMb();
            stableLogHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceiveOver(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
            stableLogHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoOver(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            // Shares the "show" label with snoShow. Only the sno ("102.2" against "100.2") tells
            // the two records apart.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoJoinRTC(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex, @Nullable String failReason) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("join");
            stableLogHashMap.addSno("2.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
            // Here addEx receives the boolean directly, not the "Y"/"N" string that snoRaiseHand
            // and snoReceiveOnMic build.
            stableLogHashMap.addEx(ex);
            // A null reason leaves the fail_reason key out of the record entirely.
            if (failReason != null) {
                stableLogHashMap.put("fail_reason", failReason);
            }
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoGiveup(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("cancelclick");
            // Same label, sno and stable value as VerticalVideoCallLog.snoGiveUpHandUp. This
            // version adds the null guard and uses addInteractionId.
            stableLogHashMap.addSno("3.2").addStable("2").addInteractionId(interactionId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoOpenup(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isPlayBack, boolean isOpen) {
        if (liveAndBackDebug != null) {
            // isOpen chooses both the label and the sno: true gives "openup" with "3.4", false
            // gives "packup" with "3.3". The remaining fields are shared.
            StableLogHashMap stableLogHashMap = new StableLogHashMap(isOpen ? "openup" : "packup");
            if (isOpen) {
                stableLogHashMap.addSno("3.4");
            } else {
                stableLogHashMap.addSno("3.3");
            }
            stableLogHashMap.addStable("2").addInteractionId(interactionId).addUseMemMb();
            // isPlayBack is written as "1" or "0".
            stableLogHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * Passes the caller's map to UmsAgentManager as given. No sno, stable or memory fields are
     * added, and LiveAndBackDebug is bypassed.
     */
    public static void log(Context context, Map<String, String> logData) {
        UmsAgentManager.umsAgentDebug(context, "VideoCallLog", logData);
    }

    public static void simpleLog(Context context, String msg) {
        // No-arg constructor, so this record gets no action label, sno, stable or memory fields
        // here, only the msg entry.
        StableLogHashMap stableLogHashMap = new StableLogHashMap();
        stableLogHashMap.put("msg", msg);
        UmsAgentManager.umsAgentDebug(context, "VideoCallLog", stableLogHashMap.getData());
    }

    public static void snoVideoSwitch(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean closeVideoType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("closevideo");
            // true becomes "1" and false becomes "2", not "0" as in the other flags.
            stableLogHashMap.put("closevideo_type", closeVideoType ? "1" : "2");
            stableLogHashMap.addSno("3.5").addStable("1").addInteractionId(interactionId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }
}
