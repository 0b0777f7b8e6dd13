/*
 * Holds a status code, a message and a data string, each through a getter and setter with no
 * checks.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class AdjustCourseStatusEntity implements Serializable {
    private String msg;
    private int status;
    /**
     * Kept as a raw string; any structure in it must be parsed by the reader.
     */
    private String data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
