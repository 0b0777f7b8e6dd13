/*
 * Mutable record of a host name, a count and the addresses resolved for it. The address list has a
 * setter but no getter, so it can be stored here but not read back through this class.
 */
package com.evrirex.common.http;

import java.net.InetAddress;
import java.util.List;

/**
 * 走 HttpDns 解析的域名：上次解析到的地址与被解析的次数
 */
public class HostAndTime {
    private String host;
    private int time;
    private List<InetAddress> inetAddresses;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setInetAddresses(List<InetAddress> inetAddresses) {
        this.inetAddresses = inetAddresses;
    }
}
