/*
 * Plain Serializable holder for a coupon summary: a checked-state code, a coupon text and two
 * price values, each with a getter and a setter and no logic. Both prices are strings, so any
 * formatting or arithmetic is done by the caller.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class CouponInfoEntity implements Serializable {
    private int checkedState;
    private String couponText;
    private String price;
    private String strPrice;

    public int getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }
}
