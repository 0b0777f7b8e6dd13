/*
 * Builds log maps for the start, show, submit and end steps of a video platform interaction and
 * sends them under one event id through LiveAndBackDebug. Each map carries a step name, a sequence
 * number, a stable flag of "1" and the interaction id. Every method does nothing when the logger
 * is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

public class VideoPlatformLog {
    /**
     * The single event id shared by all five log methods.
     */
    private final static String EVENT_ID = "shipinshangtai";

    //互动开始
    public static void snoStart(LiveAndBackDebug mLiveBll, String srcInteractionId, boolean isNotice) {
        if (mLiveBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(srcInteractionId);
            // Records whether the interaction began from a notice or from a topic signal.
            logHashMap.put("signalType", isNotice ? "notice" : "topic");
            mLiveBll.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }

    //互动展示（topic 或 notice）
    public static void snoShow(LiveAndBackDebug mLiveBll, String srcInteractionId, boolean isNotice) {
        if (mLiveBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            // Show is the only step with two sequence numbers, 100.2 for a notice and 102.2 for a
            // topic, and the only one sent through umsAgentDebugPv rather than umsAgentDebugInter.
            logHashMap.addSno(isNotice ? "100.2" : "102.2").addStable("1").addInteractionId(srcInteractionId);
            mLiveBll.umsAgentDebugPv(EVENT_ID, logHashMap.getData());
        }
    }

    //提交
    public static void snoSubmit(LiveAndBackDebug mLiveBll, String srcInteractionId) {
        if (mLiveBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(srcInteractionId);
            mLiveBll.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }

    //提交，附带点赞数据
    public static void snoClickSubmit(LiveAndBackDebug mLiveBll, String srcInteractionId, Map<String, Integer> map) {
        if (mLiveBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.4").addStable("1").addInteractionId(srcInteractionId);
            Map<String, String> data = logHashMap.getData();
            // The "like" field is added only for a non-empty map, as the map serialized to JSON by
            // Gson.
            if (map != null && map.size() > 0) {
                data.put("like", JsonUtil.GsonString(map));
            }
            mLiveBll.umsAgentDebugInter(EVENT_ID, data);
        }
    }

    //结束
    public static void snoEnd(LiveAndBackDebug mLiveBll, String srcInteractionId) {
        if (mLiveBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            // End uses sequence number 102.1, while start, submit and praise submit use 100.1,
            // 100.3 and 100.4.
            logHashMap.addSno("102.1").addStable("1").addInteractionId(srcInteractionId);
            mLiveBll.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }
}
