/*
 * Event carrying the new login state, with an optional logout type set through a chainable setter.
 */
package com.evrirex.common.login;

/**
 * 登录状态变化事件：登录成功时 isAlreadyLogin 为 true，登出时为 false 并带登出类型
 */
public class LoginActionEvent {
    private final boolean isAlreadyLogin;
    /**
     * Stays 0 unless setLogoutType is called, as for login events.
     */
    private int logoutType;

    public LoginActionEvent(boolean isAlreadyLogin) {
        this.isAlreadyLogin = isAlreadyLogin;
    }

    public boolean isAlreadyLogin() {
        return isAlreadyLogin;
    }

    public int getLogoutType() {
        return logoutType;
    }

    public LoginActionEvent setLogoutType(int logoutType) {
        this.logoutType = logoutType;
        return this;
    }
}
