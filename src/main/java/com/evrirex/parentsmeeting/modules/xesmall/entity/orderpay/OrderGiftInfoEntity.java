/*
 * Groups a nested gift record with two strings, a text and a title-image URL, into one
 * Serializable value, with nothing beyond getters and setters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderGiftInfoEntity implements Serializable {
    /**
     * Serializing this object with a non-null giftInfo fails unless OrderGiftInfoChildEntity is
     * itself Serializable.
     */
    private OrderGiftInfoChildEntity giftInfo;
    private String giftText;
    private String giftTitleUrl;

    public OrderGiftInfoChildEntity getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(OrderGiftInfoChildEntity giftInfo) {
        this.giftInfo = giftInfo;
    }

    public String getGiftText() {
        return giftText;
    }

    public void setGiftText(String giftText) {
        this.giftText = giftText;
    }

    public String getGiftTitleUrl() {
        return giftTitleUrl;
    }

    public void setGiftTitleUrl(String giftTitleUrl) {
        this.giftTitleUrl = giftTitleUrl;
    }
}
