/*
 * Sends a debug event under the SimpleBusinessPlayLog tag through UmsAgentManager, wrapping the
 * message in a one-entry map keyed "msg".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class RrcPlayLog {
 public static final String TAG = "SimpleBusinessPlayLog";

    public static void log(String msg){
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
    }

}
