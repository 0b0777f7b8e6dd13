package org.xutils.xutils.common.util;

import java.io.Closeable;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): hands on to
 * the served xUtils' IOUtil.
 */
public class IOUtil {
    public static void closeQuietly(Closeable closeable) {
        org.xutils.common.util.IOUtil.closeQuietly(closeable);
    }
}
