/*
 * Loads asset fonts through one synchronized method and keeps each in a static map keyed by asset
 * name, so later calls reuse the same Typeface.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * assets 里字体的缓存，同一字体只加载一次
 */
public class FontCache {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = cache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName);
            cache.put(fontName, typeface);
        }
        return typeface;
    }
}
