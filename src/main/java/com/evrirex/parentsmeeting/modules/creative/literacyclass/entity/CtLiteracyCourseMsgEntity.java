/*
 * Display fields for one recommended course card, read through the itemMsg of
 * CtLiteracyCourseDetailChildEntity. It holds its own id beside the parent's id, and nothing ties
 * the two together.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 推荐课程的展示信息
 */
public class CtLiteracyCourseMsgEntity {
    private String id;
    private String title;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
