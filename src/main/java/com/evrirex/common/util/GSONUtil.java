/*
 * Wraps Gson for turning JSON into objects, maps and lists, and objects back into JSON. A shared
 * Gson is built in the static block with a deserializer for Map<String, Object> that stores each
 * top-level member as its JsonElement instead of turning it into Java values. Some methods use
 * that shared instance, while others create a plain new Gson or builder and so do not get that
 * deserializer. Errors are handled differently from method to method: some catch them and return
 * null or an empty collection, others let the exception reach the caller.
 */
package com.evrirex.common.util;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSON 工具类
 */
public class GSONUtil {

    /**
     * Set once in the static block; toJson replaces it with a plain Gson only if it is still null.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = getGson();
        }
    }

    @NonNull
    private static Gson getGson() {
        // Builds the instance only once; later calls return the cached one.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(
                            new TypeToken<Map<String, Object>>() {
                            }.getType(),
                            new JsonDeserializer<Map<String, Object>>() {
                                @Override
                                public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                                    // Values stay as JsonElement, so {"a":1} maps "a" to a
                                    // JsonPrimitive and not to a number. Input that is not an
                                    // object makes getAsJsonObject throw, which is caught, and an
                                    // empty map is returned.
                                    Map<String, Object> map = new HashMap<>();
                                    try {
                                        JsonObject jsonObject = json.getAsJsonObject();
                                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                                            map.put(entry.getKey(), entry.getValue());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return map;
                                }

                            }).create();
        }
        return gson;
    }


    public static <T> T fromJson(String jsonString, Class<T> type) {
        T t = null;
        try {
            // Malformed JSON or a type mismatch is caught and gives null, and Gson itself returns
            // null for null or empty input.
            t = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T GsonToBean(String str, Class<T> cls) {
        T t = null;

        if (gson != null) {
            // Unlike fromJson, parse errors are not caught here and reach the caller.
            t = gson.fromJson(str, cls);
        }

        return t;
    }


    /**
     * json
     */
    public static String GsonString(Object data) {
        String str = null;
        if (gson != null) {
            // Serializes with the shared instance; exceptions are not caught.
            str = gson.toJson(data);
        }

        return str;
    }


    /**
     * 转成json
     */
    public static String toJson(Object object) {
        String gsonString = null;
        if (gson == null) {
            gson = new Gson();
        }
        if (gson != null) {
            try {
                gsonString = gson.toJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return gsonString;
    }


    /**
     * gson字符串解析成map集合
     */
    public static Map<String, String> GsonToMaps(String json) throws JsonSyntaxException {
        // Uses a plain Gson, not the shared one; JsonSyntaxException reaches the caller.
        Gson gson = new Gson();
        Map<String, String> tempMap = null;
        if (gson != null) {
            tempMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        return tempMap;
    }


    /**
     * 参数可为任何类型，建议为String
     */
    public static Map<String, Object> GsonToMapsObj(String json) throws JsonSyntaxException {
        Map<String, Object> tempMap = null;
        // Uses the shared instance, and parse errors reach the caller.
        if (gson != null) {
            tempMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        return tempMap;
    }

    /**
     * 转成json，忽略 final、transient、static 修饰的成员
     */
    public static String toJson2(Object object) {
        // Builds a new Gson on every call. Besides Gson's default skipping of static and transient
        // fields, final fields are also left out of the output.
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        builder.registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Returning null means this factory does not handle the type, so Gson falls back
                // to its other adapters for every type.
                return null;
            }
        });
        Gson gson = builder.create();

        String gsonString = null;
        if (gson != null) {
            try {
                gsonString = gson.toJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gsonString;
    }

    /**
     * 解析Gson字符串到实体
     */
    public static <T> T getEntityFromJson(String jsonString, Class<T> clazz) {
        T t = null;
        try {
            // Plain Gson for each call; any failure is caught and gives null.
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 解析jsonArray
     */
    public static <T> List<T> jsonToList(String jsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            // Parsed with org.json first, and then each element is converted on its own. A
            // non-object element makes getJSONObject throw, so the list returned holds only the
            // elements before it; for example "[{...},5]" gives a list of one. An element that
            // Gson cannot convert is added as null, because getEntityFromJson returns null for it.
            JSONArray arry = new JSONArray(jsonString);
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jsonObject = arry.getJSONObject(i);
                String jsonOne = jsonObject.toString();
                T t = getEntityFromJson(jsonOne, cls);
                list.add(t);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }


        return list;
    }


    /**
     * 返回一个带有key 和  value的  list集合
     */
    public static List<Map<String, Object>> getListKeyMaps(String jsonString) {
        //返回一个带有key 和  value的 数组
        List<Map<String, Object>> tempMap = new ArrayList<>();

        try {
            //定义-个匹配的类型
            java.lang.reflect.Type type = new TypeToken<List<Map<String, Object>>>() {
            }.getType();
            Gson gson = new Gson();
            // Any failure keeps the empty list from above, but for empty input Gson returns null,
            // which replaces that list. Plain Gson turns JSON numbers inside the maps into Double.
            tempMap = gson.fromJson(jsonString, type);

        } catch (Exception e) {
        }
        return tempMap;
    }


    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls){
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<>();
        // Nothing is caught: input that is not a JSON array throws from getAsJsonArray, and each
        // element is converted separately with a plain Gson.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }


    public static <T> LinkedList<T> fromJsonLinkedList(String json, Class<T> cls){
        Gson gson = new Gson();
        LinkedList<T> mList = new LinkedList<>();
        // Same as fromJsonList, but it fills a LinkedList.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }
}
