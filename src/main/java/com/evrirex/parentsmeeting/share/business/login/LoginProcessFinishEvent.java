/*
 * An immutable event marking the end of the login steps; it carries the alreadyLogin flag given at
 * construction.
 */
package com.evrirex.parentsmeeting.share.business.login;

/**
 * 登录流程（登录后的设置年级、密码等步骤）结束
 */
public class LoginProcessFinishEvent {
    private final boolean alreadyLogin;

    public LoginProcessFinishEvent(boolean alreadyLogin) {
        this.alreadyLogin = alreadyLogin;
    }

    public boolean isAlreadyLogin() {
        return alreadyLogin;
    }
}
