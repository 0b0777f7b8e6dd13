/*
 * Share parameters carried by the share interaction entry: title, description, tip and the link to
 * share. It is a plain holder with no validation, so each field is null when absent and passed on
 * as is.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 分享参数
 */
public class CtLiteracyShareEntity {
    private String title;
    private String description;
    private String tip;
    private String url;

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

}
