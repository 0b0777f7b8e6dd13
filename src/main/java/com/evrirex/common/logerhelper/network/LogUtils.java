/*
 * Maps the exception of a failed request to a small status code. 1 means success, 0 means an
 * unknown failure, and negative values name the kind of network failure.
 */
package com.evrirex.common.logerhelper.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * 网络监控日志工具
 */
public class LogUtils {

    /** 请求成功 */
    public static final int NET_SUCCESS = 1;
    /** 其他异常 */
    public static final int NET_ERROR_OTHER = 0;
    /** 域名解析失败 */
    public static final int NET_ERROR_UNKNOWN_HOST = -1;
    /** 超时 */
    public static final int NET_ERROR_TIMEOUT = -2;
    /** 连接失败 */
    public static final int NET_ERROR_CONNECT = -3;
    /** 证书/握手失败 */
    public static final int NET_ERROR_SSL = -4;
    /** 其他IO异常 */
    public static final int NET_ERROR_IO = -5;

    /**
     * 请求抛出异常时的请求状态(requestStatus)，按异常类型区分
     */
    public static int getNetErrorMessage(Exception e) {
        // Order matters: UnknownHost, SocketTimeout, Connect and SSL exceptions are all
        // IOException subclasses, so the IOException check must come last or it would hide them. A
        // null or non-IO exception gives 0.
        if (e instanceof UnknownHostException) {
            return NET_ERROR_UNKNOWN_HOST;
        }
        if (e instanceof SocketTimeoutException) {
            return NET_ERROR_TIMEOUT;
        }
        if (e instanceof ConnectException) {
            return NET_ERROR_CONNECT;
        }
        if (e instanceof SSLException) {
            return NET_ERROR_SSL;
        }
        if (e instanceof IOException) {
            return NET_ERROR_IO;
        }
        return NET_ERROR_OTHER;
    }
}
