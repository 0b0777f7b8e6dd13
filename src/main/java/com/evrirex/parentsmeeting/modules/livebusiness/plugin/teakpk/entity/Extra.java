package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * The name and avatar a student reports to his PK team.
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
