/*
 * Level-named shortcuts for retrieval logging: each of d, e, w, i and v maps to one XLogLevel and
 * forwards to a single private handler, and each two-argument form passes an empty string as the
 * module.
 */
package com.xw.monitor.log;

public class XLogRetrieval {

    /**
     * 上报样例1
     * XLogRetrieval.d("TAG1", "超出视频缓存限制,清理缓存");
     * 上报样例2
     * XLogRetrieval.d("TAG1", "msg1", "超出视频缓存限制,清理缓存");
     */
    public static void d(String tag, String msg) {
        innerLogImp(XLogLevel.DEBUG, "", tag, msg);
    }

    public static void d(String module, String tag, String msg) {
        innerLogImp(XLogLevel.DEBUG, module, tag, msg);
    }

    public static void e(String tag, String msg) {
        innerLogImp(XLogLevel.ERROR, "", tag, msg);
    }

    public static void e(String module, String tag, String msg) {
        innerLogImp(XLogLevel.ERROR, module, tag, msg);
    }

    public static void w(String tag, String msg) {
        innerLogImp(XLogLevel.WARN, "", tag, msg);
    }

    public static void w(String module, String tag, String msg) {
        innerLogImp(XLogLevel.WARN, module, tag, msg);
    }

    public static void i(String tag, String msg) {
        innerLogImp(XLogLevel.INFO, "", tag, msg);
    }

    public static void i(String module, String tag, String msg) {
        innerLogImp(XLogLevel.INFO, module, tag, msg);
    }

    public static void v(String tag, String msg) {
        innerLogImp(XLogLevel.VERBOSE, "", tag, msg);
    }

    public static void v(String module, String tag, String msg) {
        innerLogImp(XLogLevel.VERBOSE, module, tag, msg);
    }

    /**
     * Common sink for all ten shortcuts; it receives the chosen level together with the module,
     * tag and message unchanged.
     */
    private static void innerLogImp(XLogLevel level, String module, String tag, String msg) {
    }
}
