/*
 * Assembles log records for the collective speech interaction and sends them over two channels.
 * The Context-based methods, numbered 1.x, go to UmsAgentManager.umsAgentDebug under EVENT_ID.
 * They cover receiving and ending the interaction, joining and leaving RTC, app resume and pause,
 * recognition errors, player volume and audio checks. The DLLogger-based methods, numbered 2.1 and
 * up, add an eventtype field and chain addUseMemMb, then send through log2SnoClick or log2SnoPv.
 * Every method builds a fresh StableLogHashMap, so calls share no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

import android.content.Context;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class CollectiveSpeechLog {
    /**
     * Event id for the Context-based debug records only; the DLLogger records are sent under
     * SNO_EVENT_ID instead.
     */
    private static final String EVENT_ID = "live_collective_speech";
    /**
     * This value fills the eventtype field of each DLLogger record, while the next constant,
     * holding the same text, is the event id passed to the logger.
     */
    private static final String SNO_EVENT_TYPE = "Speaktogether";
    private static final String SNO_EVENT_ID = "Speaktogether";

    /**
     * Debug-channel overload of snoReceive; the success flag is stored as the text true or false
     * under the key start.
     */
    public static void snoReceive(Context context, String interactId, String interactionType, boolean success) {
        StableLogHashMap logHashMap = new StableLogHashMap("open");
        logHashMap.addSno("1.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("method", interactionType);
        logHashMap.put("start", String.valueOf(success));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    public static void snoJoinRTC(Context context, String interactId, boolean joinResult, @Nullable String failCause) {
        StableLogHashMap logHashMap = new StableLogHashMap("joinRTC");
        logHashMap.addSno("1.2").addStable("1").addInteractionId(interactId);
        logHashMap.put("joinResult", String.valueOf(joinResult));
        // fail_reason is added only when a cause is passed, so with a null cause the record
        // carries just joinResult.
        if (failCause != null) {
            logHashMap.put("fail_reason", failCause);
        }
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    public static void snoAPPonResume(Context context, String interactId, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("onResume");
        logHashMap.addSno("1.3").addStable("1").addInteractionId(interactId);
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Same shape as the resume record; only the type name and the sno 1.4 versus 1.3 tell them
     * apart.
     */
    public static void snoAPPonPause(Context context, String interactId, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("onPause");
        logHashMap.addSno("1.4").addStable("1").addInteractionId(interactId);
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Both booleans are logged as true or false text, next to the interaction type under method.
     */
    public static void snoReceiveOver(Context context, String interactId, String interactionType, boolean userClose, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("overmic");
        logHashMap.addSno("1.5").addStable("1").addInteractionId(interactId);
        logHashMap.put("method", interactionType);
        logHashMap.put("userClose", String.valueOf(userClose));
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    public static void snoLeaveRTC(Context context, String interactId, String channel) {
        StableLogHashMap logHashMap = new StableLogHashMap("leaveRTC");
        logHashMap.addSno("1.6").addStable("1").addInteractionId(interactId);
        logHashMap.put("leaveChannel", channel);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * The numeric code is stored as its decimal text, for example 1003 becomes "1003".
     */
    public static void snoRecognizeError(Context context, String interactId, int errorCode) {
        StableLogHashMap logHashMap = new StableLogHashMap("recognizeError");
        logHashMap.addSno("1.7").addStable("1").addInteractionId(interactId);
        logHashMap.put("errorCode", String.valueOf(errorCode));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * The volume values arrive as strings and are stored unchanged; the put order differs from the
     * parameter order, so match callers by name.
     */
    public static void snoPlayerVolume(Context context, String interactId, String leftVolume, String rightVolume, String volume) {
        StableLogHashMap logHashMap = new StableLogHashMap("playerVolume");
        logHashMap.addSno("1.8").addStable("1").addInteractionId(interactId);
        logHashMap.put("volume", volume);
        logHashMap.put("leftVolume", leftVolume);
        logHashMap.put("rightVolume", rightVolume);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    public static void snoCheckAudioUsed(Context context, String interactId, boolean audioUsed) {
        StableLogHashMap logHashMap = new StableLogHashMap("AudioRecord");
        logHashMap.addSno("1.9").addStable("1").addInteractionId(interactId);
        logHashMap.put("audioUsed", String.valueOf(audioUsed));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Logs the incoming message with the sender app id under from and the inner id under pub. The
     * map is built before the null check, so a null logger still allocates it but sends nothing.
     */
    public static void snoReceiveIRCMsg(DLLogger dlLogger, String interactId, String interactionType, String appId, String innerId) {
        StableLogHashMap logHashMap = new StableLogHashMap("receiveSpeaktogether");
        logHashMap.addSno("2.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("method", interactionType);
        logHashMap.put("from", appId);
        logHashMap.put("pub", innerId);
        if (dlLogger != null) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoVisiableMIC(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("showSpeaktogether");
        // This is the only record here at stable level 2; all others pass 1.
        logHashMap.addSno("3.1").addStable("2").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * msgId is sent under the key message.
     */
    public static void snoSubmitMsg(DLLogger dlLogger, String interactId, String msgId) {
        StableLogHashMap logHashMap = new StableLogHashMap("submitSpeaktogether");
        logHashMap.addSno("4.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("message", msgId);
        if (dlLogger != null) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Among the 100.x and 102.x records, start, submit and end are sent as clicks, while show,
     * receive and end-show go as page views.
     */
    public static void snoStart(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }

    }

    public static void snoShow(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }

    }

    public static void snoSubmit(DLLogger dlLogger, String interactId, boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The ex flag is attached through addEx rather than a plain put.
        logHashMap.addEx(ex);
        if (dlLogger != null) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Shares its name with the Context-based 1.1 method; the parameter types decide which channel
     * is used.
     */
    public static void snoReceive(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }

    }

    public static void snoEnd(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Uses the same type name show as snoShow, so only the sno 102.2 versus 100.2 separates the
     * two records.
     */
    public static void snoEndShow(DLLogger dlLogger, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (dlLogger != null) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }
}
