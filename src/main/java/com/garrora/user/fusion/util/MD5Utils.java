/*
 * Passes content straight to the device module's MD5Utils.disgest and returns its result.
 */
package com.garrora.user.fusion.util;

/**
 * MD5摘要，小写十六进制
 */
public class MD5Utils {
    public static String disgest(String content) {
        return com.garrora.user.device.utils.MD5Utils.disgest(content);
    }
}
