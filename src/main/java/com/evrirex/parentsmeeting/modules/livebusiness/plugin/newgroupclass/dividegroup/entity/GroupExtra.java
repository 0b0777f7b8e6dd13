/*
 * Plain mutable bean with no checks of its own: each field stays null until its setter runs, and
 * each getter returns exactly what was last stored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * The names and avatar a student reports to his group.
 */
public class GroupExtra {

    private String englishName;
    private String chineseName;
    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String iconUrl;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
