/*
 * Serializable holder for one entry of a coupon list. It keeps display texts (button, face, geted
 * and reduce texts), a numeric id, a status code, a title, a validity date and content. It has no
 * logic: each getter returns the stored field and each setter overwrites it. CouponModuleEntity
 * groups these entries in a list under a shared title and button text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class CouponListEntity implements Serializable {
    private String buttonText;
    private String faceText;
    private String getedText;
    /**
     * A numeric id, unlike CouponEntity, whose coupon id is a string.
     */
    private int id;
    private String moneyIcon;
    private String name;
    private String reduceText;
    /**
     * An int code for the entry's state. This class does not check its value.
     */
    private int status;
    private String title;
    private String validDate;
    private String content;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getFaceText() {
        return faceText;
    }

    public void setFaceText(String faceText) {
        this.faceText = faceText;
    }

    public String getGetedText() {
        return getedText;
    }

    public void setGetedText(String getedText) {
        this.getedText = getedText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoneyIcon() {
        return moneyIcon;
    }

    public void setMoneyIcon(String moneyIcon) {
        this.moneyIcon = moneyIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReduceText() {
        return reduceText;
    }

    public void setReduceText(String reduceText) {
        this.reduceText = reduceText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
