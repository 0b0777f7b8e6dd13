package com.evrirex.lib.monitor;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络地址
 */
public class IpAndDnsUtils {

    /**
     * 本机的IPv4地址；没有可用网络时为null。address为该地址所在网卡名
     */
    public static AddressDndInfo getIpAndDnsBySync() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        AddressDndInfo info = new AddressDndInfo();
                        info.ip = address.getHostAddress();
                        info.address = networkInterface.getName();
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            MonitorDebugLog.d(e.getMessage());
        }
        return null;
    }

    public static class AddressDndInfo {
        public String ip;
        public String address;
    }
}
