/*
 * Serializable pair of a cover image and a video URL, read-only once Gson fills it.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;

/**
 * 跟读题的原音视频：封面与地址
 */
public class VideoEntity implements Serializable {
    private String cover;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
