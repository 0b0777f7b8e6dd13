/*
 * A plain, unsynchronized holder for the teacher's RTC-room flag, IRC nickname and video
 * SurfaceView, owned by TeacherStateManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.view.SurfaceView;

public class TeacherState {

    private boolean inRTCRoom;

    private String ircNickName;

    private SurfaceView surfaceView;

    public boolean isInRTCRoom() {
        return inRTCRoom;
    }

    public void setInRTCRoom(boolean inRTCRoom) {
        this.inRTCRoom = inRTCRoom;
    }

    String getIrcNickName() {
        return ircNickName;
    }

    /**
     * Package-private, so outside code sets the nickname only through TeacherStateManager, which
     * writes it once.
     */
    void setIrcNickName(String ircNickName) {
        this.ircNickName = ircNickName;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
