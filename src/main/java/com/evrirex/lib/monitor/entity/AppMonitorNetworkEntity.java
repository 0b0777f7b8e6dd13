package com.evrirex.lib.monitor.entity;

import com.evrirex.lib.monitor.TraceListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次网络请求的监控记录：请求、响应、DNS、连接和各阶段时间
 */
public class AppMonitorNetworkEntity {
    public String requestUrl;
    public String host;
    public String domainName;
    public String httpType;
    public String httpVersion;
    public int httpCode;
    /** 1成功，0失败，其余为错误码 */
    public int requestStatus;
    public String netMessage;
    public String traceId;
    public String scene;
    public String startTime;
    public String dns;
    public String iplist;
    public String lip;
    public String connection;
    public String altype;
    public String logtype;
    public String requestHeaderInfo;
    public String requestBodyInfo;
    public String requestBodySize;
    public String responseHeaderInfo;
    public String responseBodyInfo;
    public String resPonseBodySize;
    public List<TraceListInfo> linkTrace = new ArrayList<>();
}
