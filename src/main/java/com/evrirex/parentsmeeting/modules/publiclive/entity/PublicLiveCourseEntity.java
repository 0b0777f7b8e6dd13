package com.evrirex.parentsmeeting.modules.publiclive.entity;

import java.io.Serializable;

public class PublicLiveCourseEntity implements Serializable {
    private String activeUrl;
    private String bigImageUrl;
    private String courseId;
    private String courseName;
    private String fliterGrade;
    private String fliterSubject;
    private String gotoClassTime;
    private String instructions;
    private String isBelongToSeries;
    private String isNeedLogin;
    private boolean liveNum;
    private String liveType;
    private String officialAccount;
    private boolean reservationNum;
    private String scheduleTime;
    private long seriesId;
    private int status;
    private String studyreportUrl;
    private String teacherHeadUrl;
    private String teacherId;
    private String teacherName;
    private int totalSize;

    public String getActiveUrl() {
        return activeUrl;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFliterGrade() {
        return fliterGrade;
    }

    public void setFliterGrade(String fliterGrade) {
        this.fliterGrade = fliterGrade;
    }

    public String getFliterSubject() {
        return fliterSubject;
    }

    public void setFliterSubject(String fliterSubject) {
        this.fliterSubject = fliterSubject;
    }

    public String getGotoClassTime() {
        return gotoClassTime;
    }

    public void setGotoClassTime(String gotoClassTime) {
        this.gotoClassTime = gotoClassTime;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIsBelongToSeries() {
        return isBelongToSeries;
    }

    public void setIsBelongToSeries(String isBelongToSeries) {
        this.isBelongToSeries = isBelongToSeries;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public boolean getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(boolean liveNum) {
        this.liveNum = liveNum;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(String officialAccount) {
        this.officialAccount = officialAccount;
    }

    public boolean getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(boolean reservationNum) {
        this.reservationNum = reservationNum;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudyreportUrl() {
        return studyreportUrl;
    }

    public void setStudyreportUrl(String studyreportUrl) {
        this.studyreportUrl = studyreportUrl;
    }

    public String getTeacherHeadUrl() {
        return teacherHeadUrl;
    }

    public void setTeacherHeadUrl(String teacherHeadUrl) {
        this.teacherHeadUrl = teacherHeadUrl;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
