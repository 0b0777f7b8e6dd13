/*
 * Serializable top-level result that bundles a CollectNumEntity, a MyAchieveEntity and the ordered
 * list of MineV2ItemEntity rows; accessors only store and return these references.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 个人中心新版
 */
public class MineV2Entity implements Serializable {

    /**
     * Public as well as wrapped by accessors, so it can be read or replaced without going through
     * the setter.
     */
    public CollectNumEntity collectNumEntity;

    private  MyAchieveEntity achieveEntity;

    private List<MineV2ItemEntity> data ;

    public CollectNumEntity getCollectNumEntity() {
        return collectNumEntity;
    }

    public void setCollectNumEntity(CollectNumEntity collectNumEntity) {
        this.collectNumEntity = collectNumEntity;
    }

    public List<MineV2ItemEntity> getData() {
        return data;
    }

    public void setData(List<MineV2ItemEntity> data) {
        this.data = data;
    }

    public MyAchieveEntity getAchieveEntity() {
        return achieveEntity;
    }

    public void setAchieveEntity(MyAchieveEntity achieveEntity) {
        this.achieveEntity = achieveEntity;
    }
}
