/*
 * Signs and enqueues one asynchronous OkHttp request. The caller's URL parameters are merged with
 * the access key id, the timestamp and a random nonce, then signed together with the JSON body.
 * The signature goes out as one more query parameter. The response reaches the caller's Callback,
 * and sendRequest itself throws only for failures before the call is enqueued.
 */
package com.garrora.speechonline.http;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 带签名的http请求：url参数加上access_key_id、timestamp、signature_nonce，
 * 按key排序后连同请求体用secret做HmacSHA1，base64后作为signature参数
 */
public class SendSignHttp {
    private final OkHttpClient client = new OkHttpClient();

    public void sendRequest(String accessKeyId, String accessKeySecret, String timestamp, String url,
                            Map<String, Object> urlParams, Map<String, Object> bodyParams,
                            RequestMethod method, String contentType, Callback callback) throws Exception {
        // The TreeMap keeps the keys sorted, which fixes the order of the signed text; the three
        // added keys overwrite any caller entries with the same names.
        TreeMap<String, Object> params = new TreeMap<>(urlParams);
        params.put("access_key_id", accessKeyId);
        params.put("timestamp", timestamp);
        params.put("signature_nonce", UUID.randomUUID().toString());
        String body = new JSONObject(bodyParams).toString();

        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each sorted parameter adds key=encodedValue&, and the body follows the last "&", so
            // {a=1} starts the text with "a=1&access_key_id=" and ends it with the JSON.
            toSign.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
        }
        toSign.append(body);
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the secret with "&" appended.
        mac.init(new SecretKeySpec((accessKeySecret + "&").getBytes("UTF-8"), "HmacSHA1"));
        params.put("signature", Base64.encodeToString(mac.doFinal(toSign.toString().getBytes("UTF-8")), Base64.NO_WRAP));

        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        // The query carries the raw values, which OkHttp encodes itself, while the signed text
        // used URLEncoder's form.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder request = new Request.Builder().url(builder.build());
        if (method == RequestMethod.POST) {
            // The body string sent here is the one that was signed; for GET it is still part of
            // the signed text but is not sent.
            request.post(RequestBody.create(MediaType.parse(contentType), body));
        } else {
            request.get();
        }
        client.newCall(request.build()).enqueue(callback);
    }
}
