/*
 * Has the same shape as ProgressLockStatusBean but holds the reply to a lock update. The
 * activity's updateLockStatusCallBack reads its lock_status to redraw the page.
 */
package com.evrirex.common.releaseprogresslock.entity;

/**
 * 更新解除进度锁状态
 */
public class ProgressLockUpdateLockStatusBean {
    private int stu_id;// 学生id
    /**
     * The activity compares this string with "0" and "1" and ignores any other value.
     */
    private String lock_status;// 进度锁状态

    public ProgressLockUpdateLockStatusBean() {

    }

    public ProgressLockUpdateLockStatusBean(int stu_id, String lock_status) {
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
