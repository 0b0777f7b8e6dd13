/*
 * PwdLoginPersenterImpl uses the five-argument loginErrorOrWaring for SDK notices and the
 * two-argument one for SDK errors.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * 账号密码登录页
 */
public interface PasswordLoginView {
    void showToast(String msg);

    void loginErrorOrWaring(int status, String msg, String loginCode, String mobile, String password);

    void loginErrorOrWaring(int status, String msg);

    void finish();

    void showLoading();

    void dismissLoading();
}
