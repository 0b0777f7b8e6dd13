package com.evrirex.lib.monitor.entity;

import com.evrirex.lib.monitor.XrsLogPublicParam;

/**
 * 写出的网络监控日志：类型、公共参数和请求记录
 */
public class AppMonitorNetEntity {
    public int infoType;
    public XrsLogPublicParam pp;
    public AppMonitorNetworkEntity net;

    public AppMonitorNetEntity(int infoType, XrsLogPublicParam pp, AppMonitorNetworkEntity net) {
        this.infoType = infoType;
        this.pp = pp;
        this.net = net;
    }
}
