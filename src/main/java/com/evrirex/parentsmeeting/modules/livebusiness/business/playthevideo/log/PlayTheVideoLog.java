/*
 * Builds the analytics record for a like click from a PlayTheVideoEntity and hands it to
 * LiveAndBackDebug under a fixed event id. The interaction id comes in as a separate argument
 * instead of being read from the entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PlayTheVideoLog {
    private static final String SNO_EVENT_ID = "playthevideo";
    private static final String SNO_EVENT_TYPE = "playthevideo";

    public static void snoClick(Context context, LiveAndBackDebug liveAndBackDebug, String interId, PlayTheVideoEntity playTheVideoEntity) {
        StableLogHashMap logHashMap = new StableLogHashMap("clicklike");
        logHashMap.addSno("199").addStable("1").addInteractionId(interId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The int stuId is turned into a string, while teacherID and videoID are passed as they
        // are and may be null.
        logHashMap.put("stuID", String.valueOf(playTheVideoEntity.getStuId()));
        logHashMap.put("teacherID", playTheVideoEntity.getTeacherId());
        logHashMap.put("videoID", playTheVideoEntity.getItemId());
        // With no debug sink, the record is built and then dropped without any error.
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    public static void sno2_0(LiveAndBackDebug liveAndBackDebug, String interId) {
    }
}
