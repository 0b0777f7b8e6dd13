/*
 * A single shared registry maps each page Context to the objects stored for it, keyed by Class.
 * The outer map is a WeakHashMap, so the Context keys are held weakly, and clear drops a page's
 * entries at once. Every instance method locks the singleton; getProvide is a static shortcut to
 * get.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 直播间里各业务互相提供的对象：按页面（Context）和接口类型存放和取出
 */
public class ProxUtil {
    private static final ProxUtil proxUtil = new ProxUtil();
    private final WeakHashMap<Context, Map<Class<?>, Object>> provides = new WeakHashMap<>();

    public static ProxUtil getProxUtil() {
        return proxUtil;
    }

    /**
     * 取这个页面下某个类型的对象
     */
    public static <T> T getProvide(Context context, Class<T> clazz) {
        return proxUtil.get(context, clazz);
    }

    public synchronized void put(Context context, Class<?> clazz, Object object) {
        Map<Class<?>, Object> map = provides.get(context);
        if (map == null) {
            map = new HashMap<>();
            provides.put(context, map);
        }
        // A second put with the same class replaces the earlier object.
        map.put(clazz, object);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Context context, Class<T> clazz) {
        Map<Class<?>, Object> map = provides.get(context);
        if (map == null) {
            // An unknown page gives null, the same as an unknown class.
            return null;
        }
        // The cast is unchecked here; an object stored under a class it does not implement only
        // fails with ClassCastException at the caller.
        return (T) map.get(clazz);
    }

    /**
     * 页面退出时清掉它的对象
     */
    public synchronized void clear(Context context) {
        provides.remove(context);
    }
}
