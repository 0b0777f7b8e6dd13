/*
 * Mutable pair of flags: whether voice is open and whether only the UI should be refreshed. Both
 * are false on a new instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 切换底部的语音图标
 */
public class NotifyControllerBottomVoiceEvent {

    /**
     * 是否开启了语音
     */
    private boolean isOpenVoice;

    /**
     * Set independently of isOpenVoice; nothing here stops both being true.
     */
    private boolean isOnlyUpdateUI;


    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isOnlyUpdateUI() {
        return isOnlyUpdateUI;
    }

    public void setOnlyUpdateUI(boolean onlyUpdateUI) {
        isOnlyUpdateUI = onlyUpdateUI;
    }
}
