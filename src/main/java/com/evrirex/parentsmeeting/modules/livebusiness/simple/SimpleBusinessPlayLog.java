/*
 * Sends each message as a debug analytics event through UmsAgentManager, with the class tag and
 * the text under the key "msg", using the context from ContextManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class SimpleBusinessPlayLog {
    public static final String TAG = "SimpleBusinessPlayLog";
    public static void log(String msg){
        Map<String, String> envetMap = new HashMap<>();
        envetMap.put("msg", msg);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, envetMap);
    }
}
