/*
 * Adds the page id and device details to a caller's debug map and reports it as an offline speech
 * debug event through the analytics agent.
 */
package com.garrora.speech.speechrecognizer;

import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;

import java.util.Map;

public class SpeechUmsAgent {
    /**
     * 调试错误收集
     */
    public static void umsAgentDebugOffline(Map<String, String> debugValues, String pageid) {
        try {
            // Mutates the caller's map in place, so these keys remain after the call and replace
            // any entries with the same names.
            debugValues.put("pageid", pageid);
            debugValues.put("cpu", DeviceUtils.getCpuName());
            debugValues.put("deviceId", DeviceUtils.getDeviceId());
            debugValues.put("deviceName", DeviceInfo.getDeviceName());
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), LogerTag.DEBUG_SPEECH_OFFLINE, debugValues);
        } catch (Exception e) {
            // Any failure, including a null or unmodifiable map, is reported as an exception
            // labelled with pageid instead of propagating.
            UmsAgentManager.umsAgentException(ContextManager.getApplication(), pageid
                    + ":umsAgentDebugOffline", e);
        }
    }
}
