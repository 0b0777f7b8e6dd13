/*
 * Reads the "extrakey_jsonparam" string extra from an activity's intent and hands the parsed
 * JSONObject to a callback, or reports why parsing failed.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析页面跳转带来的json参数（StartPath放在extrakey_jsonparam里）
 */
public class ParserJsonParamHelper {

    public interface Callback {
        /**
         * 参数对象，没有参数时为null
         */
        void callback(JSONObject jsonObject);

        void error(String error);
    }

    public static void parser(String tag, Activity activity, Callback callback) {
        String jsonParam = activity.getIntent().getStringExtra("extrakey_jsonparam");
        // A missing or empty extra is not an error: the callback gets null.
        if (TextUtils.isEmpty(jsonParam)) {
            callback.callback(null);
            return;
        }
        try {
            // Exactly one of callback or error runs per call; on bad JSON the raw text is logged
            // under the caller's tag first.
            callback.callback(new JSONObject(jsonParam));
        } catch (JSONException e) {
            XesLog.d(tag, "页面参数解析失败 " + jsonParam);
            callback.error(e.getMessage());
        }
    }
}
