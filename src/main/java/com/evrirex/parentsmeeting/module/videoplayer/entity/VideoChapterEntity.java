package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

/**
 * 课程的一章及其各讲
 */
public class VideoChapterEntity implements java.io.Serializable {
    public VideoCourseEntity mVideoCourseEntity;
    private boolean isAdditionalChapter;

    public boolean isAdditionalChapter() {
        return isAdditionalChapter;
    }

    public void setIsAdditionalChapter(boolean isAdditionalChapter) {
        this.isAdditionalChapter = isAdditionalChapter;
    }
    private List<VideoSectionEntity> lstVideoSection = new java.util.ArrayList<>();

    public List<VideoSectionEntity> getLstVideoSection() {
        return lstVideoSection;
    }

    public void setLstVideoSection(List<VideoSectionEntity> lstVideoSection) {
        this.lstVideoSection = lstVideoSection;
    }
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    private String vChapterID;

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }
    private String vChapterName;

    public String getvChapterName() {
        return vChapterName;
    }

    public void setvChapterName(String vChapterName) {
        this.vChapterName = vChapterName;
    }
    private String vShowCourseTitle;

    public String getvShowCourseTitle() {
        return vShowCourseTitle;
    }

    public void setvShowCourseTitle(String vShowCourseTitle) {
        this.vShowCourseTitle = vShowCourseTitle;
    }
    private boolean additionalChapter;

    public void setAdditionalChapter(boolean additionalChapter) {
        this.additionalChapter = additionalChapter;
    }
    private String vCourseID;

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }
}
