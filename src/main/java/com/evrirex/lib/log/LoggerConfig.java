package com.evrirex.lib.log;

/**
 * Switches the debug output of {@link com.evrirex.lib.log.logger.Logger}; warnings and errors are
 * always written.
 */
public class LoggerConfig {
    private static volatile boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }
}
