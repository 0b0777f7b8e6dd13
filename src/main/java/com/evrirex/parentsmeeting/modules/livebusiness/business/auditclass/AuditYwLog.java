/*
 * Writes the enter and leave entries of the parent listening log through LiveAndBackDebug under
 * one shared event type. Both methods return silently when either argument is null and give each
 * entry a new random nonce. Any exception is caught and printed, so logging never reaches the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.UUID;

/**
 * Description：家长旁听日志
 */
public class AuditYwLog {
    public static String mEventType = "live_parents_listen";

    public void inAttend(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo) {
        if (getInfo == null || liveAndBackDebug == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("inAttend");
            logHashMap.addSno("1.1").addStable("2");
            logHashMap.put("nickname", getInfo.getIrcNick());
            logHashMap.put("nonce", UUID.randomUUID().toString());
            //1讲,2练
            logHashMap.put("ex", "in-class".equals(getInfo.getMode()) ? "1" : "2");
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void outAttend(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, long time) {
        if (getInfo == null || liveAndBackDebug == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("outAttend");
            logHashMap.addSno("1.2").addStable("2");
            // time is in milliseconds, and integer division gives whole seconds, so 59999 becomes
            // "59".
            logHashMap.put("nickname", getInfo.getIrcNick()).put("time", String.valueOf(time / 1000)).put("nonce", UUID.randomUUID().toString());
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
