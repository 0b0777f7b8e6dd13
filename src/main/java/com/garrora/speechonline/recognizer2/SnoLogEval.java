/*
 * Builds one map per assessment event and posts it as a debug event tagged "speech_eval" through
 * UmsAgentManager, using the context from ContextManager. base starts each map with the step name,
 * business type, language flag and session id. Each public method then adds only its own event's
 * fields, so the step value is what separates the start, stop, cancel, success and error records.
 */
package com.garrora.speechonline.recognizer2;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the steps of a speech assessment (start, stop, cancel, result, error) to the app's debug
 * log (UmsAgentManager), one record per step keyed by the business type and session id.
 */
public class SnoLogEval {
    private static final String TAG = "speech_eval";

    /**
     * HashMap accepts null values, so a null business type or sid is logged as null rather than
     * failing.
     */
    private static Map<String, Object> base(String step, String businessType, boolean isEnglish, String sid) {
        Map<String, Object> map = new HashMap<>();
        map.put("step", step);
        map.put("businessType", businessType);
        map.put("isEnglish", isEnglish);
        map.put("sid", sid);
        return map;
    }

    private static void put(Map<String, Object> map) {
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
    }

    public static void putSpeechEvalStartOffline(String businessType, boolean isEnglish, JSONObject params, String sid) {
        Map<String, Object> map = base("evalStartOffline", businessType, isEnglish, sid);
        // A null params object is logged as an empty string; otherwise its JSON text is captured
        // now, so later changes to the object do not alter the record.
        map.put("params", params == null ? "" : params.toString());
        put(map);
    }

    public static void putWebSocketServiceStop(String businessType, boolean online, boolean isEnglish, String sid) {
        Map<String, Object> map = base("serviceStop", businessType, isEnglish, sid);
        map.put("online", online);
        put(map);
    }

    /**
     * Stop and cancel records differ only in their step name; both carry the online flag.
     */
    public static void putWebSocketServiceCancel(String businessType, boolean online, boolean isEnglish, String sid) {
        Map<String, Object> map = base("serviceCancel", businessType, isEnglish, sid);
        map.put("online", online);
        put(map);
    }

    public static void putSpeechEvalSuccessOffline(String businessType, boolean isEnglish, int hit, String code,
                                                   String requestId, int score, String scoreResult, String data,
                                                   String sid, String method, boolean online) {
        // Every result field is logged as given, and the step stays "evalSuccessOffline" even when
        // online is true, so readers must check the online field.
        Map<String, Object> map = base("evalSuccessOffline", businessType, isEnglish, sid);
        map.put("hit", hit);
        map.put("code", code);
        map.put("requestId", requestId);
        map.put("score", score);
        map.put("scoreResult", scoreResult);
        map.put("data", data);
        map.put("method", method);
        map.put("online", online);
        put(map);
    }

    public static void putSpeechEvalErrorOffline(String businessType, boolean isEnglish, String code, String data,
                                                 String requestId, String sid, boolean online) {
        // Error records carry the code, raw data and request id, again under an offline step name
        // with the online flag alongside.
        Map<String, Object> map = base("evalErrorOffline", businessType, isEnglish, sid);
        map.put("code", code);
        map.put("data", data);
        map.put("requestId", requestId);
        map.put("online", online);
        put(map);
    }
}
