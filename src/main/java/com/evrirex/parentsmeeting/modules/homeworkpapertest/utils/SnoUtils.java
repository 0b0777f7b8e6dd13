/*
 * Sends one debug analytics event per practice step under a single event name, with a fixed set of
 * fields plus optional extras.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 随堂练习的流程日志：每一步（进入、拍照、语音、提交……）一条，按 traceId 串起一次作答
 */
public class SnoUtils {

    private static final String HOMEWORK_LOG = "homeworkpapertest_sno";

    public static void homeworkLog(String traceId, String workId, String planId, String sno, String model,
                                   String questionIndex, String questionId, String status, String msg) {
        // Same as the full overload, with no extra fields.
        homeworkLog(traceId, workId, planId, sno, model, questionIndex, questionId, status, msg, new HashMap<String, String>());
    }

    public static void homeworkLog(String traceId, String workId, String planId, String sno, String model,
                                   String questionIndex, String questionId, String status, String msg,
                                   Map<String, String> extra) {
        Map<String, String> data = new HashMap<>();
        if (extra != null) {
            data.putAll(extra);
        }
        // Fixed fields are written after the extras, so an extra with the same key is replaced:
        // extra {"status": "x"} with status "done" is logged as "done". A null extra map is
        // allowed.
        data.put("traceId", traceId);
        data.put("workId", workId);
        data.put("planId", planId);
        data.put("sno", sno);
        data.put("model", model);
        data.put("questionIndex", questionIndex);
        data.put("questionId", questionId);
        data.put("status", status);
        data.put("msg", msg);
        // The application context is used, so this can be called without an Activity at hand.
        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), HOMEWORK_LOG, data);
    }
}
