/*
 * A serializable value for one album image, holding its file path and the time it was added; both
 * are set in the constructor and only read afterwards.
 */
package com.evrirex.lib.imageprocessor.album.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoEntity implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    /** 图片文件路径 */
    private String imageUri;
    /** 加入相册的时间，秒 */
    private long dateAdded;

    public PhotoEntity(String imageUri, long dateAdded) {
        this.imageUri = imageUri;
        this.dateAdded = dateAdded;
    }

    public String getImageUri() {
        return imageUri;
    }

    public long getDateAdded() {
        return dateAdded;
    }
}
