/*
 * Carries the response of the cart check request: price values, the coupon breakdown, a course
 * list, a clash id list and three promotion lists, added to the verification fields of
 * CartVerifyResultEntity. checkCart fills it with JsonUtil.jsonToObject from the response JSON. It
 * has no logic, only getters and setters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartCheckEntity extends CartVerifyResultEntity {
    private String calendarTip;
    private CartCouponEntity cartCouponEntity;
    private List<CartCourseEntity> cartCourseEntityList;
    private List<String> clashIds;
    private List<CartPromotionInfoEntity> exchangeInfos;
    /**
     * heapInfos, exchangeInfos and unionInfos all use CartPromotionInfoEntity, so a returned
     * promotion can be applied to a list entry with its copyValue.
     */
    private List<CartPromotionInfoEntity> heapInfos;
    /**
     * price is kept as text while promotionPrice is an int, so one of them must be converted
     * before the two can be combined.
     */
    private String price;
    private int promotionPrice;
    private List<CartPromotionInfoEntity> unionInfos;
    private boolean succed;

    public String getCalendarTip() {
        return calendarTip;
    }

    public void setCalendarTip(String calendarTip) {
        this.calendarTip = calendarTip;
    }

    public CartCouponEntity getCartCouponEntity() {
        return cartCouponEntity;
    }

    public void setCartCouponEntity(CartCouponEntity cartCouponEntity) {
        this.cartCouponEntity = cartCouponEntity;
    }

    public List<CartCourseEntity> getCartCourseEntityList() {
        return cartCourseEntityList;
    }

    public void setCartCourseEntityList(List<CartCourseEntity> cartCourseEntityList) {
        this.cartCourseEntityList = cartCourseEntityList;
    }

    public List<String> getClashIds() {
        return clashIds;
    }

    public void setClashIds(List<String> clashIds) {
        this.clashIds = clashIds;
    }

    public List<CartPromotionInfoEntity> getExchangeInfos() {
        return exchangeInfos;
    }

    public void setExchangeInfos(List<CartPromotionInfoEntity> exchangeInfos) {
        this.exchangeInfos = exchangeInfos;
    }

    public List<CartPromotionInfoEntity> getHeapInfos() {
        return heapInfos;
    }

    public void setHeapInfos(List<CartPromotionInfoEntity> heapInfos) {
        this.heapInfos = heapInfos;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public List<CartPromotionInfoEntity> getUnionInfos() {
        return unionInfos;
    }

    public void setUnionInfos(List<CartPromotionInfoEntity> unionInfos) {
        this.unionInfos = unionInfos;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }
}
