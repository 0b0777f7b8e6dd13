/*
 * Result of submitting a course change. It is built by parseAdjustCourseResultEntity and passed to
 * the view's success method by CrossDifficultyShippingAddressFragmentPresenter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class AdjustCourseResultEntity implements Serializable {
    /**
     * courseId, newCourseId, oldCourseId and type are public with no accessors; msg, status and
     * info use getters and setters.
     */
    public String courseId;
    private String msg;
    private int status;
    public String newCourseId;
    public String oldCourseId;
    private String info;
    public int type;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
