/*
 * Mutable pair of strings for the xeslide courseware, both null until set; EnterXeslideProxy wraps
 * it for read-only use.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 课件 xeslide 的密钥
 */
public class EnterXeslide {
    private String secretId;
    private String secretKey;

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
