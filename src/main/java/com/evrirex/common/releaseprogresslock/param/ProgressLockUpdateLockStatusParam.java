/*
 * Carries the business id, student id, operation and optional verification code for a lock-status
 * update. A string that is never set stays null, and the class comment ties that to verify_code
 * being absent from the body.
 */
package com.evrirex.common.releaseprogresslock.param;

/**
 * 更新进度锁状态的请求参数，由 JsonUtil 序列化为请求体；无验证码时 verify_code 不出现
 */
public class ProgressLockUpdateLockStatusParam {
    private int biz_id;// 业务id
    private int stu_id;// 学生id
    private String verify_code;// 验证码
    private String operate;// 操作

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
