/*
 * Empty implementations of every input menu event, so a subclass overrides only the ones it needs
 * and the rest do nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import com.evrirex.contentcommon.entity.EmojiBean;

/**
 * InputMenuView 的回调，页面只重写关心的方法
 */
public class OnInputMenuImplListener {

    public void onTxtSendClick(String txt) {
    }

    public void onVoiceSend(String voicePath, int voiceLength, String voiceType) {
    }

    public void onBigEmojiSend(EmojiBean emojiBean) {
    }

    public void onInputExpand(boolean expandFlag) {
    }

    public void onInputLayoutChange() {
    }

    public void onVoiceStart() {
    }

    public void onVoiceComplete(String filePath) {
    }

    public void onVoiceCancel() {
    }

    public void switchVoice(boolean isSend) {
    }
}
