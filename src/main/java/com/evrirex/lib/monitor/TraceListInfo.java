package com.evrirex.lib.monitor;

/**
 * 一次请求的一个阶段(callStart、dnsStart……)及其时间
 */
public class TraceListInfo {

    public long callId;
    public String event;
    /** 距请求开始的秒数，如 "1.235" */
    public String time;

    public TraceListInfo(long callId, String event, String time) {
        this.callId = callId;
        this.event = event;
        this.time = time;
    }
}
