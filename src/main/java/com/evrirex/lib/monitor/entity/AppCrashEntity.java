package com.evrirex.lib.monitor.entity;

import com.evrirex.lib.monitor.XrsLogPublicParam;
import com.evrirex.lib.monitor.xcrash.CrashInfo;

/**
 * 写出的崩溃日志：类型、公共参数和崩溃信息
 */
public class AppCrashEntity {
    public int infoType;
    public XrsLogPublicParam pp;
    public CrashInfo crashInfo;

    public AppCrashEntity(int infoType, CrashInfo crashInfo) {
        this.infoType = infoType;
        this.crashInfo = crashInfo;
    }

    @Override
    public String toString() {
        return "AppCrashEntity{infoType=" + infoType + ", crashInfo=" + crashInfo + "}";
    }
}
