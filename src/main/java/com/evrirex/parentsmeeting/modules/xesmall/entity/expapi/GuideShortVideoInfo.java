/*
 * Flat bean for a guide short-video entry. It holds video and location URLs, live-session name,
 * description and time, lecture name, status and list URL, mall button text and search keywords, a
 * target course id, a teacher id, and several int switches. No method computes anything: each
 * getter returns what its setter stored, and unset fields stay null or 0.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.expapi;

import java.io.Serializable;

public class GuideShortVideoInfo implements Serializable {
    private String buttonInfo;
    private String gotoCourseId;
    private String id;
    /**
     * isFollow, isJoinLive, isRecommendCourse and isShowLectureList are ints, not booleans.
     * Nothing here restricts them to 0 and 1.
     */
    private int isFollow;
    private int isJoinLive;
    private int isRecommendCourse;
    private int isShowLectureList;
    private String lectureListUrl;
    private String lectureName;
    /**
     * An int that is 0 when not set. This code defines no status values.
     */
    private int lectureStatus;
    private String liveDescribe;
    private String liveName;
    /**
     * A String, so no time zone or date format is applied here.
     */
    private String liveTime;
    private String locationUrl;
    private String mallButtonInfo;
    private String mallSearchKeywords;
    private String relationId;
    /**
     * teacherId is a long, while id, gotoCourseId and relationId are Strings. teacherId reads 0
     * when absent.
     */
    private long teacherId;
    /**
     * Defaults to 0. No branching on type happens in this class.
     */
    private int type;
    private String videoUrl;

    public String getButtonInfo() {
        return buttonInfo;
    }

    public void setButtonInfo(String buttonInfo) {
        this.buttonInfo = buttonInfo;
    }

    public String getGotoCourseId() {
        return gotoCourseId;
    }

    public void setGotoCourseId(String gotoCourseId) {
        this.gotoCourseId = gotoCourseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw int. A caller that tests == 1 treats 2 the same as 0.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsJoinLive() {
        return isJoinLive;
    }

    public void setIsJoinLive(int isJoinLive) {
        this.isJoinLive = isJoinLive;
    }

    public int getIsRecommendCourse() {
        return isRecommendCourse;
    }

    public void setIsRecommendCourse(int isRecommendCourse) {
        this.isRecommendCourse = isRecommendCourse;
    }

    public int getIsShowLectureList() {
        return isShowLectureList;
    }

    public void setIsShowLectureList(int isShowLectureList) {
        this.isShowLectureList = isShowLectureList;
    }

    public String getLectureListUrl() {
        return lectureListUrl;
    }

    public void setLectureListUrl(String lectureListUrl) {
        this.lectureListUrl = lectureListUrl;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public int getLectureStatus() {
        return lectureStatus;
    }

    public void setLectureStatus(int lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public String getLiveDescribe() {
        return liveDescribe;
    }

    public void setLiveDescribe(String liveDescribe) {
        this.liveDescribe = liveDescribe;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getMallButtonInfo() {
        return mallButtonInfo;
    }

    public void setMallButtonInfo(String mallButtonInfo) {
        this.mallButtonInfo = mallButtonInfo;
    }

    public String getMallSearchKeywords() {
        return mallSearchKeywords;
    }

    public void setMallSearchKeywords(String mallSearchKeywords) {
        this.mallSearchKeywords = mallSearchKeywords;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
