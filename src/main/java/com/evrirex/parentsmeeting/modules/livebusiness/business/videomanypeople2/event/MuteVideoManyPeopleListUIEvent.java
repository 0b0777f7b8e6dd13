/*
 * Mutable single flag, isMute; the default constructor leaves it false until setMute runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 禁用显示视频的list滑动
 */
public class MuteVideoManyPeopleListUIEvent {

    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
