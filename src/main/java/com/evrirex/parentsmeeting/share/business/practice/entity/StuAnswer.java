/*
 * Holds one answer's text, which can be changed, and its list of image urls.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的一个答案：文字内容与截图
 */
public class StuAnswer {
    private String content;
    /**
     * The list is made when the object is created and no setter replaces it. getImgUrl returns
     * this same list, so changes callers make to it show up in the object.
     */
    private List<String> imgUrl = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }
}
