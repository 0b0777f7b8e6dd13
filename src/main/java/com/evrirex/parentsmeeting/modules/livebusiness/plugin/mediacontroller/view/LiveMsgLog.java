/*
 * Sends discussion-area click events through ILiveLogger.log2SnoClick. Neither method catches
 * exceptions, so a null logger or a logging failure reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 主要用于上报讨论区埋点统计
 */
public class LiveMsgLog {
    /**
     * Sends a "submit" event under LIVE_RECORD_COMMENT. logger must be non-null.
     */
    public static void uploadComment(ILiveLogger logger) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addExY();
        logger.log2SnoClick(LiveVideoConfig.LIVE_RECORD_COMMENT, stableLogHashMap.getData());
    }
    public static void uploadCommentOpen(ILiveLogger logger, boolean isOpen) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        // click_type is sent as the string "1" for opening and "2" for closing, under
        // LIVE_RECORD_DANMU.
        stableLogHashMap.put("click_type", (isOpen?1:2) + "");
        logger.log2SnoClick(LiveVideoConfig.LIVE_RECORD_DANMU, stableLogHashMap.getData());
    }

}
