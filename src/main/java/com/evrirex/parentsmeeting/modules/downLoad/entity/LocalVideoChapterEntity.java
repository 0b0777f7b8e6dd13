/*
 * Chapter row stored through xUtils in the local_video_chapter_entity table, with the chapter's
 * ids, display names and section count as columns. It also carries in-memory links up to its
 * course and down to its sections. These links are not columns, so they do not survive a database
 * round trip and have to be set again on loaded rows.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import com.evrirex.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 本地（已下载）课程的一章
 */
@Table(name = "local_video_chapter_entity")
public class LocalVideoChapterEntity extends BaseEntity {
    /**
     * Back-reference to the owning course. It has no Column annotation, so xUtils neither saves
     * nor restores it, and it is null on rows read from the table until something assigns it.
     */
    public LocalVideoCourseEntity mLocalVideoCourseEntity;
    /**
     * Starts as an empty list, so getLstVideoSection returns null only if the setter is given
     * null.
     */
    private List<LocalVideoSectionEntity> lstVideoSection = new ArrayList<>();

    public List<LocalVideoSectionEntity> getLstVideoSection() {
        return lstVideoSection;
    }

    public void setLstVideoSection(List<LocalVideoSectionEntity> lstVideoSection) {
        this.lstVideoSection = lstVideoSection;
    }
    @Column(name = "show_name")
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
    @Column(name = "vchapter_id")
    private String vChapterID;

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }
    @Column(name = "vchapter_name")
    private String vChapterName;

    public String getvChapterName() {
        return vChapterName;
    }

    public void setvChapterName(String vChapterName) {
        this.vChapterName = vChapterName;
    }
    @Column(name = "vcourse_id")
    private String vCourseID;

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }
    @Column(name = "vsection_num")
    private int vSectionNum;

    public int getvSectionNum() {
        return vSectionNum;
    }

    public void setvSectionNum(int vSectionNum) {
        this.vSectionNum = vSectionNum;
    }
    @Column(name = "vshow_course_title")
    private String vShowCourseTitle;

    public String getvShowCourseTitle() {
        return vShowCourseTitle;
    }

    public void setvShowCourseTitle(String vShowCourseTitle) {
        this.vShowCourseTitle = vShowCourseTitle;
    }
}
