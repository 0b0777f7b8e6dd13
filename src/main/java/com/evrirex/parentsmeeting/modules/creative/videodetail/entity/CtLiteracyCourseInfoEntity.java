/*
 * Describes the course a video belongs to: its identity, name, expiry tip, an int purchase state
 * and a course flag.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 课程信息：isBuy 已购买与否，course 为课程（非单个视频）
 */
public class CtLiteracyCourseInfoEntity {
    /**
     * Values for isBuy. isBuy defaults to 0, so a purchase state that was never set reads as
     * COURSE_TYPE_NOBUY.
     */
    public static final int COURSE_TYPE_NOBUY = 0;
    public static final int COURSE_TYPE_BUY = 1;

    private String id;
    private String name;
    private String expireTips;
    /**
     * Kept as an int rather than a boolean so it can be compared with COURSE_TYPE_NOBUY and
     * COURSE_TYPE_BUY; values other than 0 and 1 are not rejected.
     */
    private int isBuy;
    private boolean course;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpireTips() {
        return expireTips;
    }

    public void setExpireTips(String expireTips) {
        this.expireTips = expireTips;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public boolean isCourse() {
        return course;
    }

    public void setCourse(boolean course) {
        this.course = course;
    }

}
