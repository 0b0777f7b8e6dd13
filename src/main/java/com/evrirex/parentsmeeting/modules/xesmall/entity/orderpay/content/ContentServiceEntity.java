/*
 * Adds a single order-success content entity to the BaseContentEntity fields. The getter returns
 * the same reference the setter stored.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentEntity;

public class ContentServiceEntity extends BaseContentEntity {
    private OrderSuccessContentEntity item;

    public OrderSuccessContentEntity getItem() {
        return item;
    }

    public void setItem(OrderSuccessContentEntity item) {
        this.item = item;
    }
}
