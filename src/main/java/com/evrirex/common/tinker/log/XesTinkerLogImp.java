/*
 * Routes each Tinker log level to the matching XesLog call with its tag, formatting the message
 * only when arguments are given.
 */
package com.evrirex.common.tinker.log;

import com.tencent.tinker.lib.util.TinkerLog;
import com.evrirex.lib.log.XesLog;

/**
 * Tinker 的日志写入 app 的本地日志
 */
public class XesTinkerLogImp implements TinkerLog.TinkerLogImp {

    private static String format(String msg, Object... obj) {
        // With no arguments the message is used as is, so a text like "50%" never reaches
        // String.format, which could throw.
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }

    @Override
    public void v(String tag, String msg, Object... obj) {
        XesLog.vt(tag, format(msg, obj));
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        XesLog.it(tag, format(msg, obj));
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        XesLog.wt(tag, format(msg, obj));
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        XesLog.dt(tag, format(msg, obj));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        XesLog.et(tag, format(msg, obj));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        // The parameter named format does not hide the static format method, because Java looks up
        // method names apart from variables.
        XesLog.et(tag, format(format, obj), tr);
    }
}
