/*
 * Holds the data fetched before a large live class starts: the student IRC id and room list, skin,
 * pattern, mode and live type, four teacher video strings and a video config entity. It is a plain
 * holder with getters and setters only; nothing is derived, checked or copied, so each value comes
 * back exactly as it was set, and any field not set stays null or 0.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.List;

/**
 * 大直播预初始化数据
 */

public class BigLivePreInitInfo {
    // psid 是 planId
    private String stuIrcId;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getIrcRooms; null until set.
     */
    private List<String> ircRooms;
    private int skinType;
    private int pattern; // 1大班模式，2小班模式，3, 逻辑混合
    /**
     * 直播模式
     * 2、一对一
     * 3、4-50人直播
     */
    private int mode;
    /**
     * liveType is an int code and liveTypeId a separate String; they are set independently and
     * never compared here.
     */
    private int liveType; // 直播类型

    private String liveTypeId;

    /**
     * The four video strings are independent: a main and a counselor video, each with an SD form,
     * and nothing here picks between normal and SD. The accessors keep the field names exactly as
     * written, so callers must use getMainTeacherVieo and getCourselorTeacherVideoSD as spelled.
     */
    private String mainTeacherVieo;
    private String counselorTeacherVideo;
    private String mainTeacherVideoSD;
    private String courselorTeacherVideoSD;

    /**
     * Package-private, unlike the private fields around it, so same-package code can reach it
     * without the accessors.
     */
    VideoConfigEntity videoConfigEntity;
    private String planId;

    public List<String> getIrcRooms() {
        return ircRooms;
    }

    public void setIrcRooms(List<String> ircRooms) {
        this.ircRooms = ircRooms;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public String getMainTeacherVieo() {
        return mainTeacherVieo;
    }

    public void setMainTeacherVieo(String mainTeacherVieo) {
        this.mainTeacherVieo = mainTeacherVieo;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public String getCourselorTeacherVideoSD() {
        return courselorTeacherVideoSD;
    }

    public void setCourselorTeacherVideoSD(String courselorTeacherVideoSD) {
        this.courselorTeacherVideoSD = courselorTeacherVideoSD;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public VideoConfigEntity getVideoConfigEntity() {
        return videoConfigEntity;
    }

    public void setVideoConfigEntity(VideoConfigEntity videoConfigEntity) {
        this.videoConfigEntity = videoConfigEntity;
    }
}
