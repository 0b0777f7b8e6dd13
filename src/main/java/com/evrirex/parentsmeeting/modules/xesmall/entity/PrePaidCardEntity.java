/*
 * Holds one prepaid card as a bean of private fields, each read and written only through its
 * getter and setter pair. It implements Serializable so a card, or a list of cards, can be passed
 * whole through Java serialization. No method checks or converts a value.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class PrePaidCardEntity implements Serializable {
    /**
     * balance is an int while faceValue is a String, so the two cannot be compared without a
     * conversion first.
     */
    private int balance;
    private String cardNumber;
    private String faceValue;
    private int itemType;
    private int status;
    private String validityTime;
    private int valueStatus;
    /**
     * The only field with an is-prefixed getter; it starts false and changes only through
     * setChecked.
     */
    private boolean checked;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public int getValueStatus() {
        return valueStatus;
    }

    public void setValueStatus(int valueStatus) {
        this.valueStatus = valueStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
