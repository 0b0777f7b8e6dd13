package com.evrirex.common.antiaddiction.entity;

/**
 * Plain data holder for guardian-mode settings: the reminder and forbid thresholds with their
 * titles, agreement content, open and password-set flags, lock state and lock time. Each field has
 * a plain getter and setter with no checks, so fields left unset keep Java defaults (0, false, or
 * null strings). The boolean flags isOpen and isSetPassword are exposed through accessors named
 * isIsOpen/setIsOpen and isIsSetPassword/setIsSetPassword, which keep the field name after the
 * prefix.
 */
public class GuardianConfigBean {

    private int remindMins;//提醒阈值
    private String remindTitle;//提醒标题
    private int forbidMins;//禁止阈值
    private String forbinTitle;//禁止标题
    private String content;//协议内容
    private boolean isOpen;//是否打开
    /**
     * Whether a guardian password has been set; read through isIsSetPassword.
     */
    private boolean isSetPassword;
    private boolean isLock;
    private int lockTime;

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public int getLockTime() {
        return lockTime;
    }

    public void setLockTime(int lockTime) {
        this.lockTime = lockTime;
    }

    public int getRemindMins() {
        return remindMins;
    }

    public void setRemindMins(int remindMins) {
        this.remindMins = remindMins;
    }

    public String getRemindTitle() {
        return remindTitle;
    }

    public void setRemindTitle(String remindTitle) {
        this.remindTitle = remindTitle;
    }

    public int getForbidMins() {
        return forbidMins;
    }

    public void setForbidMins(int forbidMins) {
        this.forbidMins = forbidMins;
    }

    public String getForbinTitle() {
        return forbinTitle;
    }

    public void setForbinTitle(String forbinTitle) {
        this.forbinTitle = forbinTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    /**
     * Lists every field except isLock and lockTime; string fields are wrapped in single quotes,
     * and null values print as null.
     */
    @Override
    public String toString() {
        return "GuardianConfigBean{" +
                "remindMins=" + remindMins +
                ", remindTitle='" + remindTitle + '\'' +
                ", forbidMins=" + forbidMins +
                ", forbinTitle='" + forbinTitle + '\'' +
                ", content='" + content + '\'' +
                ", isOpen=" + isOpen +
                ", isSetPassword=" + isSetPassword +
                '}';
    }
}
