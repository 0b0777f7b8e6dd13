/*
 * Adds a list of order-success content items to the BaseContentEntity fields. The list is stored
 * and returned as given, with no copy and no null check.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;

import java.util.List;

public class ContentCreatorEntity extends BaseContentEntity {
    /**
     * Null until setItems is called, since nothing initialises it.
     */
    private List<OrderSuccessContentItemEntity> items;

    public List<OrderSuccessContentItemEntity> getItems() {
        return items;
    }

    public void setItems(List<OrderSuccessContentItemEntity> items) {
        this.items = items;
    }
}
