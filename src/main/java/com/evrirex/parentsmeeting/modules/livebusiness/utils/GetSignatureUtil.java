/*
 * Signs a request parameter map in place. It adds access key id, a random nonce and a timestamp,
 * then sorts all entries by key and joins them into key=value pairs with '&'. The joined string is
 * signed with HMAC-SHA1 keyed by the secret plus "&". The Base64 result is finally stored back
 * into the same map under "signature".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class GetSignatureUtil {
    private static final String CHARSET_UTF8 = "utf8";
    private static final String REQUEST_BODY = "request_body";

    /**
     * Mutates params, so the caller's map must be modifiable and ends up holding all four added
     * keys.
     */
    public static void getSignature(String accessKeyId, String accessKeySecret, String timestamp, Map<String, Object> params) {
        String signatureResult = "";
        try {
            //签名参数必传（accessKeyId，签名随机数，时间戳）
            params.put("access_key_id", accessKeyId);
            // A fresh nonce on each call makes two signatures of identical params differ.
            params.put("signature_nonce", UUID.randomUUID().toString());
            params.put("timestamp", timestamp);
            //将签名参数按照参数名的字典序进行排序
            TreeMap<String, Object> sortedMap = new TreeMap<>();
            sortedMap.putAll(params);
            //将排序后的参数组成键值对字符串 key1=value1&key2=value2
            String sortedParams = generateQueryString(sortedMap);
            //计算待签名字符串
            String stringToSign = sortedParams;
            //得到签名结果
            byte[] signature = hmacSHA1Signature(accessKeySecret + "&", stringToSign);
            // NO_WRAP leaves out line breaks. The 20-byte HMAC-SHA1 digest encodes to 28
            // characters.
            signatureResult = Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is swallowed and leaves signatureResult as "", so an empty signature is
            // still stored.
            e.printStackTrace();
        }
        // Added after signing, so the signature itself is never part of the signed string.
        params.put("signature", signatureResult);
    }

    /**
     * Joins entries in the map's iteration order with no URL encoding. Example: sorted {a="x",
     * b=5} gives "a=x&b=5".
     */
    public static String generateQueryString(Map<String, Object> params) {
        StringBuilder canonicalizedQueryString = new StringBuilder();

        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();

            canonicalizedQueryString.append(entry.getKey()).append("=");
            Object value = entry.getValue();
            // Non-String values are serialized as JSON by Gson: 5 becomes 5, a list becomes [1,2],
            // and null becomes the text null.
            if(!(value instanceof String)){
                value = new Gson().toJson(value);
            }
            canonicalizedQueryString.append(value).append("&");
        }
        // Removes the trailing '&'. An empty map makes deleteCharAt(-1) throw
        // StringIndexOutOfBoundsException.
        canonicalizedQueryString.deleteCharAt(canonicalizedQueryString.length() - 1);
        return canonicalizedQueryString.toString();
    }

    private static byte[] hmacSHA1Signature(String secret, String baseString) throws Exception {
        byte[] bytes;
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKey secretKey = new SecretKeySpec(secret.getBytes(CHARSET_UTF8), CHARSET_UTF8);
        mac.init(secretKey);
        bytes = mac.doFinal(baseString.getBytes(CHARSET_UTF8));

        return bytes;
    }
}
