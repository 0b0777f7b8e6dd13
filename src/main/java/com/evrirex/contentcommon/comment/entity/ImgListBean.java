package com.evrirex.contentcommon.comment.entity;

/**
 * An image of a comment and its thumbnail.
 */
public class ImgListBean {
    public String imgUrl;
    public String thumbUrl;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
