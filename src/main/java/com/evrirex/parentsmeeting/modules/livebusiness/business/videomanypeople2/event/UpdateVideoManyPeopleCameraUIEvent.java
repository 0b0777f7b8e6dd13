/*
 * Mutable camera-UI update for one uid, carrying three separate flags: isCamera, isJustCamera and
 * isUpdateMe. The flags default to false and uid defaults to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 通知VideoManyPeopleAdapter刷新视图
 */
public class UpdateVideoManyPeopleCameraUIEvent {

    private long uid;

    private boolean isCamera;

    /**
     * Independent of isCamera; nothing here enforces a combination, so any of the four pairings of
     * the two flags can be sent.
     */
    private boolean isJustCamera;

    /**
     * 是否是更改自己的ui
     */
    private boolean isUpdateMe;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isJustCamera() {
        return isJustCamera;
    }

    public void setJustCamera(boolean justCamera) {
        isJustCamera = justCamera;
    }

    public boolean isUpdateMe() {
        return isUpdateMe;
    }

    public void setUpdateMe(boolean updateMe) {
        isUpdateMe = updateMe;
    }
}
