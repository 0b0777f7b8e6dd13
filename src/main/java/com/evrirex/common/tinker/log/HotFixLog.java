/*
 * Stamps a caller-supplied map with shared context fields and then hands it to UnifyLog under the
 * fixed event id "xes_tinker". The fields are the event type, app version code, current time, user
 * IP, total and used memory, and the Tinker id. setCommonLogParam changes the caller's map in
 * place, so afterwards it carries these keys, and any entries already under the same names are
 * overwritten.
 */
package com.evrirex.common.tinker.log;

import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.tinker.TinkerBuildInfo;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class HotFixLog {
    private static final String EVENT_ID = "xes_tinker";

    /**
     * The map must be mutable, since the common keys are put into it before it is sent.
     */
    public static void log2Kibana(Map logMap) {
        setCommonLogParam(EVENT_ID, logMap);
        UnifyLog.simpleSysLog(EVENT_ID, logMap);
    }

    private static void setCommonLogParam(String eventType, Map<String, String> logMap) {
        // Appending "" turns a null event type into the string "null" rather than storing a null
        // value.
        logMap.put("eventtype", eventType + "");
        logMap.put("version", String.valueOf(AppUtils.getAppVersionCode(ContextManager.getContext())));
        // The current time in epoch milliseconds, stored as a string.
        logMap.put("s_t", System.currentTimeMillis() + "");
        logMap.put("ip", IpAddressUtil.USER_IP + "");
        logMap.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        logMap.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        logMap.put("tinkerId", TinkerBuildInfo.TINKER_ID);
    }

}
