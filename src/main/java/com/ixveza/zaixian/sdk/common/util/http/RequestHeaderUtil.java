/*
 * Supplies the fixed common request headers (platform, app code, version) and converts header text
 * to ASCII-only form by escaping characters outside the printable range; the two static helpers
 * are independent and keep no state.
 */
package com.ixveza.zaixian.sdk.common.util.http;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderUtil {

    //公共Header
    private static final String PLATFORM = "K-App-Platform";
    private static final String VERSION_CODE = "K-App-Version";
    private static final String APP_CODE = "K-App-Code";


    /**
     * A new mutable HashMap is built on each call, so callers may add headers without affecting
     * other callers.
     */
    public static Map<String, String> getHttpCommonHeader() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PLATFORM, "android");
        map.put(APP_CODE, "118");
        map.put(VERSION_CODE, "2.6.8");
        return map;
    }

    /**
     * Keeps printable ASCII characters and escapes all others as \\uXXXX.
     */
    public static String encodeHeadInfo(String head) {
        StringBuffer out = new StringBuffer();
        int len = head.length();
        for (int i = 0; i < len; i++) {
            char c = head.charAt(i);
            if (c > 31 && c < 127) {
                out.append(c);
            } else {
                // %04x always yields four lowercase hex digits, since a char never exceeds 0xFFFF;
                // surrogate pairs become two separate escapes.
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }
}
