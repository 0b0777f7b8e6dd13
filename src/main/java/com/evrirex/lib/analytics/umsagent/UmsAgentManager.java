package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's entry to the analytics agent: debug, business, statistics, warning, exception and
 * system logs, each recorded by {@link UmsAgent} under its kind.
 */
public class UmsAgentManager {

    private static String text(Map<String, ?> map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    public static void umsAgentDebug(Context context, String tag, String msg) {
        UmsAgent.record("debug", tag, msg);
    }

    public static void umsAgentDebug(Context context, String tag, Map<String, ?> map) {
        UmsAgent.record("debug", tag, text(map));
    }

    /** A debug log with its event keys and, apart, its content. */
    public static void umsAgentDebug(Context context, String tag, Map<String, ?> eventKeys, Map<String, ?> contentKeys) {
        UmsAgent.record("debug", tag, text(eventKeys) + text(contentKeys));
    }

    public static void systemLog(Context context, String tag, String msg) {
        UmsAgent.record("system", tag, msg);
    }

    public static void systemLog(Context context, String tag, Map<String, ?> map) {
        UmsAgent.record("system", tag, text(map));
    }

    public static void umsAgentStatistics(Context context, String eventId, String value) {
        UmsAgent.record("statistics", eventId, value);
    }

    public static void umsAgentStatistics(Context context, String eventId, Map<String, ?> map) {
        UmsAgent.record("statistics", eventId, text(map));
    }

    /** A business click or show: the event id and its parameters in order. */
    public static void umsAgentCustomerBusiness(Context context, String eventId, Object... params) {
        JSONArray array = new JSONArray();
        if (params != null) {
            for (Object param : params) {
                array.put(param instanceof Map ? text((Map<String, ?>) param) : String.valueOf(param));
            }
        }
        UmsAgent.record("business", eventId, array.toString());
    }

    public static void umsAgentOtherBusiness(Context context, String appId, String type, Map<String, ?> map) {
        UmsAgent.record("other_" + type, appId, text(map));
    }

    public static void warningLog(String tag, String... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (String msg : msgs) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(msg);
            }
        }
        UmsAgent.record("warning", tag, builder.toString());
    }

    /** A picture larger than the screens want: its url and its size in bytes. */
    public static void bigImgWarningLog(String tag, String url, long length, Context context) {
        warningLog(tag, url, String.valueOf(length));
    }

    public static void umsAgentException(Context context, Throwable e) {
        umsAgentException(context, "exception", e);
    }

    public static void umsAgentException(Context context, String tag, Throwable e) {
        UmsAgent.record("exception", tag, Log.getStackTraceString(e));
    }
}
