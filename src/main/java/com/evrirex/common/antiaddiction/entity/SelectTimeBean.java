/*
 * Immutable display name and minute count for one trigger-time choice, fixed at construction.
 */
package com.evrirex.common.antiaddiction.entity;

/**
 * 设置触发时间列表的一项：显示名与分钟数
 */
public class SelectTimeBean {
    private String name;
    private int value;

    public SelectTimeBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
