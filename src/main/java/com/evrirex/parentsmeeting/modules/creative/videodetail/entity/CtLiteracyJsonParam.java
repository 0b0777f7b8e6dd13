/*
 * Carries the detail page's entry parameters as a Serializable bean, so an instance can be passed
 * wherever Java serialization is required. It mixes video identity, course and section position,
 * video type and origin data, all set through plain setters with no checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.io.Serializable;

/**
 * 视频详情页的入参：视频（item_id、videoSource）、所在课程与讲次，以及来源
 */
public class CtLiteracyJsonParam implements Serializable {
    /**
     * Every field is a String or an int, so serialization needs no other Serializable types. A
     * field of a non-serializable type would make serialization fail at runtime.
     */
    private String videoSource;
    /**
     * The snake-case name carries into the accessors (getItem_id, getVideo_id), so tools that
     * derive property names from getters see item_id and video_id.
     */
    private String item_id;
    private String video_id;
    private String courseId;
    private String stuCouId;
    private String planId;
    private String sectionId;
    /**
     * An int that defaults to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int sectionIndex;
    /**
     * The int codes here have no range checked, and 0 is their unset default.
     */
    private int videoType;
    private int fromType;
    /**
     * The origin is held in two forms, fromType as an int and sourceType as a String, and nothing
     * here keeps them in sync.
     */
    private String sourceType;
    private String spaceClassId;
    private String localComment;
    private String locationType;
    private String prePagerUid;

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSpaceClassId() {
        return spaceClassId;
    }

    public void setSpaceClassId(String spaceClassId) {
        this.spaceClassId = spaceClassId;
    }

    public String getLocalComment() {
        return localComment;
    }

    public void setLocalComment(String localComment) {
        this.localComment = localComment;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getPrePagerUid() {
        return prePagerUid;
    }

    public void setPrePagerUid(String prePagerUid) {
        this.prePagerUid = prePagerUid;
    }

}
