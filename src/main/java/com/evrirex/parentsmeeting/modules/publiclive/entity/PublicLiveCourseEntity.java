/*
 * Holds one public lecture as read from the server, with getters for every field and setters for
 * most. List rows show its name, schedule time, teacher and status, and PublicDetailSerialItem
 * compares courseId with the current lecture to choose the highlighted row. The static
 * getStatusName turns the numeric status into the label used on those rows. Because it is
 * Serializable, a whole lecture can be written out as one object.
 */
package com.evrirex.parentsmeeting.modules.publiclive.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicLiveCourseEntity implements Serializable {
    private String activeUrl;
    private String bigImageUrl;
    /**
     * Compared with TextUtils.equals against the detail page's lecture id to mark the selected row
     * in the series list.
     */
    private String courseId;
    private String courseName;
    private String fliterGrade;
    private String fliterSubject;
    /**
     * Held as a long, unlike scheduleTime, which rows display as text.
     */
    private long gotoClassTime;
    private String instructions;
    /**
     * A String rather than a boolean; nothing in this class interprets its values.
     */
    private String isBelongToSeries;
    private int isNeedLogin;
    private int liveNum;
    private String liveType;
    private String officialAccount;
    /**
     * Held as a String, unlike the int counters beside it.
     */
    private String reservationNum;
    /**
     * Shown as-is in list rows; no parsing or formatting happens here.
     */
    private String scheduleTime;
    private String seriesId;
    /**
     * Decoded by getStatusName; when the response omits it, the default 0 maps to an empty label.
     */
    private int status;
    private String studyreportUrl;
    private String teacherHeadUrl;
    private String teacherId;
    private String teacherName;
    private int totalSize;
    /**
     * This field and the ones after it have getters but no setters, so their values come only from
     * converting a response into this class.
     */
    private String creatorId;
    private String topCover;
    private String imageUrl;
    /** 已结束的讲座是否有回放，"1"有 */
    private String isExistPlayback;
    private int liveRoomType;
    private String shareImg;
    private String shareUrl;
    private String teacherDescriptionUrl;
    private int visitNum;
    /** 已预约用户的头像 */
    private ArrayList<String> userImgList;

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

    public long getGotoClassTime() {
        return gotoClassTime;
    }

    public void setGotoClassTime(long gotoClassTime) {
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

    public int getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(int isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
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

    public String getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(String reservationNum) {
        this.reservationNum = reservationNum;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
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

    /**
     * 状态对应的按钮文字：1 未预约，2 已预约(未开始)，3 直播中，4 已结束，5 系列已学完
     */
    public static String getStatusName(int status) {
        // Example: status 3 returns 进入直播 and status 4 returns 观看回放; any code outside 1 to 5
        // returns an empty string rather than null.
        switch (status) {
            case 1:
                return "立即预约";
            case 2:
                return "已预约";
            case 3:
                return "进入直播";
            case 4:
                return "观看回放";
            case 5:
                return "已结束";
            default:
                return "";
        }
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTopCover() {
        return topCover;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsExistPlayback() {
        return isExistPlayback;
    }

    public int getLiveRoomType() {
        return liveRoomType;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTeacherDescriptionUrl() {
        return teacherDescriptionUrl;
    }

    public int getVisitNum() {
        return visitNum;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes stay in this entity.
     */
    public ArrayList<String> getUserImgList() {
        return userImgList;
    }
}
