/*
 * Records the group-photo steps as analytics events. Each static method builds a StableLogHashMap
 * from an action name, the interaction id, a stable flag of "1" and a sequence number that matches
 * its own name (sno100_2 sends "100.2"). It then hands the map's data to LiveAndBackDebug under
 * one shared event type. The methods keep no state, so they can be called in any order, and a null
 * LiveAndBackDebug makes any of them a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 描述：合影日志
 */

public class GroupPhotoLog {

    /**
     * Event type shared by every record here; only the action name and sno tell the records apart.
     */
    private static final String event_type = "takephototogether";

    /**
     * 合影开始
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("100.1");
            // Start, save-picture and end go out through umsAgentDebugInter, while show and submit
            // use umsAgentDebugPv.
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 合影展示
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("100.2");
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 点击提交
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("100.3");
            // Submit is the only record that also calls addExY before sending.
            stableLogHashMap.addExY();
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 保存图片
     */
    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("savepic");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("101.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 合影结束
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("102.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }


}
