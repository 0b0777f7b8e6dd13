/*
 * Model of one message: a code, a message text and an optional data part.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

/**
 * 评测长连接返回的消息：code 0 为正常，其它为错误（-302 等），msg 为提示
 */
public class AiDOTEntity {
    private int code;
    private String msg;
    /**
     * Null when the message carries no data part.
     */
    private AICallData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AICallData getData() {
        return data;
    }

    public void setData(AICallData data) {
        this.data = data;
    }
}
