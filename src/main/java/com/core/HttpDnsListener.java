/*
 * Success carries the resolved IP as a string; failure carries no reason.
 */
package com.core;

/**
 * HttpDNS 解析结果回调
 */
public interface HttpDnsListener {
    void httpDNSDataSuccess(String ip);

    void httpDNSDataFail();
}
