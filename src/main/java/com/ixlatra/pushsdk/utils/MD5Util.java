/*
 * Hashes the UTF-8 bytes of a string with MD5 and formats the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.ixlatra.pushsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 32位小写十六进制MD5
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte such as -1 into 255, so it prints as ff and not as
                // a sign-extended int.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
