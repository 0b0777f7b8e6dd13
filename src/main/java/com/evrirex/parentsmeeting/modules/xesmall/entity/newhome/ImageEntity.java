/*
 * An image URL with its width and height as ints, used by OperationPayloadEntity for avatar. Both
 * sizes read 0 when never set, so any ratio computed from them needs a zero check.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import java.io.Serializable;

public class ImageEntity implements Serializable {
    private int height;
    private String img;
    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
