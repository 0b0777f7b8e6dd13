/*
 * Holds one student's progress-lock status from the status query. ReleaseProgressLockActivity's
 * callBack casts the reply to this type and reads only lock_status.
 */
package com.evrirex.common.releaseprogresslock.entity;

/**
 * 进度锁状态获取
 */
public class ProgressLockStatusBean {
    private int stu_id;// 学生id
    /**
     * The status is kept as a string; the activity treats "1" as locked and "0" as unlocked.
     */
    private String lock_status;// 进度锁状态

    public ProgressLockStatusBean() {

    }

    public ProgressLockStatusBean(int stu_id, String lock_status) {
        this.stu_id = stu_id;
        this.lock_status = lock_status;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }
}
