/*
 * Holds the header of the study-center list: type, a course flag, tips text, an Action and
 * Headline banners, as plain fields without logic.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 学习中心列表的头部信息
 */
public class HeaderInfo {

    private String type;
    /**
     * A string, not a boolean, so callers compare text; it is null when the server omits it.
     */
    private String hasCourse;
    private String tips;
    private Action action;
    /**
     * The getter returns this same list instance, so edits made through it change this header.
     */
    private List<Headline> banners;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHasCourse() {
        return hasCourse;
    }

    public void setHasCourse(String hasCourse) {
        this.hasCourse = hasCourse;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public List<Headline> getBanners() {
        return banners;
    }

    public void setBanners(List<Headline> banners) {
        this.banners = banners;
    }
}
