/*
 * Holds a lecturer medal's image URL and md5 through plain getters and setters. There is no
 * validation, and both fields stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * 主讲勋章配置：图片地址，md5 为下载后的文件名
 */
public class LecturerConfig {
    private String imgUrl;
    private String md5;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
