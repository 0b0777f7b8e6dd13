/*
 * Mutable data holder with one getter and setter per field and no validation or derived values, so
 * a caller fills it field by field and a reader gets back exactly what was set. Unset numeric
 * fields read as 0 and unset strings as null.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

public class LiveEnterEntity {
    private int pullType;
    private String mainTeacherVideo;
    /**
     * Second video address kept beside mainTeacherVideo; both are independent plain strings, and
     * neither setter checks or clears the other.
     */
    private String mainTeacherVideoSD;
    private int bizId;
    private int planId;
    /**
     * The only long field, so this identifier is not limited to the int range used by bizId,
     * planId and classId.
     */
    private long stuCouId;
    private int classId;
    /**
     * Holds whatever int the caller sets; 0 until setFrom is called.
     */
    private int from ;
    private int pullStream;

    public int getPullType() {
        return pullType;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public String getMainTeacherVideo() {
        return mainTeacherVideo;
    }

    public void setMainTeacherVideo(String mainTeacherVideo) {
        this.mainTeacherVideo = mainTeacherVideo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getPullStream() {
        return pullStream;
    }

    public void setPullStream(int pullStream) {
        this.pullStream = pullStream;
    }
}
