/*
 * Reports RTC join starts, join successes and errors as debug records under one event id, and
 * writes a matching Logcat line at error level for each. Every method builds a StableLogHashMap
 * labelled with its step name and adds business and rtcType, plus code, referer and desc for
 * errors. It then passes the map's data to LiveAndBackDebug.umsAgentDebugSys. A null
 * LiveAndBackDebug makes a call do nothing, including the Logcat line.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log;

import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RtcLog {
 
    /**
     * Serves as both the event id sent upstream and the Logcat tag, so changing it moves the
     * records of all three methods at once.
     */
    private static String event_type = "rtc_common_log";
 

    public static void logJoin(LiveAndBackDebug liveAndBackDebug, String liveType, String rtcType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("startJoin");
            stableLogHashMap.put("rtcType", rtcType);
            stableLogHashMap.put("business", liveType);
            String eventid = event_type;
            liveAndBackDebug.umsAgentDebugSys(eventid, stableLogHashMap.getData());
            Log.e(event_type, String.format("startJoin. rtcType【%s】，business【%s】",
                    rtcType, liveType));
        }

    }

    public static void logJoinSuccess(LiveAndBackDebug liveAndBackDebug, String liveType, String rtcType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("joinSuccess");
            stableLogHashMap.put("business", liveType);
            stableLogHashMap.put("rtcType", rtcType);
            String eventid = event_type;
            liveAndBackDebug.umsAgentDebugSys(eventid, stableLogHashMap.getData());
            Log.e(event_type, String.format("joinSuccess. rtcType【%s】，business【%s】",
                    rtcType, liveType));

        }
    }

    public static void logError(LiveAndBackDebug liveAndBackDebug, int errcode, String liveType, String rtcType, String referer, String errTip) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("error");
            // String concatenation turns the int code into text, so 401 is stored as "401", like
            // the other string fields.
            stableLogHashMap.put("code", "" + errcode);
            stableLogHashMap.put("business", liveType);
            stableLogHashMap.put("rtcType", rtcType);
            stableLogHashMap.put("referer", referer);
            stableLogHashMap.put("desc", errTip);
            String eventid = event_type;
            liveAndBackDebug.umsAgentDebugSys(eventid, stableLogHashMap.getData());
            Log.e(event_type, String.format("logError. rtcType【%s】，business【%s】,code【%s】,referer【%s】,desc【%s】,",
                    rtcType, liveType, errcode, referer, errTip));

        }

    }
 

}
