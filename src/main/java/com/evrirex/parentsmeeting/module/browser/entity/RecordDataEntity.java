/*
 * Pairs a status code with any payload; both are set once in the constructor and only read
 * afterwards.
 */
package com.evrirex.parentsmeeting.module.browser.entity;

/**
 * 实时录音回给 H5 的结果
 */
public class RecordDataEntity {
    private int status;
    private Object data;

    public RecordDataEntity(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
