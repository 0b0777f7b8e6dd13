/*
 * Creator details that are set once in the constructor and have no setters.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import java.io.Serializable;

/**
 * 名师主页各个标签页共用的名师信息，经Bundle传给标签页
 */
public class CreatorInfoEntity implements Serializable {
    private String creatorId;
    private String teacherId;
    private int type;
    private boolean isFollowed;

    /**
     * All four values are fixed here, but only creatorId and teacherId have getters.
     */
    public CreatorInfoEntity(String creatorId, String teacherId, int type, boolean isFollowed) {
        this.creatorId = creatorId;
        this.teacherId = teacherId;
        this.type = type;
        this.isFollowed = isFollowed;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTeacherId() {
        return teacherId;
    }
}
