/*
 * Builds the text to sign from the session id, a UTC timestamp and the query parameters sorted by
 * key, one item per line. It HMAC-SHA1 signs that text with the token and returns the id,
 * timestamp and signature as a header map. The receiver must rebuild the same text, so the line
 * order, key sort and timestamp format all matter.
 */
package com.garrora.speech.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: HMAC-SHA1, keyed with the token, over the session id, the UTC time and the
 * sorted query; the signature, time and session id go out as headers.
 */
public class SignUtil {

    public static Map<String, String> sign(String token, String sessionId, Date date, Map<String, String> queryParams) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = format.format(date);
        StringBuilder toSign = new StringBuilder().append(sessionId).append('\n').append(timestamp);
        // TreeMap sorting makes the result independent of the caller's map order: session "s1"
        // with {b=2, a=1} signs "s1\n<timestamp>\na=1\nb=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(queryParams).entrySet()) {
            toSign.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Session-Id", sessionId);
        headers.put("X-Timestamp", timestamp);
        headers.put("X-Signature", signature);
        return headers;
    }
}
