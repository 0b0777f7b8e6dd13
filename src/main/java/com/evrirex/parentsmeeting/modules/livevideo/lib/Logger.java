/*
 * Adds nothing of its own; the constructor passes the tag straight to the parent Logger.
 */
package com.evrirex.parentsmeeting.modules.livevideo.lib;

/**
 * 直播的日志，与应用的 Logger 同一个
 */
public class Logger extends com.evrirex.lib.log.logger.Logger {

    public Logger(String tag) {
        super(tag);
    }
}
