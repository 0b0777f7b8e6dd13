/*
 * Records one timing point in public fields. The first constructor stamps the current wall-clock
 * milliseconds; the second takes a given time and leaves isKey false.
 */
package com.evrirex.common.entity;

/**
 * 启动耗时的一个节点：方法名、时间点（毫秒），是否上报
 */
public class MethodTimeEntity {
    public String method;
    public long time;
    public boolean isKey;

    /**
     * 以当前时间记一个节点
     */
    public MethodTimeEntity(String method, boolean isKey) {
        this.method = method;
        this.time = System.currentTimeMillis();
        this.isKey = isKey;
    }

    public MethodTimeEntity(String method, long time) {
        this.method = method;
        this.time = time;
    }
}
