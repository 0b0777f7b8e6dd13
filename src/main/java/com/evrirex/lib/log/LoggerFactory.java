/*
 * Caches one Logger per tag so every lookup for a tag reuses one instance, and offers static
 * shortcuts that log through it.
 */
package com.evrirex.lib.log;

import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one {@link Logger} per tag, and logs under a tag directly.
 */
public class LoggerFactory {
    private static final ConcurrentHashMap<String, Logger> sLoggers = new ConcurrentHashMap<>();

    public static Logger getLogger(String tag) {
        Logger logger = sLoggers.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            // If two threads create a logger for the same tag, putIfAbsent keeps the first one
            // stored and the other is discarded. A null tag throws NullPointerException from the
            // map.
            Logger old = sLoggers.putIfAbsent(tag, logger);
            if (old != null) {
                logger = old;
            }
        }
        return logger;
    }

    public static void d(String tag, Object msg) {
        getLogger(tag).d(msg);
    }

    public static void i(String tag, Object msg) {
        getLogger(tag).i(msg);
    }

    public static void e(String tag, Object msg) {
        getLogger(tag).e(msg);
    }

    public static void e(String tag, Object msg, Throwable e) {
        getLogger(tag).e(msg, e);
    }
}
