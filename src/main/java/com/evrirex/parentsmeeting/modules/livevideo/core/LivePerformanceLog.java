/*
 * Sends live-room timing events through a LiveAndBackDebug as debug page views under the shared
 * event type. Each of the three methods builds a StableLogHashMap named for its stage, adds the
 * same stable and sno fields, stores the start-time value as traceId and the stage time as
 * timeStamp, then passes the map's data on. A null sink skips the event, and any Exception is
 * printed rather than thrown, so the caller's flow continues.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LivePerformanceLog {
    private static final String eventType = "app_performance";

    /**
     * 进入直播间耗时埋点
     */
    public static void enterLiveRoom(LiveAndBackDebug liveAndBackDebug, String openLiveRoomStartTimeLong, String liveRoomInflateTimeLong) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("enter");
                logHashMap.addStable("2").addSno("201");
                // Passing the same room-open start value to every stage gives the enter,
                // configPlayer and videoFirstFrame events one shared traceId, so they can be
                // matched to a single room entry.
                logHashMap.put("traceId", openLiveRoomStartTimeLong);
                logHashMap.put("timeStamp", liveRoomInflateTimeLong);
                liveAndBackDebug.umsAgentDebugPv(eventType, logHashMap.getData());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 配置播放器耗时埋点
     */
    public static void configPlayer(LiveAndBackDebug liveAndBackDebug, String openLiveRoomStartTimeLong, String configPlayerTimeLong) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("configPlayer");
                logHashMap.addStable("2").addSno("201");
                logHashMap.put("traceId", openLiveRoomStartTimeLong);
                logHashMap.put("timeStamp", configPlayerTimeLong);
                liveAndBackDebug.umsAgentDebugPv(eventType, logHashMap.getData());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 首帧耗时埋点
     */
    public static void videoFirstFrame(LiveAndBackDebug liveAndBackDebug, String openLiveRoomStartTimeLong, String videoFirstFrameTimeLong) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("videoFirstFrame");
                logHashMap.addStable("2").addSno("201");
                logHashMap.put("traceId", openLiveRoomStartTimeLong);
                logHashMap.put("timeStamp", videoFirstFrameTimeLong);
                liveAndBackDebug.umsAgentDebugPv(eventType, logHashMap.getData());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
