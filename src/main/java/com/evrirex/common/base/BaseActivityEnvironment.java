package com.evrirex.common.base;

import android.app.Activity;

/**
 * 页面向它里面的 Fragment、Pager 提供的环境：按类型取页面实现的接口（如首页的 HomeTip）
 */
public class BaseActivityEnvironment {
    protected final Activity activity;

    public BaseActivityEnvironment(Activity activity) {
        this.activity = activity;
    }

    /**
     * 页面实现了该类型时返回页面，否则为 null
     */
    public <T> T get(Class<T> clazz) {
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }
}
