/*
 * Holds one banner entry: a title, an image URL and the Action attached to it, with no logic
 * beyond getters and setters.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 学习中心续报横幅的一条
 */
public class Headline {

    private String title;
    private String imgUrl;
    /**
     * Null when the entry was built without one.
     */
    private Action action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
