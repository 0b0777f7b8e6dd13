/*
 * Data holder for one cash coupon: two ids, name, price, expiry date, a price-limit tip, a
 * discount, reduce and coupon types, used and expired flags and a view type, all plain fields with
 * getters and setters. Money and dates are kept as strings, so any arithmetic or date comparison
 * happens outside this class.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 现金券
 */
public class CouponEntity implements Serializable {

    /** 满减（按金额），其余按折扣 */
    public static final int REDUCE_TYPE_NUMBER = 1;

    private String couponID;
    private String realCouponId;
    private String couponName;
    private String couponPrice;
    private String expireDate;
    private String priceLimitTip;
    /**
     * Text as given, like couponPrice; nothing here parses it.
     */
    private String discount;
    /**
     * Compare with REDUCE_TYPE_NUMBER; an unset field reads 0, which is not 1, so a coupon whose
     * reduce type never arrives falls into the non-amount case.
     */
    private int reduceType;
    private String type;
    /**
     * Both flags default to false, so a coupon whose flags are never set reads as unused and
     * unexpired.
     */
    private boolean usedFlag;
    private boolean outDateFlag;
    /**
     * Separate from type and reduceType; reads 0 when unset.
     */
    private int viewType;

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public String getRealCouponId() {
        return realCouponId;
    }

    public void setRealCouponId(String realCouponId) {
        this.realCouponId = realCouponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getPriceLimitTip() {
        return priceLimitTip;
    }

    public void setPriceLimitTip(String priceLimitTip) {
        this.priceLimitTip = priceLimitTip;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getReduceType() {
        return reduceType;
    }

    public void setReduceType(int reduceType) {
        this.reduceType = reduceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUsedFlag() {
        return usedFlag;
    }

    public void setUsedFlag(boolean usedFlag) {
        this.usedFlag = usedFlag;
    }

    public boolean isOutDateFlag() {
        return outDateFlag;
    }

    public void setOutDateFlag(boolean outDateFlag) {
        this.outDateFlag = outDateFlag;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
