/*
 * Helpers for caching OkHttp responses: they build a cache key from a request, capture a response
 * into a Cache record, and rebuild a Response from a record. md5 hashes only the URL for multipart
 * uploads, requests without a body, and URLs in the list. Otherwise it appends the body after
 * RequestParserHelper normalizes it, and only when isPlaintext accepts the body. response2Cache
 * marks the record success or expired. cache2Response builds a response from the stored text and
 * headers, then expires the record and asks CacheFetcherManager to remove it by its md5.
 */
package com.evrirex.common.acc.data.util;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.acc.data.cache.Cache;
import com.evrirex.common.acc.data.cache.CacheFetcherManager;
import com.evrirex.common.config.AppConfig;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

@SuppressWarnings("ALL")
public class CacheUtil {
    private static final String TAG = "Constants-PreLoad-TAG";
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    /**
     * URLs listed here are keyed on the URL alone even when they carry a body. The match is exact
     * string equality against the full URL, query included.
     */
    private static final List<String> sCacheWhite = new LinkedList();

    static {
        sCacheWhite.add(AppConfig.HOST_MAIN_STANDARD + "/upload/postapp");
    }

    /**
     * Writes the body into a fresh buffer. A null body yields null instead of an empty buffer.
     */
    public static Buffer body2Buffer(final RequestBody body) throws IOException {
        if(body == null){ return null; }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer;
    }

    /**
     * Uses the charset named in the body's content type, and falls back to UTF-8 when there is no
     * content type or it names no charset.
     */
    public static String body2Str(final RequestBody body) throws IOException {
        Buffer buffer = body2Buffer(body);
        if(buffer == null){ return null; }
        Charset utf8 = UTF8;
        MediaType mediaType = body.contentType();
        if(mediaType != null){ utf8 = mediaType.charset(UTF8); }
        return buffer.readString(utf8);
    }

    public static boolean isAccelerated(Request request){
        String hasAccelerated = request.header("DATA_ACCELERATED_X_UUID_TAG");
        return !TextUtils.isEmpty(hasAccelerated);
    }

    /**
     * A substring test, so a value such as "multipart/form-data; boundary=x" still counts as an
     * upload.
     */
    public static boolean isUpload(Request request){
        String contentType = request.header("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains("multipart/form-data");
    }

    public static String md5(Request request) throws IOException {
        // The timer is one static value shared by every caller, so overlapping md5 calls can log
        // each other's start time.
        StartTimerCountUtil.reset();
        RequestBody body = request.body();
        String urlStr = request.url().toString();
        String bodyStr = null;
        // 上传图片等文件md5单计算url
        if(isUpload(request) || body == null || sCacheWhite.contains(urlStr)){ return MD5Util.md5(urlStr); }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        Charset utf8 = UTF8;
        MediaType mediaType = body.contentType();
        if(mediaType != null){ utf8 = mediaType.charset(UTF8); }

        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(urlStr);
        if(isPlaintext(buffer) && utf8 != null){
            bodyStr = buffer.readString(utf8);
            if (!TextUtils.isEmpty(bodyStr)) {
                stringBuffer.append(RequestParserHelper.defaultBodyParser(bodyStr));
            }
        }
        Log.d(TAG, "md5: stringBuffer -> " + stringBuffer.toString());
        StartTimerCountUtil.end(TAG, "md5");
        return MD5Util.md5(stringBuffer.toString());
    }

    /**
     * The request body is ignored; only the about string is logged and hashed.
     */
    public static String md52(final String about, final RequestBody requestBody) throws IOException {
        Log.d(TAG, "md5: stringBuffer -> " + about);
        return MD5Util.getMD5Str(about);
    }

    /**
     * Returns true if {@code buffer} is likely to be human-readable plaintext. This
     * inspects the first 16 codepoints in {@code buffer} and returns false if any of them
     * is a control character that is not whitespace.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Looks at no more than 64 bytes. That is enough for the 16 code points read below,
            // since a UTF-8 code point takes at most 4 bytes.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * 关于对于缓存数据的response构建
     */
    public static Response cache2Response(Cache cache, Request request){
        // The body's content type comes from the cached response headers, and may be absent.
        String contentType = cache.getHeaders().get("Content-Type");
        // With no Content-Type header the media type is null, and ResponseBody.create then encodes
        // the text as UTF-8.
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        Response.Builder builder = new Response.Builder();
        builder.code(cache.getCode());
        builder.sentRequestAtMillis(cache.getSentRequestAtMillis());
        builder.receivedResponseAtMillis(cache.getReceivedResponseAtMillis());
        // A null or empty stored result becomes an empty body rather than a null one.
        String result = "";
        if(!TextUtils.isEmpty(cache.getResult())){
            result = cache.getResult();
        }
        Log.d(TAG, "cache2Response: result -> " + result);
        Log.d(TAG, "cache2Response: mediaType -> " + mediaType);
        builder.body(ResponseBody.create(mediaType, result));
        builder.request(request);
        builder.message(cache.getMessage());
        builder.protocol(cache.getProtocol());
        builder.headers(cache.getHeaders());
        // Each rebuild expires the record and removes it from the manager, so a later lookup by
        // the same md5 goes through CacheFetcherManager.removeCache's result.
        cache.setExpired();

        CacheFetcherManager.getInstance().removeCache(cache.getMd5());

        return builder.build();
    }

    /**
     * Returns the stored Response object itself after expiring the record, and does not call
     * removeCache the way cache2Response does.
     */
    public static Response cache2Response2(Cache cache, Request request){
        cache.setExpired();
        return cache.getResponse();
    }


    /**
     * 对于缓存数据的捕获
     */
    public static void response2Cache(Request request, Response response, Cache cache) throws IOException {
        try {
            ResponseBody body = response.body();
            BufferedSource bufferedSource = body.source();
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer
            // without consuming it, so the caller can still read the response. The clone below
            // reads a copy for the same reason.
            bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = bufferedSource.buffer();
            Charset utf8 = UTF8;
            MediaType mediaType = body.contentType();
            if(mediaType != null){ utf8 = mediaType.charset(UTF8); }
            // Bodies that are not plaintext, such as images, are not cached, and the record is
            // marked expired.
            if(!isPlaintext(buffer)) {
                cache.setExpired();
                return ;
            }
            String result = buffer.clone().readString(utf8);
            // Both the sent and received timestamps are set to the capture time, not the actual
            // network timings.
            cache.setSentRequestAtMillis(System.currentTimeMillis());
            cache.setCode(response.code());
            cache.setHeaders(response.headers());
            cache.setMessage(response.message());
            cache.setMethod(request.method());
            cache.setReceivedResponseAtMillis(System.currentTimeMillis());
            cache.setProtocol(response.protocol());
            cache.setResult(result);
            cache.setSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if(cache != null){
                cache.setExpired();
            }
        }
    }
}
