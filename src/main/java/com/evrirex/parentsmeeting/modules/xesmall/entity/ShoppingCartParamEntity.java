/*
 * One course line sent when adding to the cart. Each setter returns this, so a caller can build an
 * entry in a single expression, for example new
 * ShoppingCartParamEntity().setProductId(p).setClassId(c). Fields that are never set stay null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

/**
 * 加入购物车的一门课：课程、班级和它参加的促销
 */
public class ShoppingCartParamEntity implements Serializable {
    private String productId;
    private String classId;
    /**
     * promotionId and promotionType are set separately. Nothing here requires one when the other
     * is present.
     */
    private String promotionId;
    private String promotionType;
    /** 加价购的课：它所跟的主课 */
    private String parentProductId;

    public String getProductId() {
        return productId;
    }

    /**
     * Returns this rather than void so calls can chain. Each call replaces the field and does not
     * merge with the old value.
     */
    public ShoppingCartParamEntity setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public ShoppingCartParamEntity setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public ShoppingCartParamEntity setPromotionId(String promotionId) {
        this.promotionId = promotionId;
        return this;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public ShoppingCartParamEntity setPromotionType(String promotionType) {
        this.promotionType = promotionType;
        return this;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    /**
     * Left null for an ordinary course. Nothing here checks that the id matches any other entry.
     */
    public ShoppingCartParamEntity setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
        return this;
    }
}
