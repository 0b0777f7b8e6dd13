/*
 * Describes a teacher on a course card: title, content text, image address, a type code and a
 * detail address, all stored as plain strings without checks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程卡片上的老师
 */
public class TeacherInfo {

    private String title;
    private String content;
    private String imgUrl;
    /**
     * Type code kept as text and not interpreted here; like detailUrl, it may be null.
     */
    private String type;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
