/*
 * Plain data holder for a team member's display name and avatar URL, with a getter and a setter
 * for each field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

/**
 * 战队成员的展示信息：英文名(或名字)和头像
 */
public class Extra {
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
