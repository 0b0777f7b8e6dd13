package com.evrirex.lib.framework;

/**
 * Library-wide settings: the debug flag and the time within which a second click is ignored.
 */
public class AppConfig {
    public static boolean DEBUG = false;
    private static final long CLICK_DELAY = 500;

    public static long getClickDelay() {
        return CLICK_DELAY;
    }
}
