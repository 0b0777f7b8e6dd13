/*
 * Logs a click on a received chat message under the "receivedclick" key with sno "1.1", stable "1"
 * and the given chatType. A null logger is skipped, and any exception is only printed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;

public class RemindLog {
    /**
     * A single static event type is used by every chatClick call.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_RECEIVED_CHAT;

    public static void chatClick(ILiveLogger logger, String chatType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receivedclick");
                stableLogHashMap.addSno("1.1").addStable("1");
                stableLogHashMap.put("chatType", chatType);
                logger.log2SnoClick(mEventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
