/*
 * One row of the balance details list; itemType picks the row kind, and the other fields, all
 * strings, hold the top-up phone number, pay type, amount and time.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 余额明细，itemType 1 为头部，2 为礼品卡余额
 */
public class MyBalanceEntity implements Serializable {

    /**
     * Defaults to 0, which is neither the header kind nor the gift-card kind.
     */
    private int itemType;
    private String prepaidPhoneNumber;
    private String payType;
    /**
     * Amount kept as text; nothing here parses it.
     */
    private String balanceMoney;
    private String prepaidTime;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPrepaidPhoneNumber() {
        return prepaidPhoneNumber;
    }

    public void setPrepaidPhoneNumber(String prepaidPhoneNumber) {
        this.prepaidPhoneNumber = prepaidPhoneNumber;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(String balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public String getPrepaidTime() {
        return prepaidTime;
    }

    public void setPrepaidTime(String prepaidTime) {
        this.prepaidTime = prepaidTime;
    }
}
