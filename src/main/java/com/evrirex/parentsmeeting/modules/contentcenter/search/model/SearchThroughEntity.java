/*
 * Holds one direct-result entry for search suggestions: a view type plus title, subtitle, image,
 * button text and jump string. Each field has a plain getter and setter with no checks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

/**
 * 搜索联想里的直达项：标题、副标题、图和跳转
 */
public class SearchThroughEntity {
    /**
     * viewType defaults to 0 when unset, so any code branching on it sees 0 for entries that were
     * never given a type.
     */
    private int viewType;
    private String title;
    private String subtitle;
    private String img;
    private String buttonText;
    private String jump;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
