/*
 * Shared base for advert slot results: each instance starts with its own empty tracking record, so
 * getAdvertUmsEntity returns non-null until a setter passes null.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 广告位数据的公共部分：打点数据
 */
public class BaseAdvertEntity implements Serializable {
    private AdvertUmsEntity advertUmsEntity = new AdvertUmsEntity();

    public AdvertUmsEntity getAdvertUmsEntity() {
        return advertUmsEntity;
    }

    public void setAdvertUmsEntity(AdvertUmsEntity advertUmsEntity) {
        this.advertUmsEntity = advertUmsEntity;
    }
}
