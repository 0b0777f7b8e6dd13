/*
 * Plain mutable bean for one streak rule. Every field starts at its Java default (0, null or
 * false), and setters store values without checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct;

/**
 * 连对规则的一条配置：连对次数、称号、图标（md5 为下载后的文件名），show 为是否正是这次要展示的规则
 */
public class CorrectConfig {
    private int count;
    private String iconName;
    private String iconUrl;
    private String title;
    private String md5;
    private boolean show;

    /**
     * count is a plain int, so zero or negative values are stored as given.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null ones print as null, so count 3 with
        // only title set to Gold gives CorrectConfig{count=3, iconName='null', iconUrl='null',
        // title='Gold', md5='null', show=false}.
        return "CorrectConfig{count=" + count + ", iconName='" + iconName + "', iconUrl='" + iconUrl
                + "', title='" + title + "', md5='" + md5 + "', show=" + show + '}';
    }
}
