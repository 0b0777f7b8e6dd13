/*
 * Hex MD5 of a string, with lowercase UTF-8 as the default.
 */
package com.evrirex.common.acc.data.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的 md5（32 位十六进制）
 */
public class MD5Util {

    public static String md5(String text) {
        return md5(text, "utf-8", false);
    }

    /**
     * @param upperCase 结果是否用大写字母
     */
    public static String md5(String text, String charsetName, boolean upperCase) {
        try {
            // An unknown charset name throws the unchecked UnsupportedCharsetException, which is
            // not caught here, and a null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName(charsetName)));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter prints a byte in hex as unsigned, so -1 becomes ff. Two digits for
                // each of 16 bytes gives 32 characters.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5Str(String text) {
        return md5(text);
    }
}
