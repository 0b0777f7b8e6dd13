package org.xutils.xutils.common.util;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): hands on to
 * the served xUtils' LogUtil.
 */
public class LogUtil {
    public static void d(String content) {
        org.xutils.common.util.LogUtil.d(content);
    }

    public static void e(String content, Throwable tr) {
        org.xutils.common.util.LogUtil.e(content, tr);
    }
}
