/*
 * Singleton that sends a debug analytics event each time a host name fails to resolve, with the
 * URL, the milliseconds since the given start time and a running failure count.
 */
package com.evrirex.common.http;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名解析失败的上报：记下地址、耗时与本进程的失败次数
 */
public class UnknownHostReport {
    private static final UnknownHostReport INSTANCE = new UnknownHostReport();
    /**
     * Counts failures for the life of the process and is never reset.
     */
    private int count;

    private UnknownHostReport() {
    }

    public static UnknownHostReport getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so each event carries its own count even when failures arrive on several
     * threads.
     */
    public synchronized void unknownHost(long startTime, String url) {
        count++;
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "unknownHost");
        // Concatenation turns a null url into the text "null".
        map.put("url", "" + url);
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("count", String.valueOf(count));
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "http_unknown_host", map);
    }
}
