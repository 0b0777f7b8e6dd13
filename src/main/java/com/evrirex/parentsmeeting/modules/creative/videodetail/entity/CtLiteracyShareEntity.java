/*
 * Holds the text and links used to share a video: title, description, tip, page URL and image URL,
 * all plain strings.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 分享参数
 */
public class CtLiteracyShareEntity {
    private String title;
    private String description;
    private String tip;
    /**
     * Stored as given; no URL format is checked and null is allowed, and imageUrl is treated the
     * same way.
     */
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
