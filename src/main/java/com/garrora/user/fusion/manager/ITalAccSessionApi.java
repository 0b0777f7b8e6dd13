/*
 * Declares reads of the stored login state, plus token replacement and logout; TalAccSessionApiImp
 * implements it.
 */
package com.garrora.user.fusion.manager;

/**
 * 登录态：登录状态 1 已登录、0 未登录
 */
public interface ITalAccSessionApi {
    int getLoginStatus();

    String getToken();

    int getTokenType();

    int getIdentityMode();

    boolean setModifiedToken(String token);

    void logout(int snsOffline);

    void logout(int snsOffline, String from);
}
