/*
 * Serializable holder for one chapter of a course: its ids and names, display and selection state,
 * redemption data, its sections and its study items. VideoCourseEntity keeps these in its chapter
 * list and splits them into pages by the additional-chapter flag. Each chapter can point back to
 * its course through a public field. The collections start as empty lists, so reads need no null
 * check until a setter replaces them.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.ArrayList;

import java.util.List;

/**
 * 课程的一章及其各讲
 */
public class VideoChapterEntity implements java.io.Serializable {
    /**
     * Public back-reference to the owning course, and no method here sets it. Because the course
     * is Serializable, serializing a chapter with this set writes the whole course along with it.
     */
    public VideoCourseEntity mVideoCourseEntity;
    /**
     * VideoCourseEntity.fetchShowVideoCourseList reads this to keep regular and additional
     * chapters apart; only setIsAdditionalChapter changes it.
     */
    private boolean isAdditionalChapter;

    public boolean isAdditionalChapter() {
        return isAdditionalChapter;
    }

    public void setIsAdditionalChapter(boolean isAdditionalChapter) {
        this.isAdditionalChapter = isAdditionalChapter;
    }
    /**
     * Starts empty. The setter stores the caller's list itself, so the caller's later changes show
     * here, and passing null makes the getter return null.
     */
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
    /**
     * Separate from isAdditionalChapter: setAdditionalChapter writes only this field, no getter
     * here reads it, and it has no part in chapter paging.
     */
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

    /** 兑换课的有效期 */
    private String validDate;
    private String teacherImg;
    /** 已发布的小节 */
    private ArrayList<String> sectionIds = new ArrayList<>();
    /** 兑换课 1 已兑换 */
    private int chapterStudyStatus;
    /** 兑换课的学生课程 id */
    private String subCardId;
    /** 本章的学习项 */
    private List<StudyStatus> studyStatusList = new ArrayList<>();

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this chapter's published-section
     * ids directly.
     */
    public ArrayList<String> getSectionIds() {
        return sectionIds;
    }

    public void setSectionIds(ArrayList<String> sectionIds) {
        this.sectionIds = sectionIds;
    }

    public int getChapterStudyStatus() {
        return chapterStudyStatus;
    }

    public void setChapterStudyStatus(int chapterStudyStatus) {
        this.chapterStudyStatus = chapterStudyStatus;
    }

    public String getSubCardId() {
        return subCardId;
    }

    public void setSubCardId(String subCardId) {
        this.subCardId = subCardId;
    }

    /**
     * Returns the live list; items are StudyStatus entries whose type code tells what kind of
     * study item each is.
     */
    public List<StudyStatus> getStudyStatusList() {
        return studyStatusList;
    }

    public void setStudyStatusList(List<StudyStatus> studyStatusList) {
        this.studyStatusList = studyStatusList;
    }

    /**
     * 本章的一个学习项（106 为古诗背诵）
     */
    public static class StudyStatus implements java.io.Serializable {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
