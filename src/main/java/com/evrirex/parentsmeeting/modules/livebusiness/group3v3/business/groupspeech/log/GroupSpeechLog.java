/*
 * Builds tracking events for turn-taking speech in rooms shared by the 3v3 and 1v6 classes. Most
 * methods take the event type from the caller, typically one of the two public constants, so one
 * method serves both class types. The teacher mute events and the local audio and video trip
 * events always use the group speech type. Each method fills a StableLogHashMap with an action
 * label, interaction id, optional fields and a sequence number. It then sends the map through
 * umsAgentDebugPv for display events or umsAgentDebugInter otherwise. A null debug turns each call
 * into a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Describe: 3v3，1v6共用直播间轮流发言相关日志
 */
public class GroupSpeechLog {

    /**
     * Event type for group speech; it is also hard-coded by sno3_3, sno3_4, sno101_2 and sno101_3.
     */
    public static String EVENT_TYPE_GROUP_SPEECH = "3v3_Group_Speech";
    /**
     * Event type for pointed speech; no method here uses it directly, so it reaches the log only
     * when passed in as eventType.
     */
    public static String EVENT_TYPE_POINTED_SPEECH = "1v6_pointed_speech";

    /**
     * 小组授权弹窗-开始
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_1(LiveAndBackDebug debug, String interactionId, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("100.1").addStable("1");
            // The eventType is passed through unchecked, so whatever the caller supplies is handed
            // to the debug sink as is.
            debug.umsAgentDebugInter(eventType, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-显示
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_2(LiveAndBackDebug debug, String interactionId, int pkId, String groupId, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", String.valueOf(pkId));
            logHashMap.put("groupid", groupId);
            logHashMap.addSno("100.2").addStable("1");
            debug.umsAgentDebugPv(eventType, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-提交
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_3(LiveAndBackDebug debug, String interactionId, int pkId, String groupId, boolean isSpeak, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pkid", String.valueOf(pkId));
            logHashMap.put("groupid", groupId);
            // For example, isSpeak false records "ex"="N" alongside the pk and group ids.
            logHashMap.put("ex", isSpeak ? "Y" : "N");
            logHashMap.addSno("100.3").addStable("1");
            debug.umsAgentDebugInter(eventType, logHashMap.getData());
        }
    }


    /**
     * 小组授权弹窗-授权观看获得奖励
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_4(LiveAndBackDebug debug, String interactionId, int gold, int energy, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            // Page-view event; gold and energy are written as strings, e.g. 10 and 3 give "10" and
            // "3".
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            logHashMap.addSno("100.4").addStable("1");
            debug.umsAgentDebugPv(eventType, logHashMap.getData());
        }
    }

    /**
     * 小组授权弹窗-点击表扬跳转私聊
     *
     * @param debug
     * @param interactionId
     */
    public static void sno101_1(LiveAndBackDebug debug, String interactionId, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("101.1").addStable("1");
            debug.umsAgentDebugInter(eventType, logHashMap.getData());
        }
    }


    /**
     * 老师取消授权音频
     */
    public static void sno3_3(LiveAndBackDebug debug, String interactionId, boolean isMute, long muteUserId) {
        if (debug != null) {
            // The label names the control, while the mute state and target user go in fields, e.g.
            // isMute true and muteUserId 1001 give "ismute"="true" and "muteuserId"="1001".
            StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("ismute", isMute ? "true" : "false");
            logHashMap.put("muteuserId", String.valueOf(muteUserId));
            // Unlike the popup events, no stable marker is added, and the event type is fixed
            // rather than chosen by the caller.
            logHashMap.addSno("3.3");
            debug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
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
            // Same shape as sno3_3, told apart only by the "video-button" label and sequence
            // number 3.4.
            logHashMap.addSno("3.4");
            debug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }


    /**
     * 小组授权弹窗-隐藏
     *
     * @param debug
     * @param interactionId
     */
    public static void sno102_1(LiveAndBackDebug debug, String interactionId, String eventType) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("102.1").addStable("1");
            // Hide event for the popup, sent as an interaction under the caller's event type.
            debug.umsAgentDebugInter(eventType, logHashMap.getData());
        }
    }


    /**
     * 被指定发言toast
     *
     * @param debug
     * @param interactionId
     */
    public static void sno102_2(LiveAndBackDebug debug, String interactionId, String eventType) {
        if (debug != null) {
            // Shares the "show" label with sno100_2; the sequence number 102.2 is what tells the
            // two apart.
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("102.2").addStable("1");
            debug.umsAgentDebugPv(eventType, logHashMap.getData());
        }
    }

    /**
     * 本地视频trip
     *
     * @param debug
     * @param interactionId
     */
    public static void sno101_2(LiveAndBackDebug debug, String interactionId, boolean isNormal) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localVideo");
            logHashMap.addInteractionId(interactionId);
            // Here the normal flag goes through addEx in the chain rather than a put on "ex"; true
            // yields "Y", false "N".
            logHashMap.addSno("101.2").addStable("1").addEx(isNormal ? "Y" : "N");
            debug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }

    /**
     * 本地音频trip
     *
     * @param debug
     * @param interactionId
     */
    public static void sno101_3(LiveAndBackDebug debug, String interactionId, boolean isNormal) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localAudio");
            logHashMap.addInteractionId(interactionId);
            // Mirrors sno101_2 for the local audio state, with label "localAudio" and sequence
            // 101.3.
            logHashMap.addSno("101.3").addStable("1").addEx(isNormal ? "Y" : "N");
            debug.umsAgentDebugInter(EVENT_TYPE_GROUP_SPEECH, logHashMap.getData());
        }
    }
}
