/*
 * Plain data holder for one fan light-board level: level number, name, md5, icon, icon URL and
 * local icon path. Each field has a getter and a setter with no checks. Until set, the strings are
 * null and lightboardLevel is 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

/**
 * 粉丝灯牌的一级配置：等级、名称、图标（md5 为下载后的文件名）及下载后的本地路径
 */
public class LightsConfig {
    private int lightboardLevel;
    private String lightboardName;
    private String md5;
    private String icon;
    private String iconUrl;
    /**
     * The class never derives iconPath from md5, icon or iconUrl, so a caller must set it.
     */
    private String iconPath;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
