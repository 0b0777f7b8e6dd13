/*
 * Plain mutable bean for one danmaku image resource; all fields start at 0 or null and are set
 * through setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * 弹幕的一张图片资源：id、类型（1 图标，2 昵称挂件，3 称号）、地址，md5 为下载后的文件名
 */
public class DanmuConfig {
    private int id;
    /**
     * Not checked against the listed types, so any int is stored.
     */
    private int picTypeId;
    private String url;
    private String md5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPicTypeId() {
        return picTypeId;
    }

    public void setPicTypeId(int picTypeId) {
        this.picTypeId = picTypeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
