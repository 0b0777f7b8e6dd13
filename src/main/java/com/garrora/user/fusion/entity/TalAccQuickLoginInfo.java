/*
 * Read-only record of one app's shared login. Icon, token, client id, update time and app name are
 * all set once in the constructor and exposed by getters, with no setters to change them later.
 */
package com.garrora.user.fusion.entity;

/**
 * 提供给其他应用的共享登录信息
 */
public class TalAccQuickLoginInfo {
    private String icon;
    private String token;
    private String clientId;
    private long updateTime;
    private String appName;

    public TalAccQuickLoginInfo(String icon, String token, String clientId, long updateTime, String appName) {
        this.icon = icon;
        this.token = token;
        this.clientId = clientId;
        this.updateTime = updateTime;
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getToken() {
        return token;
    }

    public String getClientId() {
        return clientId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getAppName() {
        return appName;
    }
}
