/*
 * Declares Fetcher, which gives an image's Drawable, or null while loading.
 */
package com.evrirex.lib.graffiti.img;

import android.graphics.drawable.Drawable;

/**
 * 画板图片加载
 */
public class LoadImageManager {

    /**
     * 一张图片的获取者：图片加载完成前返回 null
     */
    public interface Fetcher {
        Drawable getDrawable();
    }
}
