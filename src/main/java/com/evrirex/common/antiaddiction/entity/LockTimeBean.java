/*
 * Mutable display name and minute count for one lock-duration option; both are null and 0 until
 * set.
 */
package com.evrirex.common.antiaddiction.entity;

/**
 * 防沉迷可选的锁定时长：显示名与分钟数
 */
public class LockTimeBean {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
