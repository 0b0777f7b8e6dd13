/*
 * Describes a voice change for one participant by uid, with three independent flags: mic up or
 * down versus voice on or off, a voice-only update, and whether it concerns the user's own tile.
 * All fields default to 0 or false, so an unset uid looks the same as uid 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * @desc 修改麦上的声音显示关联的UID的Event
 */
public class UpdateVideoManyPeopleVoiceUIEvent {
    private long uid;
    //是上下麦还是开启关闭语音
    private boolean isVoice;
    //是否是用于修改语音的UID
    private boolean isJustVoice;
    //是否是修改自己头像的对应的UID
    private boolean isUpdateMe;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public boolean isJustVoice() {
        return isJustVoice;
    }

    public void setJustVoice(boolean justVoice) {
        isJustVoice = justVoice;
    }

    public boolean isUpdateMe() {
        return isUpdateMe;
    }

    public void setUpdateMe(boolean updateMe) {
        isUpdateMe = updateMe;
    }
}
