/*
 * Stable-log steps of a showtime interaction: receiving the question, the courseware load result,
 * the voice score and the result page are sno 1 to 4. Each public method builds its own named map
 * and hands it to send, which adds the shared fields and sends it under "live_showtime".
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 小组课作秀（showtime）的日志：收到题、课件加载、跟读得分、弹出结果
 */
public class ShowUpLog {
    private static final String eventId = "live_showtime";

    public static void reciveQuestion(LiveAndBackDebug liveAndBackDebug, boolean isPlayBack, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("reciveQuestion");
        send(liveAndBackDebug, logHashMap, "1", isPlayBack, interactionId);
    }

    public static void loadCoursewareStatus(LiveAndBackDebug liveAndBackDebug, boolean isPlayBack, boolean success, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("loadCoursewareStatus");
        // The load result is logged as "success" or "fail".
        logHashMap.put("status", success ? "success" : "fail");
        send(liveAndBackDebug, logHashMap, "2", isPlayBack, interactionId);
    }

    public static void voiceTestResult(LiveAndBackDebug liveAndBackDebug, String text, int score, boolean isPlayBack, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("voiceTestResult");
        logHashMap.put("text", text);
        // The score is logged as text, e.g. 85 becomes "85".
        logHashMap.put("score", "" + score);
        send(liveAndBackDebug, logHashMap, "3", isPlayBack, interactionId);
    }

    public static void popResultPage(LiveAndBackDebug liveAndBackDebug, boolean isPlayBack, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("popResultPage");
        send(liveAndBackDebug, logHashMap, "4", isPlayBack, interactionId);
    }

    private static void send(LiveAndBackDebug liveAndBackDebug, StableLogHashMap logHashMap, String sno, boolean isPlayBack, String interactionId) {
        // The stable flag is always "1" here, and isPlayBack is "1" or "0", unlike the
        // "true"/"false" form NewCourseLog uses.
        logHashMap.addSno(sno).addStable("1").addInteractionId(interactionId);
        logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
        liveAndBackDebug.umsAgentDebugSys(eventId, logHashMap);
    }
}
