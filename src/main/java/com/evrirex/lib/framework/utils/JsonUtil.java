package com.evrirex.lib.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from objects with Gson. The parsing methods return null (or an empty list) for text
 * that does not parse, and toJson null for an object Gson cannot write, instead of throwing.
 */
public class JsonUtil {
    private static final Gson sGson = new Gson();

    public static String toJson(Object obj) {
        try {
            return sGson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToJson(Object obj) {
        return toJson(obj);
    }

    public static String GsonString(Object obj) {
        return toJson(obj);
    }

    public static <T> T jsonToObject(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getEntityFromJson(String json, Class<T> cls) {
        return jsonToObject(json, cls);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return jsonToObject(json, cls);
    }

    /** Each element of a JSON array as an object of the class. */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(sGson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        return new ArrayList<>(jsonToList(json, cls));
    }

    public static <T> List<T> GsonToList(String json, Class<T[]> cls) {
        T[] array = jsonToObject(json, cls);
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * A JSON object as a map of texts: a number or boolean becomes its text, a nested object or
     * array its JSON; null for text that is not a JSON object.
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> GsonToMaps(String json) {
        return jsonToMap(json);
    }
}
