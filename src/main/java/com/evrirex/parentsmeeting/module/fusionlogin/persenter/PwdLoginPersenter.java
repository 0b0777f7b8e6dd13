/*
 * Presenter contract for password login; loginWx continues a login from the account code that
 * login obtained.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 账号密码登录
 */
public interface PwdLoginPersenter {
    void login(String userName, String password, String sourceUrl);

    void loginWx(String code, String mobile, String password, String sourceUrl);
}
