/*
 * Caches the tid-to-functionId map parsed from remote config. init must run to fill it; until
 * then, every lookup returns the tid itself as a string.
 */
package com.evrirex.common.redpoint;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * "我的"页入口（tid）与红点功能点（functionId）的对应，来自远程配置 digitRedPointRelation；没配置的入口用 tid 本身
 */
public class DigitRedPointRelationConfig {
    private static final Map<String, String> relation = new HashMap<>();

    public static synchronized void init() {
        // Cleared first, so an empty or unparsable config leaves no stale entries from an earlier
        // init.
        relation.clear();
        String json = PzcenterBll.getInstance().getConfigure("digitRedPointRelation");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Map<String, String> map = GsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                relation.putAll(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getFounctionIdByTid(int tId) {
        String functionId = relation.get(String.valueOf(tId));
        // Example: with config {"12":"msg"}, tid 12 maps to msg and tid 13 maps to "13".
        return functionId == null ? String.valueOf(tId) : functionId;
    }
}
