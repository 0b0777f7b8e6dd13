package com.alibaba.sdk.android.httpdns.probe;

/**
 * Stand-in for Alibaba Cloud HTTPDNS's IPProbeItem (not served): a host and the port its IPs
 * are probed on.
 */
public class IPProbeItem {
    private final String hostName;
    private final int port;

    public IPProbeItem(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
