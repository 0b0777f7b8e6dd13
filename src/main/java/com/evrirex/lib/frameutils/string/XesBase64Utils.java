/*
 * Encodes bytes, or a string's UTF-8 bytes, as single-line Base64 with the platform codec, and
 * turns null input into an empty string.
 */
package com.evrirex.lib.frameutils.string;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks.
 */
public class XesBase64Utils {

    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encodeBase64Encoder(String text) {
        return text == null ? "" : encodeBytes(text.getBytes(Charset.forName("UTF-8")));
    }

    public static byte[] decode(String text, int flags) {
        // Unlike the encoders, this does not check for null, and the caller's flags pass straight
        // to the platform decoder.
        return Base64.decode(text, flags);
    }
}
