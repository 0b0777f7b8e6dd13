/*
 * Replaces the Resources held by a context's innermost base with a ReplaceResources that wraps
 * them, by setting the base's field through reflection. A base that already holds a
 * ReplaceResources is left alone.
 */
package com.evrirex.common.resources;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 把 Context（ContextImpl）持有的 Resources 换成 ReplaceResources，由它创建的 View 也用替换后的资源
 */
public class ResourcesHelper {

    public static void replaceContextRes(Context context) {
        Context base = context;
        // Unwraps to the innermost base, which is the object that owns the field.
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        try {
            Field field = base.getClass().getDeclaredField("mResources");
            field.setAccessible(true);
            Object resources = field.get(base);
            // Skips wrapping a second time, so repeated calls change nothing.
            if (resources instanceof Resources && !(resources instanceof ReplaceResources)) {
                field.set(base, new ReplaceResources((Resources) resources));
            }
        } catch (Exception e) {
            ResourcesPrinter.print("replaceContextRes fail:" + e);
        }
    }
}
