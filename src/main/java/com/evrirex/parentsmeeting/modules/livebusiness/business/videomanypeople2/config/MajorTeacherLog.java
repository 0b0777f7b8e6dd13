/*
 * Sends a mic-link (major teacher) debug message as a UMS debug event under the fixed TAG.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 多人连麦(主讲)的调试日志
 */
public class MajorTeacherLog {
    public static final String TAG = "MajorTeacherLog";

    public static void log(String message) {
        // Each call builds a new map with the single key msg and sends it with the application
        // context from ContextManager.
        Map<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("msg", message);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, objectMap);
    }
}
