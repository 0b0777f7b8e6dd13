/*
 * Holds an image URL together with its width and height as floats, read and written only through
 * getters and setters. Nothing here checks the values: unset sizes stay 0 and the URL stays null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

public class OperateLocationEntity extends IntroductionItemBaseEntity {
    private float imgHeight;
    private String imgUrl;
    private float imgWidth;

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

}
