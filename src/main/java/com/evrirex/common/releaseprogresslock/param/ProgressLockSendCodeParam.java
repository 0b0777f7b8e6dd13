/*
 * Carries the business id and student id for the send-code request. The fields can only be set
 * through setters, and each one stays 0 if its setter is never called.
 */
package com.evrirex.common.releaseprogresslock.param;

/**
 * 进度锁请求参数，由 JsonUtil 序列化为请求体
 */
public class ProgressLockSendCodeParam {
    private int biz_id;// 业务id
    private int stu_id;// 学生id

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }
}
