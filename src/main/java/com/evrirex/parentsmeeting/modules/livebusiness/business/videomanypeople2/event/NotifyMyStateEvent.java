/*
 * Mutable snapshot of two flags, voice open and camera open. Each is set by its own setter,
 * neither depends on the other, and both are false on a new instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 同步自己的状态
 */
public class NotifyMyStateEvent {

    /**
     * 麦克风图标
     */
    private boolean isOpenVoice;

    /**
     * 摄像头图标
     */
    private boolean isOpenCamera;

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }
}
