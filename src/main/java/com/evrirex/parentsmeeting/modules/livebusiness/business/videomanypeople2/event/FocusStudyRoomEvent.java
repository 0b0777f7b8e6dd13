/*
 * Immutable one-flag event recording whether the camera is open, fixed by the constructor with no
 * setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 专注力自习室
 */
public class FocusStudyRoomEvent {

    private boolean isOpenCamera;

    public FocusStudyRoomEvent(boolean isOpenCamera) {
        this.isOpenCamera = isOpenCamera;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }
}
