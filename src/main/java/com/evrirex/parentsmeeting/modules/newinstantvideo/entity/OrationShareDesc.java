/*
 * Serializable share copy holding a title, a description and a page link mapped from share_url;
 * both OrationVideoInfo and OratorOrationRecords carry one under the key share_desc.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 视频分享文案
 */
public class OrationShareDesc implements Serializable {
    private String title;
    private String description;
    @SerializedName("share_url")
    private String shareUrl;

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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
