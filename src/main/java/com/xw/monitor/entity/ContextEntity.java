/*
 * A plain mutable holder for two strings, udid and ssid, each read and written only through its
 * own getter and setter; both start null.
 */
package com.xw.monitor.entity;

/**
 * 上下文信息：设备 id 与会话 id
 */
public class ContextEntity {
    private String udid;
    private String ssid;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
