package com.evrirex.common.resources;

import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * app、页面统一使用的 Resources。与原 Resources 共用资源表、配置和类加载器；是否已替换由类名判断
 */
public class ReplaceResources extends Resources {

    @SuppressWarnings("deprecation")
    public ReplaceResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        // The public constructor takes the system class loader; the base's loads the drawables
        // that resource files name by class (such as the progress bar's).
        try {
            Field classLoader = Resources.class.getDeclaredField("mClassLoader");
            classLoader.setAccessible(true);
            classLoader.set(this, classLoader.get(base));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // keeps the system class loader
        }
    }
}
