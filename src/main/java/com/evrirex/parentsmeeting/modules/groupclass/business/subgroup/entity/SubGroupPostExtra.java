/*
 * Holds the two strings attached to each member in a group report. Both start as null, and neither
 * the name nor the URL is checked.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

/**
 * 分组上报里每个组员的附加信息：英文名和头像
 */
public class SubGroupPostExtra {

    private String englishName;
    private String iconUrl;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
