package com.evrirex.lib.framework.config;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own link scheme (xeswangxiao://xrsApp?m=...): recognises it in any letter case and
 * writes it in its canonical form.
 */
public class AppSchemeInfo {
    public static final String APP_SCHEME = "xeswangxiao";

    public static boolean isAppScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.trim().toLowerCase(Locale.US).startsWith(APP_SCHEME + "://");
    }

    public static String changeScheme(String url) {
        if (!isAppScheme(url)) {
            return url;
        }
        String trimmed = url.trim();
        return APP_SCHEME + trimmed.substring(APP_SCHEME.length());
    }
}
