/*
 * A course promotion with an int id, an int type and its own PriceEntity, separate from the card's
 * main price.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程促销
 */
public class PromotionEntity {

    /**
     * Unlike most ids here, an int; 0 when unset.
     */
    private int id;
    private int type;
    private PriceEntity price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PriceEntity getPrice() {
        return price;
    }

    public void setPrice(PriceEntity price) {
        this.price = price;
    }

}
