/*
 * Builds tracking maps for two hot-fix checkpoints and sends each to HotFixLog.log2Kibana,
 * encoding success as "1" or "0".
 */
package com.evrirex.common.tinker.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 热修复流程的埋点：100_1 拉取补丁配置的结果，100_2 是否需要下载补丁
 */
public class TinkerSnoLog {

    public static void tinkerSno100_1(boolean success) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("sno", "100.1");
        logMap.put("success", success ? "1" : "0");
        HotFixLog.log2Kibana(logMap);
    }

    /**
     * @param success  检查是否正常结束
     * @param download 是否需要下载（"1" 需要）
     * @param reason   结果原因
     */
    public static void tinkerSno100_2(boolean success, String download, String reason) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("sno", "100.2");
        logMap.put("success", success ? "1" : "0");
        // download and reason are passed through as given, so a null goes into the map unchanged.
        logMap.put("download", download);
        logMap.put("reason", reason);
        HotFixLog.log2Kibana(logMap);
    }
}
