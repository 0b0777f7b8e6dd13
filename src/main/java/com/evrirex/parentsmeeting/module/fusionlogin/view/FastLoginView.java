/*
 * Callbacks from the code login presenter. The longer loginErrorOrWarning also carries the login
 * code, phone code and number alongside the error.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * 验证码登录页
 */
public interface FastLoginView {
    void showToast(String toast);

    void sendSmsSuccess();

    void sendSmsFailure();

    void loginSuccess(String response);

    void loginFailure(String message);

    void loginErrorOrWarning(int errorCode, String errorMessage, String loginCode, String phoneCode, String phoneNumber);

    void loginErrorOrWarning(int code, String errorMessage);

    void finish();
}
