package com.evrirex.lib.imageloader;

/**
 * The image engine every request goes through: Glide.
 */
public class GlobalConfig {
    private static ILoader sLoader;

    public static synchronized ILoader getLoader() {
        if (sLoader == null) {
            sLoader = new GlideLoader();
        }
        return sLoader;
    }
}
