/*
 * Immutable result wrapper: the constructor fixes status, data, code and message, and the getters
 * only read them back.
 */
package com.evrirex.common.entity;

/**
 * 带状态的数据：成功时有数据，出错（服务端返回错误）或失败（请求失败）时有错误码与提示
 */
public class StateData<T> {

    public enum DataStatus {
        SUCCESS, ERROR, FAILURE
    }

    private final DataStatus status;
    private final T data;
    private final int code;
    private final String msg;

    /**
     * No check ties the status to the other arguments, so callers pass null data or an unused code
     * where a value does not apply.
     */
    public StateData(DataStatus status, T data, int code, String msg) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public DataStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
