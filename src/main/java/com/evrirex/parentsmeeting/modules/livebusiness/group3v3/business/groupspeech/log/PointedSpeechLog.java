/*
 * Records tracking events for the pointed speech flow under one fixed event type. Each method
 * labels a StableLogHashMap with the action, adds the interaction id, any extra fields and a
 * sequence number, then sends it to the given LiveAndBackDebug. Display events (100.2, 100.4,
 * 102.2) use umsAgentDebugPv and all others umsAgentDebugInter. No method here calls addStable. A
 * null debug makes each method a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Describe: 指定发言相关日志
 */
public class PointedSpeechLog {

    /**
     * Used by every method, including the mute events that GroupSpeechLog sends under its own
     * group speech type.
     */
    private static String event_type = "3v3_pointed_speech";

    /**
     * 小组授权弹窗-开始
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_1(LiveAndBackDebug debug, String interactionId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(interactionId);
            // No addStable call here, unlike the matching methods in GroupAudioLog and
            // GroupSpeechLog.
            logHashMap.addSno("100.1");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-显示
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_2(LiveAndBackDebug debug, String interactionId, int pkId, String groupId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", String.valueOf(pkId));
            logHashMap.put("groupid", groupId);
            // Page-view event; pkId is stringified, e.g. 42 becomes "42", and groupId is stored as
            // given.
            logHashMap.addSno("100.2");
            debug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /**
     * 被指定发言toast
     *
     * @param debug
     * @param interactionId
     */
    public static void sno3(LiveAndBackDebug debug, String interactionId) {
        if (debug != null) {
            // Sequence 3.0 with label "toast", separate from sno102_2, which logs under "show"
            // with 102.2.
            StableLogHashMap logHashMap = new StableLogHashMap("toast");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("3.0");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-提交
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_3(LiveAndBackDebug debug, String interactionId, int pkId, String groupId, boolean isSpeak) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", String.valueOf(pkId));
            logHashMap.put("groupid", groupId);
            // The speak choice becomes "ex"="Y" when true and "N" when false.
            logHashMap.put("ex", isSpeak ? "Y" : "N");
            logHashMap.addSno("100.3");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }


    /**
     * 小组授权弹窗-授权观看获得奖励
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_4(LiveAndBackDebug debug, String interactionId, int gold, int energy) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            // Gold and energy are written as decimal strings, e.g. 15 and 2 give "15" and "2".
            logHashMap.addSno("100.4");
            debug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-点击表扬跳转私聊
     *
     * @param debug
     * @param interactionId
     */
    public static void sno101_1(LiveAndBackDebug debug, String interactionId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("101.1");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师取消授权音频
     */
    public static void sno3_3(LiveAndBackDebug debug, String interactionId, boolean isMute, long muteUserId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
            logHashMap.addInteractionId(interactionId);
            // The mute state is spelled out as "true" or "false" rather than the Y/N used for ex,
            // and the long user id is written in decimal.
            logHashMap.put("ismute", isMute ? "true" : "false");
            logHashMap.put("muteuserId", String.valueOf(muteUserId));
            logHashMap.addSno("3.3");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师取消授权视频
     */
    public static void sno3_4(LiveAndBackDebug debug, String interactionId, boolean isMute, long muteUserId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("video-button");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("ismute", isMute ? "true" : "false");
            logHashMap.put("muteuserId", String.valueOf(muteUserId));
            // Identical to sno3_3 apart from the "video-button" label and sequence 3.4.
            logHashMap.addSno("3.4");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }


    /**
     * 小组授权弹窗-隐藏
     *
     * @param debug
     * @param interactionId
     */
    public static void sno102_1(LiveAndBackDebug debug, String interactionId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(interactionId);
            // Hide event for the popup, sent as an interaction event.
            logHashMap.addSno("102.1");
            debug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }


    /**
     * 被指定发言toast
     *
     * @param debug
     * @param interactionId
     */
    public static void sno102_2(LiveAndBackDebug debug, String interactionId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            // Page-view event labelled "show"; only the sequence 102.2 and the lack of pk and
            // group fields separate it from sno100_2.
            logHashMap.addSno("102.2");
            debug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }
}
