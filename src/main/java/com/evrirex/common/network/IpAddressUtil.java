/*
 * Process-wide mutable holders for the user's IP and operator, both starting as empty strings.
 */
package com.evrirex.common.network;

/**
 * 上报日志时带上的用户出口 IP 与运营商，没查到时为空
 */
public class IpAddressUtil {
    public static String USER_IP = "";
    public static String USER_OPERATE = "";
}
