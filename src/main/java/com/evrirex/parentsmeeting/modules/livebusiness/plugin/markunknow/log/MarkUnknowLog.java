/*
 * Builds and sends one log record when a student marks a moment as not understood. The five
 * arguments become string entries in a StableLogHashMap for the "mark_notUnderstand" event, and
 * the map's data goes to the injected logger's log2SnoClick under EVENT_ID.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;

public class MarkUnknowLog {
    public static String EVENT_ID = LogConfig.LIVE_BUSINESS_ENTITY_CLASS;
    private final ILiveLogger mDLLogger;

    public MarkUnknowLog(ILiveLogger mLogger) {
        mDLLogger = mLogger;
    }

    //planId  stuId   playTime  serverTime liveType
    public void mark(String planId, String stuId, String playTime, long serverTime, int liveType) {
        // Any exception while building or sending the record is caught and printed, so a logging
        // failure never reaches the caller.
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark_notUnderstand");

            logHashMap.put("planId", planId);
            logHashMap.put("stuId", stuId);
            logHashMap.put("playTime",  playTime);
            logHashMap.put("serverTime", String.valueOf(serverTime));
            logHashMap.put("liveType", String.valueOf(liveType));
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID,logHashMap.getData());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
