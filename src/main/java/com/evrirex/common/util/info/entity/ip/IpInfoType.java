package com.evrirex.common.util.info.entity.ip;

/**
 * 要取的 IP 信息
 */
public enum IpInfoType {
    IP, ISP
}
