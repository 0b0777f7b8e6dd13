/*
 * What the login page container offers: switching between password and code login while keeping
 * the phone number and agreement state, loading and keyboard control, and a status dialog whose
 * result returns through LoginStatusCallback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view;

import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;

/**
 * 登录页：切换验证码/密码登录、加载框、键盘、状态提示
 */
public interface LoginView {
    void showPasswordLogin(String fastLoginPhoneNumber, boolean checkedAgreement);

    void showFastLogin(String fastLoginPhoneNumber, boolean checkedAgreement);

    void showKeyboard();

    void hildKeyboard();

    void loginFinish();

    void showLoading();

    void dismissLoading();

    void showLoginStatusDialog(int type, String loginOutMsg, LoginStatusCallback callback);
}
