/*
 * Holds a verification-code record: the student ID, the code string and its expiry time. It offers
 * an empty constructor and a full one, plus a getter and setter per field named after the
 * snake_case fields. The activity shown here never reads it, and no method checks the values.
 */
package com.evrirex.common.releaseprogresslock.entity;

/**
 * 手机号码验证实体类
 */
public class ProgressLockSendCodeBean {

    private int stu_id;// 学生id
    private String verify_code;// 验证码
    private int expire_time;// 失效时间戳

    public ProgressLockSendCodeBean() {

    }

    public ProgressLockSendCodeBean(int stu_id, String verify_code, int expire_time) {
        this.stu_id = stu_id;
        this.verify_code = verify_code;
        this.expire_time = expire_time;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

}
