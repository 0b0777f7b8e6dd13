/*
 * A mutable holder that pairs a participant list with one flag for the user's own mic up or down
 * change. The list is kept by reference and isVoice defaults to false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

/**
 * @desc 修改自己的视频头像的UID的event
 */
public class UpdateVideoManyPeopleMyVoiceUIEvent {
    //是否是自己上下麦的UID
    private boolean isVoice;
    private List<VideoManyPeopleEntity> newList;

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }
}
