/*
 * Records tracking events for the 3v3 group audio popup and related prompts, all under one fixed
 * event type. Each static method builds a StableLogHashMap whose constructor label names the
 * action. It adds the interaction id, any extra fields and a sequence number, then hands the map's
 * data to the supplied LiveAndBackDebug. Display events (100.2, 100.4, 102.2) go through
 * umsAgentDebugPv and the rest through umsAgentDebugInter. A null debug makes any method a no-op,
 * so callers need no null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Describe: 3v3音频课有关日志
 */
public class GroupAudioLog {

    /**
     * Shared by every method here, so changing it moves all of this class's events to another
     * type.
     */
    private static String event_type = "3v3_Group_Audio";

    /**
     * 小组授权弹窗-开始
     *
     * @param debug
     * @param interactionId
     */
    public static void sno100_1(LiveAndBackDebug debug, String interactionId) {
        // Skips logging entirely when there is no debug sink; the interaction id itself is not
        // checked.
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("100.1").addStable("1");
            // Sent as an interaction event, unlike the display events that use the page-view call.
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
            // Numbers are stored as strings, e.g. pkId 7 becomes "7".
            logHashMap.put("pkid", String.valueOf(pkId));
            logHashMap.put("groupid", groupId);
            logHashMap.addSno("100.2").addStable("1");
            debug.umsAgentDebugPv(event_type, logHashMap.getData());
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
            // The speak choice is flattened to a flag: true gives "ex"="Y", false gives "N".
            logHashMap.put("ex", isSpeak ? "Y" : "N");
            logHashMap.addSno("100.3").addStable("1");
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
            // Both reward amounts are written as decimal strings, so gold 20 and energy 5 appear
            // as "20" and "5".
            logHashMap.put("gold", String.valueOf(gold));
            logHashMap.put("energy", String.valueOf(energy));
            logHashMap.addSno("100.4").addStable("1");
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
            logHashMap.addSno("101.1").addStable("1");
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
            logHashMap.addSno("102.1").addStable("1");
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
            // Shares the "show" label with sno100_2; only the sequence number 102.2 and the
            // missing pk and group fields tell them apart.
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addSno("102.2").addStable("1");
            debug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }
}
