package com.evrirex.lib.monitor;

/**
 * 一次请求的一个阶段(callStart、dnsStart……)及其时间
 */
public class TraceListInfo {

    public long callId;
    public String event;
    public long time;

    public TraceListInfo(long callId, String event, long time) {
        this.callId = callId;
        this.event = event;
        this.time = time;
    }
}
