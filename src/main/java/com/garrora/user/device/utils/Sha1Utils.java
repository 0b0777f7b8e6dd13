/*
 * Returns the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters; null input or any
 * failure yields "", so "" cannot tell the two apart.
 */
package com.garrora.user.device.utils;

import java.security.MessageDigest;

/**
 * SHA-1摘要，小写十六进制
 */
public class Sha1Utils {
    public static String encryptToSHA(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-1").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
