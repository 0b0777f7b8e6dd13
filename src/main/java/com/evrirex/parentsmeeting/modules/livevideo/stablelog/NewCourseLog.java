/*
 * Builds stable-log entries for new courseware interactions and sends them under event
 * "live_new_course" through LiveAndBackDebug.
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/**
 * 新课件互动的日志
 */
public class NewCourseLog {
    private static final String eventId = "live_new_course";

    /**
     * 日志里的试题 id：题的 id 加上文理标记
     */
    public static String getNewCourseTestIdSec(VideoQuestionLiveEntity detailInfo, int isArts) {
        // E.g. id "1042" with isArts 2 gives "1042-2".
        return detailInfo.id + "-" + isArts;
    }

    /**
     * 显示答题结果
     */
    public static void sno8(LiveAndBackDebug liveAndBackDebug, String testId, boolean isPreload, int isPlayBack, boolean isTutor) {
        StableLogHashMap logHashMap = new StableLogHashMap("showResult");
        // Step 8 of the sno sequence, marked stable; the booleans are logged as "true" or "false"
        // and isPlayBack as its number.
        logHashMap.addSno("8").addStable("1");
        logHashMap.put("testid", testId);
        logHashMap.put("ispreload", "" + isPreload);
        logHashMap.put("isplayback", "" + isPlayBack);
        logHashMap.put("istutor", "" + isTutor);
        liveAndBackDebug.umsAgentDebugSys(eventId, logHashMap);
    }
}
