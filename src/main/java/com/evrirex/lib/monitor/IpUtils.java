package com.evrirex.lib.monitor;

/**
 * 出口IP信息。没有IP归属查询服务，只给出本机地址，运营商和地区留空
 */
public class IpUtils {

    public static IpInfo getIpAndDnsBySync() {
        IpAndDnsUtils.AddressDndInfo local = IpAndDnsUtils.getIpAndDnsBySync();
        if (local == null) {
            return null;
        }
        IpInfo info = new IpInfo();
        info.setIp(local.ip);
        info.setIsp("");
        info.setCity("");
        info.setRegion("");
        return info;
    }
}
