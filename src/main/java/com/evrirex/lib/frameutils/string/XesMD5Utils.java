package com.evrirex.lib.frameutils.string;

import com.evrirex.lib.framework.utils.string.MD5Utils;

/**
 * MD5 of a string or a file, as lower-case hex.
 */
public class XesMD5Utils {
    public static String disgest(String text) {
        return MD5Utils.disgest(text);
    }

    public static String md5sum(String path) {
        return MD5Utils.md5sum(path);
    }
}
