/*
 * Holds the bridge's logger, which by default writes each message to logcat at debug level through
 * android.util.Log.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import android.util.Log;

/**
 * jsbridge的配置，默认日志打到logcat
 */
public class TalJsBridgeConfig {

    public interface Loger {
        void log(String tag, String msg);
    }

    private Loger loger = new Loger() {
        @Override
        public void log(String tag, String msg) {
            Log.d(tag, msg);
        }
    };

    public Loger getLoger() {
        return loger;
    }
}
