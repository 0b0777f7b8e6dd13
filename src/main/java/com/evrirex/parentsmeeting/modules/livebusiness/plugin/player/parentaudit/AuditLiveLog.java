/*
 * Sends a debug analytics event under the fixed tag AuditLiveLog, with the message wrapped in a
 * one-entry map under the key msg and sent with the application context from ContextManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class AuditLiveLog {
    public static final String TAG = "AuditLiveLog";

    public static void log(String message){
        Map<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("msg", message);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, objectMap);
    }

}
