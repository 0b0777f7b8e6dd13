package com.evrirex.lib.frameutils.check;

import android.util.Patterns;

/**
 * Input checks.
 */
public class XesCheckUtils {

    /** True for a web address with http or https, or a bare host like www.example.com/path. */
    public static boolean isURL(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        String text = url.trim();
        String lower = text.toLowerCase(java.util.Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return true;
        }
        return !lower.contains("://") && Patterns.WEB_URL.matcher(text).matches();
    }
}
