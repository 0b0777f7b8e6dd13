/*
 * Result for the second-floor slot: the inherited tracking record plus one second-floor data
 * object, which stays null until set.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

/**
 * 二楼广告
 */
public class SFAdvertEntity extends BaseAdvertEntity {
    private SecondFloorEntity secondFloorEntity;

    public SecondFloorEntity getSecondFloorEntity() {
        return secondFloorEntity;
    }

    public void setSecondFloorEntity(SecondFloorEntity secondFloorEntity) {
        this.secondFloorEntity = secondFloorEntity;
    }
}
