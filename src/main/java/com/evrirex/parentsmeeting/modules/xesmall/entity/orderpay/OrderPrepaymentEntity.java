/*
 * Describes a payment made in two parts: a price and a message for each part, start and end times
 * for the prepayment and full-payment windows, and an int stage. Every price and time is a String
 * set from outside. The class never compares the windows or checks how the two prices relate, so
 * any such rule lives in the code that reads it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderPrepaymentEntity implements Serializable {
    /**
     * Prices are Strings, so comparing or adding them needs parsing, and an unset price stays
     * null.
     */
    private String earnestPrice;
    /**
     * No time format is enforced; ordering these values as text only works if every value uses the
     * same fixed-width format.
     */
    private String fullPaymentEndTime;
    private String tailPrice;
    private String earnestMsg;
    private String fullPaymentStartTime;
    private String prepaymentEndTime;
    private String prepaymentStartTime;
    /**
     * A bare int with no constants defined here, so its meaning comes from whoever sets it, and it
     * defaults to 0.
     */
    private int stage;
    private String tailMsg;

    public String getEarnestPrice() {
        return earnestPrice;
    }

    public void setEarnestPrice(String earnestPrice) {
        this.earnestPrice = earnestPrice;
    }

    public String getFullPaymentEndTime() {
        return fullPaymentEndTime;
    }

    public void setFullPaymentEndTime(String fullPaymentEndTime) {
        this.fullPaymentEndTime = fullPaymentEndTime;
    }

    public String getTailPrice() {
        return tailPrice;
    }

    public void setTailPrice(String tailPrice) {
        this.tailPrice = tailPrice;
    }

    public String getEarnestMsg() {
        return earnestMsg;
    }

    public void setEarnestMsg(String earnestMsg) {
        this.earnestMsg = earnestMsg;
    }

    public String getFullPaymentStartTime() {
        return fullPaymentStartTime;
    }

    public void setFullPaymentStartTime(String fullPaymentStartTime) {
        this.fullPaymentStartTime = fullPaymentStartTime;
    }

    public String getPrepaymentEndTime() {
        return prepaymentEndTime;
    }

    public void setPrepaymentEndTime(String prepaymentEndTime) {
        this.prepaymentEndTime = prepaymentEndTime;
    }

    public String getPrepaymentStartTime() {
        return prepaymentStartTime;
    }

    public void setPrepaymentStartTime(String prepaymentStartTime) {
        this.prepaymentStartTime = prepaymentStartTime;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getTailMsg() {
        return tailMsg;
    }

    public void setTailMsg(String tailMsg) {
        this.tailMsg = tailMsg;
    }
}
