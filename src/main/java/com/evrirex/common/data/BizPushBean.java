/*
 * Read-only: data has no setter and is not parsed here.
 */
package com.evrirex.common.data;

/**
 * 长连接下发的业务消息，data 为 json（对象或数组）
 */
public class BizPushBean {
    private String data;

    public String getData() {
        return data;
    }
}
