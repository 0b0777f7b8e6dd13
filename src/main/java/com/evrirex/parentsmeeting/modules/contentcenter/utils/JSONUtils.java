/*
 * Merges one JSON object into another, for both org.json and Gson trees. It copies every entry of
 * the second object onto the first, overwriting equal keys and storing values as strings. A null
 * argument makes the other argument the result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evrirex.lib.log.XesLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private static final String TAG = JSONUtils.class.getSimpleName();

    public static JSONObject combineJson(final JSONObject main, final JSONObject sub) {
        if (sub == null) {
            return main;
        }
        if (main == null) {
            return sub;
        }

        // main is changed in place; keys it already has are overwritten by sub's.
        final Iterator<String> keys = sub.keys();
        try {
            while (keys.hasNext()) {
                final String key = keys.next();
                // optString turns every value into text, for example the number 5 becomes "5" and
                // a nested object becomes its JSON text.
                main.put(key, sub.optString(key));
            }
        } catch (final JSONException e) {
            XesLog.w(TAG, e);
            // Keys copied before the failure remain in main even though null is returned.
            return null;
        }
        return main;
    }

    public static JsonObject combineGsonElement(final JsonObject main, final JsonObject sub) {
        if (sub == null) {
            return main;
        }
        if (main == null) {
            return sub;
        }
        Set<Map.Entry<String, JsonElement>> subEntrys = sub.entrySet();
        for (Map.Entry<String, JsonElement> entry : subEntrys) {
            final JsonElement value = entry.getValue();
            // Primitives keep their plain text, so 5 becomes "5"; objects, arrays and JsonNull are
            // stored as their JSON text, so JsonNull becomes "null".
            main.addProperty(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return main;
    }
}
