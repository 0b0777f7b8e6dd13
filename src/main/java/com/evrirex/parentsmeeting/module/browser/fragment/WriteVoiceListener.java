/*
 * Callback contract with three notifications and no shared state.
 */
package com.evrirex.parentsmeeting.module.browser.fragment;

/**
 * 评论框语音输入开始与退出的通知
 */
public interface WriteVoiceListener {
    void onVoiceStart();

    void onDismiss();

    void onVoiceQuite();
}
