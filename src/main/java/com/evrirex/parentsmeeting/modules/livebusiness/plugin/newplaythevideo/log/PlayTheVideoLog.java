/*
 * Builds stable log maps for the play-the-video feature and sends them through an ILiveLogger. A
 * like click goes out as a click event, and receipt of the play signal goes out as a page view.
 * Both use the same event id and add an eventtype entry with that same value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.log;


import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PlayTheVideoLog {
    private static final String SNO_EVENT_ID = "playthevideo";
    private static final String SNO_EVENT_TYPE = "playthevideo";

    /**
     * Logs a like click with fixed sno 199 and stable 1. The map is always built, but nothing is
     * sent when liveAndBackDebug is null.
     */
    public static void snoClick(ILiveLogger liveAndBackDebug, String interId, PlayTheVideoEntity playTheVideoEntity) {
        StableLogHashMap logHashMap = new StableLogHashMap("clicklike");
        logHashMap.addSno("199").addStable("1").addInteractionId(interId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // stuId is converted to a String, while teacherId and itemId are put as returned. The map
        // is built before the null check on the logger, so a null playTheVideoEntity throws here
        // even when nothing would be sent.
        logHashMap.put("stuID", String.valueOf(playTheVideoEntity.getStuId()));
        logHashMap.put("teacherID", playTheVideoEntity.getTeacherId());
        logHashMap.put("videoID", playTheVideoEntity.getItemId());
        if (liveAndBackDebug != null) {
            liveAndBackDebug.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    /**
     * 收到播放视频信令
     */
    public static void sno2_0(ILiveLogger liveAndBackDebug, String interId) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("2.0").addStable("1").addInteractionId(interId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            // This is sent with log2SnoPv, whereas snoClick uses log2SnoClick.
            liveAndBackDebug.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }
}
