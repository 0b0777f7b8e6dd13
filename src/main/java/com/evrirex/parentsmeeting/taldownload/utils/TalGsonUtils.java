/*
 * Wraps a single shared Gson instance, built once in the static initializer with a custom
 * Map<String, Object> deserializer, behind static helpers that convert between JSON and Java
 * objects. The helpers differ in failure handling: fromJson and toJson catch exceptions and return
 * null, while GsonToBean, GsonString and the map helpers let Gson's exceptions reach the caller.
 * toJson2 uses its own separately configured Gson on each call.
 */
package com.evrirex.parentsmeeting.taldownload.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TalGsonUtils {

    /**
     * Shared by every helper except toJson2; set by the static initializer when the class is
     * loaded.
     */
    private static Gson gson;

    static {
        if (gson == null) {
            gson = getGson();
        }
    }

    @NonNull
    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(
                            new TypeToken<Map<String, Object>>() {
                            }.getType(),
                            new JsonDeserializer<Map<String, Object>>() {
                                @Override
                                public Map<String, Object> deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
                                    Map<String, Object> map = new HashMap<>();
                                    try {
                                        JsonObject object = element.getAsJsonObject();
                                        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
                                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                                            map.put(entry.getKey(), entry.getValue());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return map;
                                }
                            })
                    .create();
        }
        return gson;
    }

    public static <T> T fromJson(String info, Class<T> clazz) {
        T t = null;
        try {
            // Malformed JSON or a type mismatch is caught and yields null instead of throwing.
            t = gson.fromJson(info, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将JSON串转成java对象
     *
     * @param gsonString
     * @param clazz
     * @return
     */
    public static <T> T GsonToBean(String gsonString, Class<T> clazz) {
        // Parse errors are not caught here, so Gson's exception reaches the caller, unlike
        // fromJson.
        T t = null;
        if (gson != null) {
            //转成bean
            t = gson.fromJson(gsonString, clazz);
        }
        return t;
    }

    /**
     * 将Java对象转JSON串
     *
     * @param object
     * @return
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            //转成json
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    public static String toJson(Object object) {
        // Falls back to a default Gson without the custom map deserializer if the shared instance
        // is missing.
        if (gson == null) {
            gson = new Gson();
        }
        String toJson = null;
        try {
            toJson = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toJson;
    }


    /**
     * 将JSON串转成map
     *
     * @param gsonString
     * @param <T>
     * @return
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            //转成map的
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());

        }
        return map;
    }

    public static Map<String, Object> GsonToMapsObj(String gsonString) {
        Map<String, Object> map = null;
        if (gson != null) {
            //转成map的
            map = gson.fromJson(gsonString, new TypeToken<Map<String, Object>>() {
            }.getType());

        }
        return map;
    }

    public static String toJson2(Object src) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This replaces Gson's default exclusion of transient and static fields with a list that
        // also drops final fields.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gsonBuilder.registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                // Returning null tells Gson this factory does not handle the type, so Gson falls
                // back to its normal adapters.
                return null;
            }
        });
        // A new Gson is built on every call; the local variable hides the shared field.
        Gson gson = gsonBuilder.create();
        String json = null;
        try {
            json = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
