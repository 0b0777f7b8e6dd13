/*
 * Holds one rule, with store as its points; no matching happens in this class. For example, start
 * 4, end 8, store 10 gives 10 points to a value from 4 to 8.
 */
package com.evrirex.common.devicelevel;

import java.io.Serializable;

/**
 * 设备某项指标（内存、CPU 频率、系统版本、虚拟机内存）在 [start, end] 区间内得的分，end 为 -1 表示无上限
 */
public class StoreConfig implements Serializable {
    private int start;
    private int end;
    private int store;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }
}
