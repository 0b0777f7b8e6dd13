/*
 * Code-and-message pair handed to error callbacks; the no-argument constructor leaves code 0 and
 * msg null for the setters to fill.
 */
package com.garrora.user.fusion.entity;

/**
 * 接口错误：错误码与提示文案
 */
public class TalAccErrorMsg {
    private int code;
    private String msg;

    public TalAccErrorMsg() {
    }

    public TalAccErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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
}
