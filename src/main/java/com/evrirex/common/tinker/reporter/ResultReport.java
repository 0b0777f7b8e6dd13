/*
 * Sends one hot-fix result to HotFixLog.log2Kibana as a map of stage, success ("1" or "0") and the
 * code as text.
 */
package com.evrirex.common.tinker.reporter;

import com.evrirex.common.tinker.log.HotFixLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 把热修复各阶段的结果上报到日志
 */
public class ResultReport {

    public void onReport(String stage, boolean success, int code) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("stage", stage);
        logMap.put("success", success ? "1" : "0");
        logMap.put("code", String.valueOf(code));
        HotFixLog.log2Kibana(logMap);
    }
}
