/*
 * A mutable holder that pairs a participant list with one flag for whether the user's own camera
 * tile changed. isCamera stays false until setCamera is called, and the list is kept by reference.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

/**
 * @desc 修改自己的视频开启状态的UID的event
 */
public class UpdateVideoManyPeopleMyVideoCameraUIEvent {
    //是否开启自己视频头像的UID修改
    private boolean isCamera;
    private List<VideoManyPeopleEntity> newList;

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }
}
