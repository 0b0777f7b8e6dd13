/*
 * Prefixes every tag with "Live", e.g. "Sound" becomes "LiveSound".
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * 直播的日志：日志标签前加 "Live"，与其它模块的日志分开
 */
public class LiveLoggerFactory {

    public static Logger getLogger(String tag) {
        return LoggerFactory.getLogger("Live" + tag);
    }
}
