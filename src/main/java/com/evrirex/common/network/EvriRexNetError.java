/*
 * Reports a network error to the analytics agent under a fixed event name. It attaches the url,
 * type, message and the current values of the two process-wide counters, all as strings.
 */
package com.evrirex.common.network;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口网络错误上报。type：2 返回不是 json，0 其他异常，-1 无网络，-2 域名解析失败，-3 超时，-4 SSL 握手失败
 */
public class EvriRexNetError {
    /** 本进程域名解析失败次数 */
    public static int UnknownHostException_COUNT = 0;
    /** 本进程请求超时次数 */
    public static int TimeOut_COUNT = 0;

    public static void upLoadLog(String url, int type, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("type", String.valueOf(type));
        map.put("msg", msg);
        // The counters are only read here; their values are whatever other code has set by now.
        map.put("unknownHostCount", String.valueOf(UnknownHostException_COUNT));
        map.put("timeOutCount", String.valueOf(TimeOut_COUNT));
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "xes_net_error", map);
    }
}
