package com.evrirex.common.util.info.entity.ip;

/**
 * 出口 IP 与运营商
 */
public class IpEntity {
    public String ip;
    public String isp;
}
