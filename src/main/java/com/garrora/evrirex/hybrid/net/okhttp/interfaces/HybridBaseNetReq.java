/*
 * Envelope of a hybrid service reply that Gson fills from the code, msg and data JSON fields, with
 * data typed by T.
 */
package com.garrora.evrirex.hybrid.net.okhttp.interfaces;

/**
 * hybrid接口的返回：code为"200"时data有效
 */
public class HybridBaseNetReq<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
