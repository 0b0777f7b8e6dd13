/*
 * Adds page and device fields to a caller's debug map and sends it as a single analytics debug
 * event. Any failure is reported as an analytics exception and is not thrown.
 */
package com.garrora.speechonline.utils;

import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;

import java.util.Map;

public class SpeechUmsAgent {
    private static final String DEBUG_SPEECH_ONLINE = "debug_speech_online";

    /**
     * 在线语音的调试信息收集，带上页面和设备信息；失败时记为异常，不抛出
     */
    public static void umsAgentDebugOnline(Map<String, String> debugValues, String pageid) {
        try {
            // The entries go into the caller's own map, so it must be mutable and non-null.
            // Otherwise the put throws, and the catch branch reports the error tagged with pageid.
            debugValues.put("pageid", pageid);
            debugValues.put("cpu", DeviceUtils.getCpuName());
            debugValues.put("deviceId", DeviceUtils.getDeviceId());
            debugValues.put("deviceName", DeviceInfo.getDeviceName());
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), DEBUG_SPEECH_ONLINE, debugValues);
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(ContextManager.getApplication(), pageid
                    + ":umsAgentDebugOnline", e);
        }
    }
}
