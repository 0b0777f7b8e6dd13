/*
 * Serializable prompt about syncing to the class, with title, text and desc as plain strings and
 * is_sync and is_show mapped onto isSync and isShow.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 同步到班级的提示
 */
public class OrationSyncInfo implements Serializable {
    /**
     * Both flags are strings rather than booleans, so callers compare text; nothing here restricts
     * their values, and a missing key leaves null.
     */
    @SerializedName("is_sync")
    private String isSync;
    @SerializedName("is_show")
    private String isShow;
    private String title;
    private String text;
    private String desc;

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
