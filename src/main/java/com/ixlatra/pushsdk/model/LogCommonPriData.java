package com.ixlatra.pushsdk.model;

/**
 * Private data of an API request log: url, result code, delay and dns time in ms.
 */
public class LogCommonPriData {
    private String url;
    private int code;
    private long delay;
    private long dns;
    private String msg;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDns(long dns) {
        this.dns = dns;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
