/*
 * Thin wrappers over Glide that cancel a view's image request and shrink or empty Glide's memory
 * cache.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载的内存管理：回收 View 上的请求，内存紧张时释放缓存
 */
public class ImageLoaderExtUtil {

    public static void clear(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        try {
            Glide.with(context).clear(imageView);
        } catch (IllegalArgumentException e) {
            // 页面已销毁，Glide 不再接受请求
        }
    }

    public static void trimMemory(Context context, int level) {
        // level is passed on unchanged, as a trim level like those given to onTrimMemory.
        Glide.get(context).trimMemory(level);
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
