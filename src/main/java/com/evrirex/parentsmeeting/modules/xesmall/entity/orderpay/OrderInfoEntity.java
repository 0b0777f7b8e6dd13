/*
 * Holds an order's number, price, pay time and pay type name, int codes for pay type, status, type
 * and product type, and two optional nested records, a prepayment plan and a time card. The class
 * only stores values; OrderSuccessEntity.isTimesCard reads timeCard from here to flag an order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable {
    private String orderNumber;
    private int payType;
    /**
     * Stays null when the order has none, since nothing here sets a default.
     */
    private OrderPrepaymentEntity prepayment;
    /**
     * Kept as a String and passed on as given, so any arithmetic on it needs parsing first.
     */
    private String price;
    private int status;
    /**
     * Null for orders without a time card; OrderSuccessEntity.isTimesCard returns false in that
     * case.
     */
    private OrderTimeCardEntity timeCard;
    private int type;
    private String payTime;
    private String payTypeName;
    private int productType;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public OrderPrepaymentEntity getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(OrderPrepaymentEntity prepayment) {
        this.prepayment = prepayment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderTimeCardEntity getTimeCard() {
        return timeCard;
    }

    public void setTimeCard(OrderTimeCardEntity timeCard) {
        this.timeCard = timeCard;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
