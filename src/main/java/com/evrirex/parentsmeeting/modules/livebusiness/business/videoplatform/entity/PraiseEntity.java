/*
 * Describes one praise to show and count: whether it is real, whether it targets the sender,
 * whether a teacher sent it, the student it concerns, and how many praises it stands for. The
 * pager reads count to decide how many animations to post, and rewrites it to 1 as each one plays.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

public class PraiseEntity {

    //是否真实的点赞，需要计数
    private boolean isActual;
    //给自己或者给别人点赞
    private boolean isReceiver;
    //老师或者学生发起的点赞
    private boolean fromTeacher;

    private String studId;
    private String studUserName;
    private String studUserAvatar;
    private int count;

    /**
     * The argument order is isActual, fromTeacher, isReceiver, which differs from the field order
     * above. Swapping the two booleans at a call site still compiles.
     */
    public PraiseEntity(boolean isActual, boolean fromTeacher, boolean isReceiver, String studId, int count) {
        this.isActual = isActual;
        this.fromTeacher = fromTeacher;
        this.isReceiver = isReceiver;
        this.studId = studId;
        this.count = count;
    }

    public boolean isActual() {
        return isActual;
    }

    public void setActual(boolean actual) {
        isActual = actual;
    }

    public String getStudId() {
        return studId;
    }

    public void setStudId(String studId) {
        this.studId = studId;
    }

    public String getStudUserName() {
        return studUserName;
    }

    public void setStudUserName(String studUserName) {
        this.studUserName = studUserName;
    }

    public String getStudUserAvatar() {
        return studUserAvatar;
    }

    public void setStudUserAvatar(String studUserAvatar) {
        this.studUserAvatar = studUserAvatar;
    }

    public boolean isFromTeacher() {
        return fromTeacher;
    }

    public void setFromTeacher(boolean fromTeacher) {
        this.fromTeacher = fromTeacher;
    }

    public boolean isReceiver() {
        return isReceiver;
    }

    public void setReceiver(boolean receiver) {
        isReceiver = receiver;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
