package org.xutils.xutils.common.util;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): hands on to
 * the served xUtils' MD5 (lower-case hex).
 */
public final class MD5 {
    public static String md5(String string) {
        return org.xutils.common.util.MD5.md5(string);
    }
}
