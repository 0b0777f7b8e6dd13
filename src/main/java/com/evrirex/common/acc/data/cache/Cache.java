/*
 * Holds one prefetched response, keyed by its md5 and expire values, with a volatile state that
 * starts at loading and moves to success or expired. The response parts (code, message, protocol,
 * headers, body text and timestamps) are kept as separate plain fields beside the Response itself.
 * The state setters are unconditional, so the last call wins: setExpired followed by setSuccess
 * leaves the cache successful.
 */
package com.evrirex.common.acc.data.cache;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * 一个预请求接口的缓存：以请求的 md5 为键，成功后在 expire 毫秒内可代替真实请求返回一次
 */
public class Cache {
    /**
     * A new cache is neither successful nor expired, so both checks return false until a setter
     * runs.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_EXPIRED = 2;

    private final String md5;
    private final int expire;
    /**
     * Only state is volatile. Another thread sees the plain fields reliably only if they were
     * written before setSuccess and are read after isSuccess returns true, because the volatile
     * write and read give that ordering.
     */
    private volatile int state = STATE_LOADING;

    private int code;
    private String message;
    private String method;
    private Protocol protocol;
    private Headers headers;
    private String result;
    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;
    private Response response;

    public Cache(String md5, int expire) {
        this.md5 = md5;
        this.expire = expire;
    }

    public String getMd5() {
        return md5;
    }

    public int getExpire() {
        return expire;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public void setSuccess() {
        state = STATE_SUCCESS;
    }

    public boolean isExpired() {
        return state == STATE_EXPIRED;
    }

    public void setExpired() {
        state = STATE_EXPIRED;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public void setSentRequestAtMillis(long sentRequestAtMillis) {
        this.sentRequestAtMillis = sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
