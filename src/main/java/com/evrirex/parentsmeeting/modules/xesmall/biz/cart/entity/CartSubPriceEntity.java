/*
 * Serializable price summary with plain getters and setters: the prices and tips are kept as
 * strings exactly as received, and type is an int whose meaning is decided by callers.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;

public class CartSubPriceEntity implements Serializable {
    private String price;
    /**
     * Reads as 0 until set.
     */
    private int type;
    private String promotionPrice;
    private String tips;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
