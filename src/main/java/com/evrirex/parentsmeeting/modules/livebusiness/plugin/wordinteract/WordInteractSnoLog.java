/*
 * Sends the three events of the password interaction (start, password input and end) to the live
 * logger as click records under one event type. Each method builds a StableLogHashMap with an
 * event name, sno code, stable flag, memory use and interaction id, and a null logger means
 * nothing is built or sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class WordInteractSnoLog {
    /**
     * Public and mutable, so any change applies to every later record from this class.
     */
    public static String mEventType = "ywlive_Password Interaction";

    public static void snoStart(ILiveLogger iLiveLogger, String interactId) {
        if (iLiveLogger != null) {
            //101.1
            StableLogHashMap stableLogHashMap = new StableLogHashMap("StudentReceiveStartMessage");
            stableLogHashMap.addSno("101.1").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(interactId);
            iLiveLogger.log2SnoClick(mEventType, stableLogHashMap.getData());
        }
    }

    public static void snoEnd(ILiveLogger iLiveLogger, String interactId) {
        if (iLiveLogger != null) {
            //101.3
            StableLogHashMap stableLogHashMap = new StableLogHashMap("StudentReceiveEndMessage");
            stableLogHashMap.addSno("101.3").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(interactId);
            iLiveLogger.log2SnoClick(mEventType, stableLogHashMap.getData());
        }
    }

    public static void snoWordInputContent(ILiveLogger iLiveLogger, String interactId, int count, String password) {
        if (iLiveLogger != null) {
            //101.2
            StableLogHashMap stableLogHashMap = new StableLogHashMap("InputPassword");
            stableLogHashMap.addSno("101.2").addStable("1").addUseMemMb();
            stableLogHashMap.addInteractionId(interactId);
            // count is logged as decimal text, and content holds the password string exactly as
            // the caller passed it.
            stableLogHashMap.put("count", String.valueOf(count));
            stableLogHashMap.put("content", password);
            iLiveLogger.log2SnoClick(mEventType, stableLogHashMap.getData());
        }
    }
}
