/*
 * Holds the device SDK settings through chained setters. A new instance has debug false and
 * businessType 0, and TalDeviceSdk uses one when it is given no config.
 */
package com.garrora.user.device.entity;

/**
 * 设备SDK配置：是否调试、业务类型
 */
public class TalDeviceSdkConfig {
    private boolean debug;
    private int businessType;

    public boolean isDebug() {
        return debug;
    }

    public TalDeviceSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public int getBusinessType() {
        return businessType;
    }

    public TalDeviceSdkConfig setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }
}
