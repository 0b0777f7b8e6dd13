/*
 * Mutable request object for GroupClassHttpManager.reportSpeaking, holding class, team, student
 * and interaction ids plus several speech flags. toString gives a readable dump that covers only
 * part of the fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

public class ReportSpeakParams {

    /**
     * These constants are declared out of numeric order, and nothing in this class ties speakType
     * to them; setSpeakType stores any int.
     */
    public static final int SPEECH_TYPE_1 = 1;
    public static final int SPEECH_TYPE_2 = 2;
    public static final int SPEECH_TYPE_8 = 8;
    public static final int SPEECH_TYPE_3 = 3;

    private int planId;
    private int classId;
    private int teamId;
    /**
     * Held as a String here, so no numeric check is made on the value set.
     */
    private String stuCouId;
    private int courseId;
    private int bizId;
    private int isPlayback;//是否是回放
    private String interactionId;
    private int speakType;
    private int stuId;
    /**
     * An int here, while GetGroupHonorParams stores pkId as a long, so a value above
     * Integer.MAX_VALUE cannot be carried in this object.
     */
    private int pkId;
    /**
     * isForce and gestureType stay 0 unless a caller sets them.
     */
    private int isForce = 0;
    private int gestureType = 0;

    /**
     * Defaults to 2, not 0, so an object that never calls setIsVoice still carries 2.
     */
    private int isVoice = 2;

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getSpeakType() {
        return speakType;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public int getGestureType() {
        return gestureType;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    @Override
    public String toString() {
        // Prints ten fields and leaves out pkId, isForce, gestureType and isVoice. A null stuCouId
        // or interactionId prints inside the quotes, as stuCouId='null'.
        return "ReportSpeakParams{" +
                "planId=" + planId +
                ", classId=" + classId +
                ", teamId=" + teamId +
                ", stuCouId='" + stuCouId + '\'' +
                ", courseId=" + courseId +
                ", bizId=" + bizId +
                ", isPlayback=" + isPlayback +
                ", interactionId='" + interactionId + '\'' +
                ", speakType=" + speakType +
                ", stuId=" + stuId +
                '}';
    }
}
