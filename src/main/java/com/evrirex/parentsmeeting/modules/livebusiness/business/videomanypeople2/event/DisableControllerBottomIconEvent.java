/*
 * Flags for disabling bottom icons: isDisable comes from the constructor, and isOnlyDisableVideo
 * can be set afterwards through a chained setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 禁用掉底部的图标
 */
public class DisableControllerBottomIconEvent {

    private boolean isOnlyDisableVideo;

    private boolean isDisable;

    public DisableControllerBottomIconEvent(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public boolean isOnlyDisableVideo() {
        return isOnlyDisableVideo;
    }

    /**
     * Returns this so the call chains onto the constructor, e.g. new
     * DisableControllerBottomIconEvent(true).setOnlyDisableVideo(true); if it is never called, the
     * flag stays false.
     */
    public DisableControllerBottomIconEvent setOnlyDisableVideo(boolean onlyDisableVideo) {
        isOnlyDisableVideo = onlyDisableVideo;
        return this;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }
}
