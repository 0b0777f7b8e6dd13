/*
 * Sends two debug analytics events about HTTP work, one for a response that failed to parse and
 * one for a request's outcome, each as a small string map.
 */
package com.evrirex.common.logerhelper;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口相关的调试日志：返回解析失败、请求结果统计
 */
public class MobAgent {

    /**
     * 接口返回解析失败
     *
     * @param tag    解析类
     * @param method 解析方法
     * @param msg    异常信息
     */
    public static void httpResponseParserError(String tag, String method, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("method", method);
        // String.valueOf turns a null msg into "null"; tag and method go in as given, null
        // included.
        map.put("msg", String.valueOf(msg));
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "debug_httpresponse_parser_error", map);
    }

    /**
     * 请求结果统计
     *
     * @param status 1 成功
     */
    public static void httpRequestStatistical(int status, String url, String msg) {
        Map<String, String> map = new HashMap<>();
        // Status is sent as decimal text, so 1 becomes "1"; url is stored as given.
        map.put("status", String.valueOf(status));
        map.put("url", url);
        map.put("msg", String.valueOf(msg));
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "http_request_statistical", map);
    }
}
