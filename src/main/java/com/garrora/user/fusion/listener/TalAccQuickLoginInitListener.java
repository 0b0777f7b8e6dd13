/*
 * Has one method; no failure case is reported through it.
 */
package com.garrora.user.fusion.listener;

/**
 * 一键登录初始化完成
 */
public interface TalAccQuickLoginInitListener {
    void onInitSuccess();
}
