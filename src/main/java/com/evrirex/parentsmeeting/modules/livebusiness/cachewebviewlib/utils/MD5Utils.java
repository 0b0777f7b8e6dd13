/*
 * Forwards getMD5 to the framework's md5 helper, so both always give the same result for the same
 * text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils;

/**
 * 缓存文件名用的 MD5（小写十六进制），同 framework 的 MD5Utils
 */
public class MD5Utils {

    public static String getMD5(String text) {
        return com.evrirex.lib.framework.utils.string.MD5Utils.md5(text);
    }
}
