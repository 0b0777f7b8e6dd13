/*
 * Immutable record of one user's mute change: type selects audio or video, userId names the user,
 * and mute gives the new state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 关闭视频或者音频
 */
public class DidAudioOrVideoMuteEvent {
    /**
     * Expected to be TYPE_VIDEO or TYPE_AUDIO, but the constructor does not check the value.
     */
    private int type;
    private Long userId;
    private boolean mute;
    //2视频，3音频
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;


    public DidAudioOrVideoMuteEvent(int type, Long userId, boolean mute) {
        this.type = type;
        this.userId = userId;
        this.mute = mute;
    }

    public int getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isMute() {
        return mute;
    }
}
