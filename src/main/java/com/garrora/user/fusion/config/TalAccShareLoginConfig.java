/*
 * Style and link settings for the share login page, held in public fields; the ints default to 0
 * and the URLs to null until set.
 */
package com.garrora.user.fusion.config;

/**
 * 分享登录页样式配置
 */
public class TalAccShareLoginConfig {
    public int btnLoginColor;
    public int btnLoginRadius;
    public String privacyProtocolUrl;
    public String userProtocolUrl;

    /**
     * Setters only assign and return this, so calls can be chained in any order.
     */
    public TalAccShareLoginConfig setBtnLoginColor(int color) {
        btnLoginColor = color;
        return this;
    }

    public TalAccShareLoginConfig setBtnLoginRadius(int radius) {
        btnLoginRadius = radius;
        return this;
    }

    public TalAccShareLoginConfig setPrivacyProtocolUrl(String url) {
        privacyProtocolUrl = url;
        return this;
    }

    public TalAccShareLoginConfig setUserProtocolUrl(String url) {
        userProtocolUrl = url;
        return this;
    }
}
