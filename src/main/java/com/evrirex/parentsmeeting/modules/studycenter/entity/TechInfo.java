/*
 * Teacher type code and image address; type is a String, unlike TeacherInfoEntity's int, so codes
 * compare as text, "7" not 7.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 待办讲次的老师（type 4 辅导 5 外教 7 专属老师）
 */
public class TechInfo {
    private String type;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
