/*
 * Backslash-escapes double quotes for use inside a JSON string. Null or empty input returns
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.text.TextUtils;

public class JsonFormatUtil {

    public static String formatJson(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.replace("\"", "\\\"");
    }
}
