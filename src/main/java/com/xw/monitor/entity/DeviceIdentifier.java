/*
 * A mutable holder for one identifier string, which stays null until setIdentifier is called.
 */
package com.xw.monitor.entity;

/**
 * 设备信息：品牌与型号
 */
public class DeviceIdentifier {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
