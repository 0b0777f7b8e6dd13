/*
 * Gson fills id by its field name and remoteUrl from the remote_url key. Both start null, so a
 * reply missing either key leaves that getter returning null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一个文件的上传结果：文件标识（voice_url、video_url、img_url）与云端地址
 */
public class OratorUploadResult {
    private String id;
    @SerializedName("remote_url")
    private String remoteUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
