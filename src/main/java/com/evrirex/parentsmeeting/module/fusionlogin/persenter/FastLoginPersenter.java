/*
 * Presenter contract for code login: request an SMS code, log in with the code or through
 * loginBywx, and fetch process data for a code and tag.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 验证码登录
 */
public interface FastLoginPersenter {
    void getAutoCode(String phoneNumber, String areaCode);

    void loginByCode(String phoneCode, String phone, String phoneNumber, String tokenClean, String tag);

    void getProcessData(String code, String tag);

    void loginBywx(String code, String phoneCode, String tag, String phone);
}
