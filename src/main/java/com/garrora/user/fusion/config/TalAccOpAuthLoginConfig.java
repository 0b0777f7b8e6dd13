/*
 * Style and link settings for the carrier one-click login page, exposed both as public fields and
 * through setters that return this for chaining. Unset strings stay null, privacyColor stays 0 and
 * fullScreen stays false, so a reader cannot tell an unset colour from 0.
 */
package com.garrora.user.fusion.config;

/**
 * 运营商一键登录页样式配置
 */
public class TalAccOpAuthLoginConfig {
    public String logBtnBackgroundPath;
    public String iconPath;
    public int privacyColor;
    public boolean fullScreen;
    public String userProtocolUrl;
    public String privacyProtocolUrl;

    /**
     * Setters only assign; paths and URLs are not checked.
     */
    public TalAccOpAuthLoginConfig setLogBtnBackgroundPath(String path) {
        logBtnBackgroundPath = path;
        return this;
    }

    public TalAccOpAuthLoginConfig setIconPath(String path) {
        iconPath = path;
        return this;
    }

    public TalAccOpAuthLoginConfig setPrivacyColor(int color) {
        privacyColor = color;
        return this;
    }

    public TalAccOpAuthLoginConfig setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public TalAccOpAuthLoginConfig setUserProtocolUrl(String url) {
        userProtocolUrl = url;
        return this;
    }

    public TalAccOpAuthLoginConfig setPrivacyProtocolUrl(String url) {
        privacyProtocolUrl = url;
        return this;
    }
}
