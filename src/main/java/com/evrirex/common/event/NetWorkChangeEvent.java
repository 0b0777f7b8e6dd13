/*
 * Carries one public, mutable network type code, set by the constructor.
 */
package com.evrirex.common.event;

/**
 * 网络类型变化：0 无网络，1 wifi，2 移动网络
 */
public class NetWorkChangeEvent {
    public int netWorkType;

    public NetWorkChangeEvent(int netWorkType) {
        this.netWorkType = netWorkType;
    }
}
