/*
 * Lookup of interface implementations for a page's fragments and pagers: explicitly registered
 * objects win, and the page itself is the fallback.
 */
package com.evrirex.common.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面向它里面的 Fragment、Pager 提供的环境：按类型取页面实现的接口（如首页的 HomeTip）
 */
public class BaseActivityEnvironment {
    protected final Activity activity;
    private final Map<Class<?>, Object> provided = new HashMap<>();

    public BaseActivityEnvironment(Activity activity) {
        this.activity = activity;
    }

    /**
     * 页面登记的该类型实现；没有登记时，页面实现了该类型则返回页面，否则为 null
     */
    public <T> T get(Class<T> clazz) {
        // Lookup is by exact Class key, so a value put under a subtype is not found when asked for
        // by its supertype.
        Object value = provided.get(clazz);
        if (value != null) {
            return clazz.cast(value);
        }
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }

    /**
     * 登记页面提供的某个类型的实现
     */
    public <T> void put(Class<T> clazz, T value) {
        provided.put(clazz, value);
    }

    public void onDestory() {
        provided.clear();
    }
}
