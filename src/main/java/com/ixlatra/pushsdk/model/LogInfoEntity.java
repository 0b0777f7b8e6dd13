/*
 * Builds log records: build stamps each new record with the device model, the firmware display
 * string and the creation time, and callers then fill the codes, ids, ips and private data through
 * the setters. Only some fields have getters; the others are only written here.
 */
package com.ixlatra.pushsdk.model;

import android.content.Context;

import com.ixlatra.pushsdk.utils.DeviceInfo;

/**
 * One record sent to the log server: service and priority codes, app/user/trace ids, client and
 * server ip, device, and the private data of the event.
 */
public class LogInfoEntity {
    private int serv;
    private int pri;
    private String appId;
    private String psId;
    private String cip;
    private String sip;
    private String tid;
    private String dev;
    private String os;
    private long ts;
    private Object pridata;

    /**
     * Leaves serv, pri, the ids, the ips and pridata at 0 or null. A null context skips
     * DeviceInfo.init, so the cached serial keeps whatever value it had, while dev and os still
     * come from Build.
     */
    public static LogInfoEntity build(Context context) {
        LogInfoEntity entity = new LogInfoEntity();
        if (context != null) {
            DeviceInfo.init(context);
        }
        entity.dev = DeviceInfo.getDeviceModel();
        entity.os = DeviceInfo.getOSver();
        // ts is the moment the record is built, in milliseconds since the epoch, not the moment it
        // is sent.
        entity.ts = System.currentTimeMillis();
        return entity;
    }

    public void setServ(int serv) {
        this.serv = serv;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPridata(Object pridata) {
        this.pridata = pridata;
    }
}
