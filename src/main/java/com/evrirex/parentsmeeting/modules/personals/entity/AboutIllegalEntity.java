/*
 * Data holder for one warning item on the about page: title, subtitle, body text, an integer type
 * and a jump URL, each with a getter and setter and no logic.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 关于页面的警示条目
 */
public class AboutIllegalEntity implements Serializable {

    private String title;
    private String content;
    private String subTitle;
    /**
     * Integer category; this class stores it without interpreting any value, and it reads 0 when
     * unset.
     */
    private int type;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
