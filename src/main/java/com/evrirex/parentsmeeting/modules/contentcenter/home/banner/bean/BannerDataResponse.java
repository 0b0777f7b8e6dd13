/*
 * Carries the second-floor content and its ad tracking entity from SearchHttpManager to its
 * callback. Both fields start null and are set one by one after a successful parse.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SecondFloorEntity;

/**
 * 首页顶部广告（二楼）的数据：二楼内容和广告上报信息
 */
public class BannerDataResponse {
    private SecondFloorEntity secondFloorEntity;
    /**
     * Can be null even when secondFloorEntity is set, since SearchHttpManager copies whatever the
     * parser produced.
     */
    private AdvertUmsEntity advertUmsEntity;

    public SecondFloorEntity getSecondFloorEntity() {
        return secondFloorEntity;
    }

    public void setSecondFloorEntity(SecondFloorEntity secondFloorEntity) {
        this.secondFloorEntity = secondFloorEntity;
    }

    public AdvertUmsEntity getAdvertUmsEntity() {
        return advertUmsEntity;
    }

    public void setAdvertUmsEntity(AdvertUmsEntity advertUmsEntity) {
        this.advertUmsEntity = advertUmsEntity;
    }
}
