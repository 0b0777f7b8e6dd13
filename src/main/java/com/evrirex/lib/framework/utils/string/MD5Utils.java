/*
 * Computes MD5 digests as lower-case hex, two characters per byte, so a successful result is 32
 * characters long. md5 hashes a string's UTF-8 bytes in one call, and md5sum streams a file
 * through the digest in 8 KB chunks. Both use the same hex helper and return an empty string
 * instead of throwing.
 */
package com.evrirex.lib.framework.utils.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, of a string or of a file's bytes.
 */
public class MD5Utils {

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
            // rather than as a sign-extended value.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return hex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String disgest(String text) {
        return md5(text);
    }

    /** The MD5 of a file, or "" when it cannot be read. */
    public static String md5sum(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes read this time count, so a last short chunk of, say, 100 bytes
                // does not hash the stale rest of the buffer.
                digest.update(buffer, 0, read);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
