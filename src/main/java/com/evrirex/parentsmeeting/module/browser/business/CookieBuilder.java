/*
 * Builds "key=value;" cookie strings by appending pairs and trimming the last separator, and
 * parses such strings back into a key-to-value map that keeps insertion order.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼 "key=value;key2=value2" 形式的 cookie 串,以及把这种串拆回键值
 */
public class CookieBuilder {
    private final StringBuilder builder = new StringBuilder();

    public CookieBuilder append(String key, String value) {
        // A null value is written as empty, so append("a","1").append("b",null) gives "a=1;b=;"
        // and flush then leaves "a=1;b=".
        builder.append(key).append('=').append(value == null ? "" : value).append(';');
        return this;
    }

    /** 去掉末尾的分号,串就写完了 */
    public void flush() {
        // An empty builder gives last = -1, so nothing is removed.
        int last = builder.length() - 1;
        if (last >= 0 && builder.charAt(last) == ';') {
            builder.deleteCharAt(last);
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * 按 ";" 拆分,每段按第一个 "=" 分成键与值;键保留原样(CookieManager 给出的串在 ";" 后有空格)
     */
    public static Map<String, String> parseCookies(String cookies) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(cookies)) {
            return map;
        }
        for (String piece : cookies.split(";")) {
            int index = piece.indexOf('=');
            // Because index must be above 0, a piece starting with "=" is stored whole as a key.
            // Only the first "=" splits, so "a=1; b=x=y" yields {"a":"1"," b":"x=y"}. A repeated
            // key keeps its first position but takes the later value.
            if (index > 0) {
                map.put(piece.substring(0, index), piece.substring(index + 1));
            } else if (!TextUtils.isEmpty(piece.trim())) {
                map.put(piece, "");
            }
        }
        return map;
    }
}
