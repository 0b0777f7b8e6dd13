package com.evrirex.lib.imageloader;

import android.content.Context;

/**
 * The app's image loading: with(context) starts a request, the builder collects what to load and
 * how, and into() hands it to Glide.
 */
public class ImageLoader {

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    /** Frees the images kept in memory; the disk cache stays. */
    public static void clearAllMemoryCaches() {
        GlobalConfig.getLoader().clearAllMemoryCaches();
    }
}
