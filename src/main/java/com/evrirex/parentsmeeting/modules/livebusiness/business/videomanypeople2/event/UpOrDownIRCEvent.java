/*
 * Mutable description of an up or down action: a direction flag, one VideoManyPeopleEntity, a
 * local flag and a list of entities, each set independently with its own setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

/**
 * 发送IRC上下台
 */
public class UpOrDownIRCEvent {

    /**
     * 上台or下台
     */
    private boolean isGoUp;

    /**
     * 要上台的学生的信息
     */
    private VideoManyPeopleEntity entity;

    /**
     * 是否本机
     */
    private boolean isLocal;

    /**
     * Held alongside entity with no rule between the two here. Both are null until set, and the
     * setter keeps the list reference as passed without copying it.
     */
    private List<VideoManyPeopleEntity> entityList;

    public boolean isGoUp() {
        return isGoUp;
    }

    public void setGoUp(boolean goUp) {
        isGoUp = goUp;
    }

    public VideoManyPeopleEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoManyPeopleEntity entity) {
        this.entity = entity;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public List<VideoManyPeopleEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<VideoManyPeopleEntity> entityList) {
        this.entityList = entityList;
    }
}
