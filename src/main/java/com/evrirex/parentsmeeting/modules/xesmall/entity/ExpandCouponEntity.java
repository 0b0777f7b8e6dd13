/*
 * Extends the shared course-mall entity with coupon fields: price, product id and name, count,
 * discount, threshold and validity text, all stored exactly as given. It overrides getOrderType,
 * so callers that branch on it can tell this entry apart from other entries.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

/**
 * 确认订单里的满额返券（商品类型 201）
 */
public class ExpandCouponEntity extends CourseMallEntity {
    private String price;
    private String productId;
    private String discount;
    private String productName;
    /**
     * productNum is the only numeric field and defaults to 0 when unset, while the string fields
     * default to null.
     */
    private int productNum;
    private String threshold;
    private String validDesc;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getValidDesc() {
        return validDesc;
    }

    public void setValidDesc(String validDesc) {
        this.validDesc = validDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns a constant whatever the field values are, so every instance reports the same type.
     */
    @Override
    public int getOrderType() {
        return 201;
    }
}
