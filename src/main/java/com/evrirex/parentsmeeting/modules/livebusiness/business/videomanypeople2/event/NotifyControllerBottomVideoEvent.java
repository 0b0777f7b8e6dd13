/*
 * Mutable pair of flags: whether the camera is open and whether only the UI should be refreshed.
 * Both are false on a new instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 切换底部视频图标
 */
public class NotifyControllerBottomVideoEvent {

    /**
     * 是否打开摄像头
     */
    private boolean isOpenCamera;

    /**
     * Set independently of isOpenCamera; nothing here stops both being true.
     */
    private boolean isOnlyUpdateUI;

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public boolean isOnlyUpdateUI() {
        return isOnlyUpdateUI;
    }

    public void setOnlyUpdateUI(boolean onlyUpdateUI) {
        isOnlyUpdateUI = onlyUpdateUI;
    }
}
