/*
 * Static helpers that report main-class UI events under one event type, and each returns early
 * when the LiveAndBackDebug argument is null. Each builds a StableLogHashMap named for a UI
 * element, tags it with an sno such as 1.1 or 1.2, and sends its data. sno1_1, sno2_1 and sno5_1
 * go through umsAgentDebugPv, and every other method goes through umsAgentDebugInter. sno1_x and
 * sno2_x share the groupInfo-button key and differ only in sno.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class MainClassLog {

    /**
     * Event type attached to every record sent from this class.
     */
    private static String event_type = "livenew3v3frame";


    /**
     * Sends the Pv record for groupInfo-button, while sno1_2 sends the Inter record on the same
     * key.
     */
    public static void sno1_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("groupInfo-button");
        logHashMap.addSno("1.1");
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }

    public static void sno1_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("groupInfo-button");
        logHashMap.addSno("1.2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    public static void sno2_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("groupInfo-button");
        logHashMap.addSno("2.1");
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }

    public static void sno2_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("groupInfo-button");
        logHashMap.addSno("2.2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    /**
     * Has no Pv counterpart: it sends only the Inter record for video-show with sno 3.1.
     */
    public static void sno3_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("video-show");
        logHashMap.addSno("3.1");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    /**
     * Records a voice-button action. b becomes ismute as "true" or "false", and l becomes
     * muteuserId in decimal, so arguments (true, 42) give ismute=true, muteuserId=42 with sno 3.2.
     */
    public static void sno3_2(LiveAndBackDebug liveAndBackDebug, boolean b, long l) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("voice-button");
        logHashMap.put("ismute", b ? "true" : "false");
        logHashMap.put("muteuserId", String.valueOf(l));
        logHashMap.addSno("3.2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    /**
     * Same shape as sno3_2, but it uses the video-button key and sno 4.2; no 4.1 method exists in
     * this class.
     */
    public static void sno4_2(LiveAndBackDebug liveAndBackDebug, boolean b, long l) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("video-button");
        logHashMap.put("ismute", b ? "true" : "false");
        logHashMap.put("muteuserId", String.valueOf(l));
        logHashMap.addSno("4.2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    /**
     * Pv record for chat-change-button, paired with sno5_2, which sends the Inter record on the
     * same key.
     */
    public static void sno5_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
        logHashMap.addSno("5.1");
        liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
    }

    public static void sno5_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
        logHashMap.addSno("5.2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

}
