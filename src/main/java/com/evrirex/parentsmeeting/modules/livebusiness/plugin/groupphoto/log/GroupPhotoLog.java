/*
 * Emits the group-photo interaction's five log events through the live room's ILiveLogger: start,
 * show, submit, save picture and end. Each static method builds a StableLogHashMap named after its
 * event and adds the interaction id, the stable flag "1" and its sno. It then passes the map's
 * data to the logger. Start, save picture and end are sent as click logs, and show and submit as
 * page-view logs. A null logger makes any call a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 描述：合影日志，经直播间的 ILiveLogger 发出
 */

public class GroupPhotoLog {

    /**
     * All five events share this event type. The map's constructor key and the sno value tell them
     * apart.
     */
    private static final String event_type = "takephototogether";

    /**
     * 合影开始
     */
    public static void sno100_1(ILiveLogger liveLogger, String interId) {
        // The null check lets a call made before the logger exists return quietly. The event is
        // dropped, not queued.
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addInteractionId(interId);
            // addStable returns the map, so addSno can be chained onto it.
            stableLogHashMap.addStable("1").addSno("100.1");
            liveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 合影展示
     */
    public static void sno100_2(ILiveLogger liveLogger, String interId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("100.2");
            // This page-view call is the only thing that separates the send path here from
            // sno100_1, apart from the key and sno.
            liveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 点击提交
     */
    public static void sno100_3(ILiveLogger liveLogger, String interId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("100.3");
            // Only the submit event carries the addExY field.
            stableLogHashMap.addExY();
            liveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 保存图片
     */
    public static void sno101_1(ILiveLogger liveLogger, String interId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("savepic");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("101.1");
            // 101.1 sits outside the 100.x steps of the photo flow and is logged as a click.
            liveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 合影结束
     */
    public static void sno102_1(ILiveLogger liveLogger, String interId) {
        if (liveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addInteractionId(interId);
            stableLogHashMap.addStable("1").addSno("102.1");
            liveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }


}
