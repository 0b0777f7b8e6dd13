/*
 * Signs a request parameter map in place with HMAC-SHA1: getSignature adds the key id, a random
 * nonce and the timestamp, builds a key-sorted query string with generateQueryString, signs it and
 * stores the Base64 result under signature.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GetSignatureUtil {
    private static final String CHARSET_UTF8 = "utf8";
    private static final String REQUEST_BODY = "request_body";

    public static void getSignature(String accessKeyId, String accessKeySecret, String timestamp, Map<String, Object> params) {
        String string = "";
        try {
            params.put("access_key_id", accessKeyId);
            UUID uuid = UUID.randomUUID();
            params.put("signature_nonce", uuid.toString());
            params.put("timestamp", timestamp);

            TreeMap<String, Object> treeMap = new TreeMap<>();
            // The TreeMap sorts the keys, so the string does not depend on the caller's map order;
            // signature is added only after signing, so it is not part of the signed text.
            treeMap.putAll(params);
            String queryString = generateQueryString(treeMap);
            // The secret gets a trailing & before it is used as the HMAC key.
            byte[] signatureBytes = hmacSHA1Signature(accessKeySecret + "&", queryString);
            string = new String(Base64.encodeToString(signatureBytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the signature is stored as an empty string.
        params.put("signature", string);
    }

    public static String generateQueryString(Map<String, Object> params) {
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            queryString.append(entry.getKey()).append("=");
            Object value = entry.getValue();
            // Non-string values become JSON, so {b=1, a="x"} gives a=x&b=1 for a sorted map;
            // values are not URL-encoded.
            if (!(value instanceof String)) {
                value = new Gson().toJson(value);
            }
            queryString.append(value).append("&");
        }
        // Drops the trailing &; an empty map leaves nothing to drop and makes this throw.
        queryString.deleteCharAt(queryString.length() - 1);
        return queryString.toString();
    }

    private static byte[] hmacSHA1Signature(String accessKeySecret, String canonicalizedQueryString) throws Exception {
        // 使用HMAC-SHA1签名方法
        String encryptMethod = "HmacSHA1";
        Mac mac = Mac.getInstance(encryptMethod);
        SecretKeySpec secretKey = new SecretKeySpec(accessKeySecret.getBytes(CHARSET_UTF8), CHARSET_UTF8);
        mac.init(secretKey);
        return mac.doFinal(canonicalizedQueryString.getBytes(CHARSET_UTF8));
    }
}
