/*
 * Holds one gold-coin redemption record as a Serializable bean: order number and item details, two
 * image links, pricing and quantity, the time of the exchange, a detail link, delivery and use
 * status, and the delivery address. The nested AddressEntity is also Serializable, so the whole
 * record, including its address, can be serialized as one object.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.gold;

import java.io.Serializable;

/**
 * 金币兑换记录
 */
public class GiftEntity implements Serializable {

    private String id;
    private String orderNumber;
    private String name;
    private String description;
    /**
     * Price, total price and buy count are kept as strings, so any arithmetic needs parsing first,
     * and an empty or non-numeric value fails at that step; for example, a price of "10" with a
     * buy count of "2" is never multiplied here, and totalPrice is simply stored as it is given.
     */
    private String price;
    private String bigImage;
    private String totalPrice;
    private String smallImage;
    private String exchangeTime;
    private String buyCount;
    private String thirdDetailUrl;
    /**
     * sendStatus is a string while useStatus is an int that reads as 0 until set; this class does
     * not define the codes for either.
     */
    private String sendStatus;
    private int useStatus;
    /**
     * May be null when the record has no address; serialization writes the null, and readers then
     * see no address.
     */
    private AddressEntity addressEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getThirdDetailUrl() {
        return thirdDetailUrl;
    }

    public void setThirdDetailUrl(String thirdDetailUrl) {
        this.thirdDetailUrl = thirdDetailUrl;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public AddressEntity getAddressEntity() {
        return addressEntity;
    }

    public void setAddressEntity(AddressEntity addressEntity) {
        this.addressEntity = addressEntity;
    }
}
