/*
 * Reports TCP figures (message count, connect value, delay time) as debug events under one shared
 * event id. Each report builds a StableLogHashMap named for its figure, adds the stable value "1",
 * stores the figure as a string, and passes the map's data to the debug sink. A null sink makes
 * the call return without logging anything.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class TcpLog {
    /**
     * Event id shared by all three report methods.
     */
    public static final String EVENT_ID = "tcp";
    public static String logTypeDisconnect = "onDisconnect";
    public static String logTypeUNKNOW = "typeOnKnow";

    public static void reportTcpMessageNum(LiveAndBackDebug liveAndBackDebug, long msgnum) {
        if(liveAndBackDebug == null){
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("tcpmsgnum");
        logHashMap.addStable("1");
        // The value key matches the log type name, so a count of 42 is stored as "42" under
        // "tcpmsgnum".
        logHashMap.put("tcpmsgnum",String.valueOf(msgnum));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID,logHashMap.getData());

    }

    public static void reportTcpConnect(LiveAndBackDebug liveAndBackDebug, int connect) {
        if(liveAndBackDebug == null){
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("tcpconnect");
        stableLogHashMap.addStable("1");
        stableLogHashMap.put("tcpconnect",String.valueOf(connect));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID,stableLogHashMap.getData());

    }

    public static void reportTcpDelaytime(LiveAndBackDebug liveAndBackDebug, long delay) {
        if(liveAndBackDebug == null){
            return;
        }
        StableLogHashMap stableLogHashMap = new StableLogHashMap("delaytime");
        stableLogHashMap.addStable("1");
        // The delay is stored as its decimal text form under the same name as the log type.
        stableLogHashMap.put("delaytime",String.valueOf(delay));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID,stableLogHashMap.getData());
    }
}
