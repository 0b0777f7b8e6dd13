/*
 * Adds one order-success content item, held in info, to the BaseContentEntity fields. The setter
 * keeps the reference and the getter returns it unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;

public class ContentWxEntity extends BaseContentEntity {
    private OrderSuccessContentItemEntity info;

    public OrderSuccessContentItemEntity getInfo() {
        return info;
    }

    public void setInfo(OrderSuccessContentItemEntity info) {
        this.info = info;
    }
}
