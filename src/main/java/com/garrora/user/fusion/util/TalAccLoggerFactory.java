/*
 * Builds a new Logger on each call. Each i() checks the SDK config when it logs, so switching
 * logging on or off takes effect on the next message.
 */
package com.garrora.user.fusion.util;

import android.util.Log;

import com.garrora.user.fusion.manager.TalAccSdk;

/**
 * 账号SDK日志，配置开启日志时输出
 */
public class TalAccLoggerFactory {

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void i(String msg) {
            // The application check runs first, so while TalAccSdk has no application nothing is
            // logged and getConfig is not read.
            if (TalAccSdk.getInstance().getApplication() != null && TalAccSdk.getInstance().getConfig().isLog()) {
                Log.i(tag, msg);
            }
        }
    }
}
