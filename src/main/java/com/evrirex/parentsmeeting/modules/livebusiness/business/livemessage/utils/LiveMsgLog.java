/*
 * Two static helpers that each build a StableLogHashMap event and send its data through
 * umsAgentDebugInter under a comment-related key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 主要用于上报讨论区埋点统计
 */
public class LiveMsgLog {
    public static void uploadComment(LiveAndBackDebug liveBll) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addExY();
        // liveBll must be non-null.
        liveBll.umsAgentDebugInter(LiveVideoConfig.LIVE_RECORD_COMMENT, stableLogHashMap.getData());
    }
    public static void uploadCommentOpen(LiveAndBackDebug liveBll, boolean isOpen) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        // click_type is the string "1" when the panel is opened and "2" when it is closed.
        stableLogHashMap.put("click_type", (isOpen?1:2) + "");
        liveBll.umsAgentDebugInter(LiveVideoConfig.LIVE_RECORD_DANMU, stableLogHashMap.getData());
    }

}
