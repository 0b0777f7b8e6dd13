/*
 * Holds one advert slot's result: the tracking record inherited from the base class plus the list
 * of adverts parsed for that slot.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.util.List;

/**
 * 广告位数据：打点数据和广告列表
 */
public class AdvertEntity extends BaseAdvertEntity {
    private List<AdvertDetailEntity> detailList;

    public List<AdvertDetailEntity> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<AdvertDetailEntity> detailList) {
        this.detailList = detailList;
    }
}
