/*
 * Carries a new participant list and four flags telling the receiver which change produced it:
 * video on or off, mic up or down, a voice-only change, or a change to the user's own tile. The
 * flags are independent, so several may be true at once, and each stays false until its setter is
 * called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

/**
 * @desc 更新在线列表和ui显示的event
 */
public class UpdateVideoManyPeopleListUIEvent {
    private boolean isVideo;//是否是上下视频的UID
    private boolean isVoice;//是否是上下麦的UID
    private boolean isJustVoice;//是否是修改多人语音的UID
    private boolean isUpdateMe;//是否修改自己头像的对应的UID

    /**
     * Stored by reference, so later changes the sender makes to this list show through to
     * receivers.
     */
    private List<VideoManyPeopleEntity> newList;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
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

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }
}
