/*
 * Reports one H5 courseware log line through LiveAndBackDebug as a stable-log event named
 * coursewarelog, carrying the page data, its sequence number and the page URL. Nothing is sent
 * when no LiveAndBackDebug is given, and failures are swallowed and printed only in debug builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

class SnoLog {
    public static void snoCourseWareLog(LiveAndBackDebug liveAndBackDebug, String data, int logIndex ,String url) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("coursewarelog");
                // The fixed sno 2.4 and stable 1 values tag every event the same way.
                stableLogHashMap.addSno("2.4").addStable("1");
                stableLogHashMap.put("cdata", data);
                stableLogHashMap.put("logIndex", String.valueOf(logIndex));
                stableLogHashMap.put("url", url);
                liveAndBackDebug.umsAgentDebugInter("sinalCourseware", stableLogHashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }
}
